package com.welnevo.gambit.login

import android.webkit.CookieManager
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import com.pason.mobileviewer.R
import com.welnevo.gambit.themes.AppColors
import com.welnevo.gambit.themes.Dimens
import com.welnevo.gambit.themes.PreviewUi
import com.welnevo.gambit.themes.screenBackground
import com.welnevo.gambit.views.PrimaryButton
import com.welnevo.gambit.views.ToggleButton
import com.welnevo.gambit.views.UserNameInput
import timber.log.Timber

/**
 * The preview shows only the PreviewUi wrapper, with no screen content inside it.
 */
@Preview
@Composable
private fun PreviewUserNameInput() {
    PreviewUi {
    }
}

@Composable
fun UserNameInputScreen(
    uiState: LoginViewModel.UiState,
    onLogoClick: () -> Unit,
    onContinue: (String) -> Unit,
    onSiteSelected: (Int) -> Unit,
    onBackPress: () -> Unit
) {

    // The Unit key makes this run once when the screen enters composition, not on each
    // recomposition. The null callback means nothing waits for the removal to finish.
    LaunchedEffect(Unit) {
        CookieManager.getInstance().removeAllCookies(null)
    }

    Box(
        modifier = Modifier.fillMaxSize().background(MaterialTheme.colors.screenBackground),
        contentAlignment = Alignment.TopStart,
    ) {
        // While this screen is in composition, the system back action goes to onBackPress.
        BackHandler { onBackPress() }
        // This is seeded from uiState.userName on first composition only. After that, changes to
        // uiState.userName do not reach the field, because remember has no key.
        val userName = remember { mutableStateOf(uiState.userName) }
        Column(
            modifier = Modifier.fillMaxSize()
                .padding(horizontal = Dimens.Spacing.large)
                .verticalScroll(
                    state = rememberScrollState()
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Spacer(modifier = Modifier.weight(1f))
            Image(
                painterResource(id = R.drawable.img_logo),
                null,
                modifier = Modifier.padding(bottom = Dimens.Spacing.xLarge)
                    .clickable { onLogoClick() })
            // This is true only in USERNAME_INPUT and ADD_ACCOUNT_USERNAME_INPUT. The same check
            // sets the enabled flag of the username field below.
            val isUserNameInput = listOf(LoginMode.USERNAME_INPUT, LoginMode.ADD_ACCOUNT_USERNAME_INPUT).contains(uiState.loginMode)
            ToggleButton(
                uiState.toggleButtonOptions,
                modifier = Modifier.padding(vertical = Dimens.Spacing.medium),
                isUserNameInput
            ) {
                // Logs the chosen option, then passes only its id upward.
                Timber.d("Option click $it")
                onSiteSelected(it.id)
            }
            UserNameInput(
                Modifier.fillMaxWidth().padding(vertical = Dimens.Spacing.large),
                enabled = listOf(LoginMode.USERNAME_INPUT, LoginMode.ADD_ACCOUNT_USERNAME_INPUT).contains(uiState.loginMode),
                input = userName,
                stringResource(R.string.login_username_hint),
            )
            // userName.value is read when the button is clicked, so onContinue gets the text as
            // currently typed. The button label comes from uiState.buttonCta.
            PrimaryButton(uiState.buttonCta, { onContinue(userName.value) }, Modifier.fillMaxWidth().padding(vertical = Dimens.Spacing.medium))
            Spacer(modifier = Modifier.weight(1f))
            Column(
                modifier = Modifier.fillMaxWidth()
                    .padding(top = Dimens.Spacing.x2Large, bottom = Dimens.Spacing.large),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Puts uiState.appVersionName into the version template string.
                Text(stringResource(R.string.about_version_template, uiState.appVersionName))
                Text(
                    uiState.appCopyRightMessage,
                    modifier = Modifier.padding(top = Dimens.Spacing.small),
                    textAlign = TextAlign.Center
                )
            }
        }
        // Placed after the Column in the Box, so the spinner is drawn on top of the content,
        // centred in the screen.
        if (uiState.isLoading) {
            CircularProgressIndicator(modifier = Modifier.align(Alignment.Center),
            color= AppColors.pasonTheme)
        }

    }
}
