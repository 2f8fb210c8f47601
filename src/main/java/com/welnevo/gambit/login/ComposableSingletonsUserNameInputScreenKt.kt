/*
 * Provides a composable lambda that draws UserNameInputScreen in USERNAME_INPUT mode with fixed
 * footer and continue-button text, and callbacks that ignore every event.
 */
package com.welnevo.gambit.login

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.pason.mobileviewer.R

object ComposableSingletonsUserNameInputScreenKt {
  internal val `lambda-1`: @Composable () -> Unit = {
    UserNameInputScreen(
      uiState = LoginViewModel.UiState(
        loginMode = LoginMode.USERNAME_INPUT,
        appCopyRightMessage = "Copyright © 2002. Example Company",
        appVersionName = "1.11.0",
        buttonCta = stringResource(R.string.action_continue),
      ),
      onLogoClick = {},
      onContinue = {},
      onSiteSelected = {},
      onBackPress = {}
    )
  }

}
