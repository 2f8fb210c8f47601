/*
 * Draws the login flow from LoginViewModel's state and passes the user's input back to the view
 * model. It picks the username, password or SSO screen from loginMode. Three LaunchedEffects react
 * to state changes. Entering SSO_LOGIN calls onLoginRunning. A completed login outside the two
 * add-account input modes marks add-account as completed and calls onLoginComplete. A non-blank
 * error message is shown in a Snackbar on the host view.
 */
package com.welnevo.gambit.login

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.LocalView
import com.google.android.material.snackbar.Snackbar

@Composable
fun LoginScreen(viewModel: LoginViewModel, onLoginComplete: () -> Unit, onLoginRunning: () -> Unit, onGoBack: () -> Unit, onNavigateToAccountsScreen: () -> Unit) {
    val state = viewModel.uiState.collectAsState()

    // The effect bodies call this helper, so they read the state as it is when the coroutine runs.
    fun getUiStateValue(): LoginViewModel.UiState {
        return state.value
    }
    val view = LocalView.current

    // Keyed on loginMode, so onLoginRunning fires once each time the mode switches to SSO_LOGIN,
    // not on every recomposition.
    LaunchedEffect(state.value.loginMode) {
        if (getUiStateValue().loginMode == LoginMode.SSO_LOGIN) {
            onLoginRunning()
        }
    }

    // The effect reruns whenever this combined key flips; the body then checks the same
    // combined condition.
    LaunchedEffect(state.value.isLoginComplete && state.value.loginMode !in listOf(LoginMode.ADD_ACCOUNT_USERNAME_INPUT, LoginMode.ADD_ACCOUNT_PASSWORD_INPUT)) {
        if (getUiStateValue().isLoginComplete && getUiStateValue().loginMode !in listOf(LoginMode.ADD_ACCOUNT_USERNAME_INPUT, LoginMode.ADD_ACCOUNT_PASSWORD_INPUT)) {
            viewModel.setAddAccountStatus(AddAccountStatus.COMPLETED)
            onLoginComplete()
        }
    }

    // Keyed on the message text, so the same message set twice in a row shows only once until it
    // changes.
    LaunchedEffect(state.value.errorMessage) {
        if (getUiStateValue().errorMessage != null && getUiStateValue().errorMessage.isNullOrBlank() != true) {
            Snackbar.make(view, getUiStateValue().errorMessage ?: "", Snackbar.LENGTH_LONG).run { show() }
        }
    }

    // Every LoginMode value has a branch here, and SSO_CONFIRM_USERNAME shares the username
    // screen.
    when(state.value.loginMode) {
        LoginMode.USERNAME_INPUT, LoginMode.SSO_CONFIRM_USERNAME, LoginMode.ADD_ACCOUNT_USERNAME_INPUT-> {
            if (state.value.loginMode == LoginMode.ADD_ACCOUNT_USERNAME_INPUT) {
                // This call runs on every recomposition while the screen is in this mode, not only
                // when the mode is first entered.
                viewModel.setAddAccountStatus(AddAccountStatus.STARTED)
            }
            UserNameInputScreen(state.value, {
                    viewModel.onLogoClick()
                }, {
                    viewModel.onUserNameChanged(it)
                }, {
                    viewModel.selectSite(it)
                }, onGoBack)
        }
        LoginMode.LOGIN_PASSWORD_INPUT, LoginMode.ADD_ACCOUNT_PASSWORD_INPUT -> {
            PasswordInputScreen(state.value, { pwd, hideAdBanners ->
                viewModel.login(pwd, hideAdBanners)
            }, { hideAdBanners ->
                viewModel.startBiometricLogin(hideAdBanners)
            }, {
                // Going back returns to the matching username step: LOGIN_PASSWORD_INPUT goes to
                // USERNAME_INPUT, and ADD_ACCOUNT_PASSWORD_INPUT goes to
                // ADD_ACCOUNT_USERNAME_INPUT.
                viewModel.setLoginMode(
                    if (getUiStateValue().loginMode == LoginMode.LOGIN_PASSWORD_INPUT) LoginMode.USERNAME_INPUT else LoginMode.ADD_ACCOUNT_USERNAME_INPUT
                )
            })
        }
        LoginMode.SSO_LOGIN -> {
            SSOLoginScreen(state.value, {
                viewModel.onWebCallback(it)
            }, onGoBack)
        }
    }

}
