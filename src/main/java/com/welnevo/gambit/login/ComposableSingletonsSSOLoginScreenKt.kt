package com.welnevo.gambit.login

import androidx.compose.runtime.Composable

object ComposableSingletonsSSOLoginScreenKt {
    /**
     * Shows the default state. Both callbacks ignore input.
     */
    internal val `lambda-1`: @Composable () -> Unit = {
        SSOLoginScreen(
            LoginViewModel.UiState(
            ),
            onWebCallBack = {},
            onActionGoBack = {}
        )
    }
}
