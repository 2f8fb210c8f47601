/*
 * Shows a notification preferences dialog where the user toggles notifications, sees their email,
 * enters a phone number and verifies it with an SMS code. The fragment hosts the Compose UI and
 * owns the view model. AlertSettingsDialog turns the view model's uiState LiveData into Compose
 * state and passes each user action back as a view model method reference. AlertSettingsContent
 * and SmsCodeVerificationContent draw only from the state they receive and report edits upward, so
 * a typed value appears on screen only once it comes back through uiState. Closing always goes
 * through navigateBack, which dismisses the fragment and then runs the optional callback.
 */
package com.welnevo.gambit.fragment.alerts.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import com.welnevo.gambit.exts.createComposableScreen
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Button
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Switch
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.pason.mobileviewer.R
import com.welnevo.gambit.themes.AppColors
import com.welnevo.gambit.themes.Dimens
import com.welnevo.gambit.themes.PreviewUi
import com.welnevo.gambit.views.PhoneNumberVisualTransformation

class AlertSettingsDialogFragment : DialogFragment() {

  /**
   * Scoped to this fragment, so the view model outlives configuration changes but is cleared when
   * the fragment is finally destroyed.
   */
  val viewModel by viewModels<AlertSettingsDialogViewModel>()
  /**
   * A plain property that is not saved with the fragment's state. A fragment recreated by the
   * system starts with it null, and the invoke in navigateBack is then skipped.
   */
  var backCallback: (() -> Unit)? = null

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View = createComposableScreen {
    AlertSettingsDialog(
      viewModel = viewModel,
      onDismissRequest = { navigateBack() }
    )
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // Runs on every view creation, including after a configuration change, so the same surviving
    // view model can receive initialize more than once.
    viewModel.initialize()
  }

  private fun navigateBack() {
    // The dismissal is requested before the callback runs. A null callback is simply skipped.
    dismiss()
    backCallback?.invoke()
  }

  companion object {
    fun newInstance() = AlertSettingsDialogFragment()
  }
}

@Composable
fun AlertSettingsDialog(
    viewModel: AlertSettingsDialogViewModel,
    onDismissRequest: () -> Unit,
) {
    // Until the LiveData emits, the default AlertSettingsUiState is drawn.
    val state by viewModel.uiState.observeAsState(AlertSettingsDialogViewModel.AlertSettingsUiState())

    // Back press and outside taps both call onDismissRequest, which the fragment wires to
    // navigateBack. Turning off the platform default width lets the content's fillMaxWidth and
    // outer padding decide how wide the dialog is.
    Dialog(
        onDismissRequest = onDismissRequest,
        properties = DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = true,
            usePlatformDefaultWidth = false,
        ),
    ) {
        AlertSettingsContent(
            state = state,
            onNotificationsChanged = viewModel::onNotificationsUpdated,
            onPhoneNumberChanged = viewModel::onPhoneNumberUpdated,
            onVerifyPhoneNumberRequest = viewModel::onVerifyPhoneNumberRequest,
            onSmsCodeChanged = viewModel::onSmsVerificationCodeUpdated,
            onSubmitCode = viewModel::onSubmitVerificationCode,
            onDismiss = { onDismissRequest() },
        )
    }
}

@Composable
internal fun AlertSettingsContent(
    state: AlertSettingsDialogViewModel.AlertSettingsUiState,
    onNotificationsChanged: (Boolean) -> Unit,
    onPhoneNumberChanged: (String) -> Unit,
    onVerifyPhoneNumberRequest: () -> Unit,
    onSmsCodeChanged: (String) -> Unit,
    onSubmitCode: () -> Unit,
    onDismiss: () -> Unit,
) {
    Column(
        modifier = Modifier
            .padding(Dimens.Spacing.xLarge)
            .fillMaxWidth()
            .wrapContentHeight()
            .background(MaterialTheme.colors.primary)
            .padding(Dimens.Spacing.medium),
        verticalArrangement = Arrangement.spacedBy(Dimens.Spacing.small),
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = stringResource(R.string.notification_preferences),
            fontWeight = FontWeight.Bold,
            fontSize = 16.sp,
        )

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(text = stringResource(R.string.enable_notifications))

            Switch(
                checked = state.notificationsEnabled,
                onCheckedChange = { onNotificationsChanged(it) },
            )
        }

        Text(text = stringResource(R.string.email_address))
        Text(
            text = state.email,
            modifier = Modifier.padding(bottom = Dimens.Spacing.medium),
            style = MaterialTheme.typography.body2,
        )
        // The phone number sent upward holds digits only, because every edit is filtered: typing
        // "12-3a" sends "123". PhoneNumberVisualTransformation changes only how the digits are
        // displayed, not what is stored or sent.
        OutlinedTextField(
            value = state.phoneNumber,
            onValueChange = { newValue ->
                onPhoneNumberChanged(
                    newValue.filter { it.isDigit() },
                )
            },
            modifier = Modifier,
            label = { Text(text = stringResource(R.string.phone_number)) },
            trailingIcon = {
                if (state.showPhoneAsVerified) {
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(Dimens.Spacing.xSmall),
                        verticalAlignment = Alignment.Top,
                    ) {
                        Icon(
                            imageVector = Icons.Default.CheckCircle,
                            contentDescription = null,
                            tint = AppColors.success,
                        )

                        Text(
                            text = stringResource(R.string.verified),
                            modifier = Modifier.padding(end = Dimens.Spacing.small),
                            color = MaterialTheme.colors.onPrimary,
                        )
                    }
                }
            },
            visualTransformation = PhoneNumberVisualTransformation(),
            keyboardOptions = KeyboardOptions.Default.copy(keyboardType = KeyboardType.Number),
            colors = AppColors.GAMBIT_TEXT_FIELD_COLORS,
        )

        // An unverified phone gets the verify button, whose label switches to resend once a code
        // has been requested. The explanatory text shows only before that first request. Whether
        // the button can be pressed comes entirely from isVerifyPhoneButtonEnabled.
        if (!state.showPhoneAsVerified) {
            if (!state.hasRequestedVerificationCode) {
                Text(text = stringResource(R.string.number_must_be_verified))
            }

            Button(
                onClick = onVerifyPhoneNumberRequest,
                enabled = state.isVerifyPhoneButtonEnabled,
            ) {
                Text(
                    text = stringResource(
                        if (state.hasRequestedVerificationCode) {
                            R.string.resend_code
                        } else {
                            R.string.verify_number
                        },
                    ),
                )
            }
        }

        // The code entry appears whenever a code has been requested, independently of
        // showPhoneAsVerified. A state that sets both flags shows the verified mark and the code
        // entry together.
        if (state.hasRequestedVerificationCode) {
            SmsCodeVerificationContent(
                state = state,
                onSmsCodeChanged = onSmsCodeChanged,
                onSubmitCode = onSubmitCode,
            )
        }

        TextButton(
            onClick = onDismiss,
            modifier = Modifier.align(Alignment.End),
        ) {
            Text(text = stringResource(R.string.close))
        }
    }
}

@Composable
private fun SmsCodeVerificationContent(
    state: AlertSettingsDialogViewModel.AlertSettingsUiState,
    onSmsCodeChanged: (String) -> Unit,
    onSubmitCode: () -> Unit,
) {
    Text(text = stringResource(R.string.sms_code_sent_confirmation))
    OutlinedTextField(
        value = state.smsVerificationCode,
        onValueChange = { newValue ->
            onSmsCodeChanged(newValue.filter { it.isDigit() })
        },
        label = { Text(text = stringResource(R.string.verification_code)) },
        isError = state.smsVerificationCodeErrorRes != null,
        keyboardOptions = KeyboardOptions.Default.copy(keyboardType = KeyboardType.Number),
        colors = AppColors.GAMBIT_TEXT_FIELD_COLORS,
    )
    state.smsVerificationCodeErrorRes?.let { errorRes ->
        Text(
            text = stringResource(errorRes),
            color = MaterialTheme.colors.error,
            style = MaterialTheme.typography.caption,
        )
    }
    // Whether the code can be submitted depends only on isSubmitCodeButtonEnabled; this composable
    // makes no length or format check of its own.
    Button(
        onClick = onSubmitCode,
        enabled = state.isSubmitCodeButtonEnabled,
    ) {
        Text(text = stringResource(R.string.submit))
    }
}

/**
 * Each preview renders a fixed state with no-op callbacks. Here the phone is unverified and no
 * code has been requested, so the hint text and the verify label show.
 */
@Preview
@Composable
private fun PreviewAlertSettingsContentUnverified() {
    PreviewUi {
        AlertSettingsContent(
            state = AlertSettingsDialogViewModel.AlertSettingsUiState(
                notificationsEnabled = true,
                phoneNumber = "15555550100",
            ),
            onNotificationsChanged = {},
            onPhoneNumberChanged = {},
            onVerifyPhoneNumberRequest = {},
            onSmsCodeChanged = {},
            onSubmitCode = {},
            onDismiss = {},
        )
    }
}

/**
 * After a code request, the hint disappears, the button reads resend, and the code entry section
 * appears.
 */
@Preview
@Composable
private fun PreviewAlertSettingsContentVerificationRequested() {
    PreviewUi {
        AlertSettingsContent(
            state = AlertSettingsDialogViewModel.AlertSettingsUiState(
                notificationsEnabled = true,
                phoneNumber = "15555550100",
                hasRequestedVerificationCode = true,
            ),
            onNotificationsChanged = {},
            onPhoneNumberChanged = {},
            onVerifyPhoneNumberRequest = {},
            onSmsCodeChanged = {},
            onSubmitCode = {},
            onDismiss = {},
        )
    }
}

/**
 * A verified phone shows the check mark and hides the verify button. phoneNumber is not set, so it
 * keeps the state's default.
 */
@Preview
@Composable
private fun PreviewAlertSettingsContentVerified() {
    PreviewUi {
        AlertSettingsContent(
            state = AlertSettingsDialogViewModel.AlertSettingsUiState(
                notificationsEnabled = true,
                showPhoneAsVerified = true,
            ),
            onNotificationsChanged = {},
            onPhoneNumberChanged = {},
            onVerifyPhoneNumberRequest = {},
            onSmsCodeChanged = {},
            onSubmitCode = {},
            onDismiss = {},
        )
    }
}
