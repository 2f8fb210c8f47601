package com.welnevo.gambit.login

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Switch
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import com.pason.mobileviewer.R
import com.welnevo.gambit.login.LoginViewModel.UiState
import com.welnevo.gambit.model.Account
import com.welnevo.gambit.model.Site
import com.welnevo.gambit.themes.AppColors
import com.welnevo.gambit.themes.Dimens
import com.welnevo.gambit.themes.PreviewUi
import com.welnevo.gambit.themes.screenBackground
import com.welnevo.gambit.views.PrimaryButton
import com.welnevo.gambit.views.hideKeyBoard
import com.welnevo.gambit.views.PasswordInput
import com.welnevo.gambit.views.ToggleButton
import com.welnevo.gambit.views.ToggleButtonOption
import com.welnevo.gambit.views.UserNameInput

@Composable
fun PasswordInputScreen(
    uiState: UiState,
    onAddAccountClick: (password: String, rememberMe: Boolean) -> Unit,
    onBiometricLogin: (rememberMe: Boolean) -> Unit,
    onBackPress: () -> Unit,
) {
    // Disable back press functionality
    BackHandler(enabled = false) {
        // With enabled = false the handler is registered but inactive, so this lambda does not run
        // and back presses go to any other enabled callback or to the default behaviour.
        onBackPress()
    }

    // The Box lets the loading spinner at the end be drawn centred on top of the scrolling column,
    // because later children are drawn over earlier ones.
    Box(
        Modifier
            .fillMaxSize()
            .background(MaterialTheme.colors.screenBackground)
        , contentAlignment = Alignment.TopStart
    ) {
        // The username is seeded from uiState only on first composition; remember has no key, so a
        // later change to uiState.userName does not reset the field.
        val userName = remember { mutableStateOf(uiState.userName) }
        // The password starts empty and stays local to this composition until the primary button
        // passes it up.
        val passwordInput = remember { mutableStateOf("") }
        // Remember-me starts off on every new composition; its current value is read by both the
        // button and the fingerprint click handlers.
        val rememberMe = remember { mutableStateOf(false) }
        // verticalScroll keeps the form reachable when the keyboard or a small screen leaves less
        // height than the content needs.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = Dimens.Spacing.large)
                .verticalScroll(rememberScrollState()),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Top
        ) {
            // Centering content using weight(1f) on spacers
            Spacer(modifier = Modifier.weight(1f))
            Image(
                painter = painterResource(id = R.drawable.img_logo),
                contentDescription = null,
                modifier = Modifier.padding(bottom = Dimens.Spacing.xLarge),
            )
            // The toggle options come straight from uiState, so which option is selected is
            // decided by the caller's list.
            ToggleButton(options = uiState.toggleButtonOptions,
                Modifier.padding(vertical = Dimens.Spacing.medium), false)
            // The field edits the remembered userName state directly, but neither callback
            // receives that value.
            UserNameInput(modifier = Modifier
                .fillMaxWidth()
                .padding(top = Dimens.Spacing.large),
                false,
                input = userName,
                label = stringResource(id = R.string.login_username_hint))
            PasswordInput(modifier = Modifier
                .fillMaxWidth()
                .padding(top = Dimens.Spacing.large),
                input = passwordInput,
                label = stringResource(id = R.string.login_password_hint))
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = Dimens.Spacing.xSmall),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(modifier = Modifier.padding(end = Dimens.Spacing.large),
                    text = stringResource(id = R.string.login_remember_text))
                // The switch is fully controlled: it only changes when onCheckedChange writes the
                // new value back into rememberMe.
                Switch(
                    checked = rememberMe.value,
                    onCheckedChange = { rememberMe.value = it })
            }
            // Values are read inside the lambda, so a click sends whatever the password and switch
            // hold at that moment, not their values at composition.
            PrimaryButton(modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = Dimens.Spacing.medium),
                onClick = { onAddAccountClick(passwordInput.value, rememberMe.value) },
                text = uiState.buttonCta)
            // The fingerprint entry exists only when the state carries a biometric account; with
            // null it is left out entirely.
            if (uiState.biometricsAccount != null ) {
                // Tapping the icon sends only the remember-me flag, since the biometric path does
                // not use the typed password.
                Image(
                    modifier = Modifier
                        .padding(top = Dimens.Spacing.xLarge)
                        .clickable {  onBiometricLogin(rememberMe.value) },
                    painter = painterResource(id = R.drawable.baseline_fingerprint_black_48),
                    contentDescription = stringResource(id = R.string.settings_biometrics_login),
                    colorFilter = ColorFilter.tint(AppColors.gambitOrange)
                )
            }
            // Centering content using weight(1f) on spacers
            Spacer(modifier = Modifier.weight(1f))
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = Dimens.Spacing.large),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Top
            ) {
                // The version name is inserted into a string resource template, so its wording and
                // placement come from resources.
                Text(
                    text = stringResource(id = R.string.about_version_template, uiState.appVersionName)
                )
                Text(modifier = Modifier.padding(top = Dimens.Spacing.small),
                    text = uiState.appCopyRightMessage,
                    textAlign = TextAlign.Center)
            }
        }
        // Checked on every recomposition, so the spinner appears and disappears as the caller
        // toggles isLoading.
        if (uiState.isLoading) {
            // Called from composition, so it runs again on each recomposition while loading is
            // true, not just once.
            hideKeyBoard()
            CircularProgressIndicator(
                modifier = Modifier.align(Alignment.Center),
                color = AppColors.pasonTheme)
        }
    }
}

@Preview(
    name = "Add Account Screen",
    showBackground = true,
)
@Composable
private fun PreviewAddAccount() {
    PreviewUi {
        // This preview omits biometricsAccount and uses UiState's default for it, with PROD
        // selected among three toggle options.
        PasswordInputScreen(
            onAddAccountClick = {_, _ -> },
            onBackPress = { },
            uiState = UiState(buttonCta = "Add Account",
                userName = "Alex",
                appCopyRightMessage = "2024 Example Corp.",
                appVersionName = "1.0",
                toggleButtonOptions = listOf(ToggleButtonOption(1, "PROD", isSelected = true),
                    ToggleButtonOption(2, "QA", isSelected = false),
                    ToggleButtonOption(3, "DEV", isSelected = false)))
            , onBiometricLogin = {}) }
}

@Preview(
    name = "Login Screen",
    showBackground = true,
)
@Composable
private fun PreviewLogin() {
    PreviewUi {
        // Same sample state as the first preview plus a biometric Account, so the fingerprint icon
        // is rendered below the button.
        PasswordInputScreen(
            onAddAccountClick = {_, _ -> },
            onBackPress = { },
            uiState = UiState(buttonCta = "Add Account",
                userName = "Alex",
                appCopyRightMessage = "2024 Example Corp.",
                appVersionName = "1.0",
                toggleButtonOptions = listOf(ToggleButtonOption(1, "PROD", isSelected = true),
                    ToggleButtonOption(2, "QA", isSelected = false),
                    ToggleButtonOption(3, "DEV", isSelected = false)),
                biometricsAccount = Account("biouser", null, Site(), null, null, ArrayList())
            ), onBiometricLogin = {})
    }
}
