/*
 * Holds two composable lambdas that draw PasswordInputScreen from a fixed UiState and no-op
 * callbacks, so the screen renders without a LoginViewModel. The first fills in site toggle
 * options, a username and a biometrics Account. The second sets the add-account mode and leaves
 * the other fields at their UiState defaults.
 */
package com.welnevo.gambit.login

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.pason.mobileviewer.R
import com.welnevo.gambit.model.Account
import com.welnevo.gambit.model.Site
import com.welnevo.gambit.views.ToggleButtonOption

object ComposableSingletonsPasswordInputScreenKt {
  /**
   * Biometrics sample: the Account holds a Site built from ten values and an empty list. The
   * button label is read with stringResource, so this lambda must run inside composition.
   */
  internal val `lambda-1`: @Composable () -> Unit = {
    PasswordInputScreen(
      uiState = LoginViewModel.UiState(
        toggleButtonOptions = listOf(
          ToggleButtonOption(1, "Canada", true),
          ToggleButtonOption(2, "United States", false)
        ),
        appVersionName = "1.11.0",
        appCopyRightMessage = "Copyright © 2002. Example Company",
        buttonCta = stringResource(R.string.action_login),
        userName = "john.test",
        biometricsAccount = Account(
          "john.test",
          null,
          Site(
            1,
            "QA",
            "https://qa-hub.example/mobile_api",
            "https://drilling-data-qa.example",
            "wss://service-qa.example/rts",
            "https://service-qa.example",
            "https://analytics-qa.example",
            "https://api-proxy-qa.example/unleash/proxy",
            "https://api-proxy-qa.example/mobile_api",
            "https://qa-hub.example"
          ),
          "session-id",
          null,
          ArrayList<String>()
        ),
      ),
      onAddAccountClick = { _, _ -> },
      onBiometricLogin = { },
      onBackPress = { },
    )
  }

  /**
   * Add-account sample: it uses ADD_ACCOUNT_PASSWORD_INPUT mode and the add-account button string,
   * and gives no toggle options, username or account.
   */
  internal val `lambda-2`: @Composable () -> Unit = {
    PasswordInputScreen(
      uiState = LoginViewModel.UiState(
        loginMode = LoginMode.ADD_ACCOUNT_PASSWORD_INPUT,
        appCopyRightMessage = "Copyright © 2002. Example Company",
        appVersionName = "1.11.0",
        buttonCta = stringResource(R.string.action_add_account),
      ),
      onAddAccountClick = { _, _ -> },
      onBiometricLogin = { },
      onBackPress = { },
    )
  }
}
