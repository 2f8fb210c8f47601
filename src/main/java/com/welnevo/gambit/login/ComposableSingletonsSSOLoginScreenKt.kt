package com.welnevo.gambit.login

import androidx.compose.runtime.Composable

object ComposableSingletonsSSOLoginScreenKt {
    /**
     * Shows the info box over default state. Both callbacks ignore input.
     */
    internal val `lambda-1`: @Composable () -> Unit = {
        ssoLoginScreen(
            LoginViewModel.UiState(
                infoBoxVisible = true,
            ),
            onErrorDismiss = {},
            onSiteIdentifierEntered = {}
        )
    }
}
