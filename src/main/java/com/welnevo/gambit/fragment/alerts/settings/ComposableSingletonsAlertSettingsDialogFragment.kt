/*
 * Holds fixed composable lambdas: four render a single Text label from a string resource, and
 * three render AlertSettingsContent with hard-coded UI states and empty callbacks. Because they
 * are vals of an object, each lambda is created once and the same instance is returned on every
 * read.
 */
package com.welnevo.gambit.fragment.alerts.settings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.pason.mobileviewer.R
import java.util.Locale

// Shared composable lambdas used by the alert settings dialog and its sample states.
internal object ComposableSingletonsAlertSettingsDialogFragmentKt {
    internal val lambda1: @Composable () -> Unit = {
        Text(text = stringResource(R.string.mobile_number))
    }

    /**
     * The label is uppercased with Locale.ROOT, so casing does not depend on the device language.
     * The RowScope receiver lets it fill only a RowScope content slot.
     */
    internal val lambda2: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.exit).uppercase(Locale.ROOT),
            color = MaterialTheme.colors.onPrimary
        )
    }

    internal val lambda3: @Composable () -> Unit = {
        Text(text = stringResource(R.string.verification_code))
    }

    internal val lambda4: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.submit))
    }

    /**
     * Phone number set but showPhoneAsVerified false. The six empty lambdas fill
     * AlertSettingsContent's callback parameters, so no input has any effect.
     */
    internal val lambda5: @Composable () -> Unit = {
        AlertSettingsContent(
            AlertSettingsDialogViewModel.AlertSettingsUiState(
                "someexample@example.com",
                phoneNumber = "5555555555",
                showPhoneAsVerified = false
            ),
            {},
            {},
            {},
            {},
            {},
            {}
        )
    }

    /**
     * No phone number is passed and hasRequestedVerificationCode is true. Other state fields keep
     * their constructor defaults.
     */
    internal val lambda6: @Composable () -> Unit = {
        AlertSettingsContent(
            AlertSettingsDialogViewModel.AlertSettingsUiState(
                "someexample@example.com",
                hasRequestedVerificationCode = true
            ),
            {},
            {},
            {},
            {},
            {},
            {}
        )
    }

    /**
     * Matches lambda5 except that showPhoneAsVerified is true, so the two differ only in that
     * flag.
     */
    internal val lambda7: @Composable () -> Unit = {
        AlertSettingsContent(
            AlertSettingsDialogViewModel.AlertSettingsUiState(
                "someexample@example.com",
                phoneNumber = "5555555555",
                showPhoneAsVerified = true
            ),
            {},
            {},
            {},
            {},
            {},
            {}
        )
    }
}
