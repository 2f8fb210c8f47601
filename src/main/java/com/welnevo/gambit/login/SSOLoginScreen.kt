/*
 * Shows the single sign-on login flow in Compose. SSOLoginScreen decides whether to frame the
 * content with an action bar, and SSOLoginScreenContent shows either an account-fetching message
 * or an embedded web page. WebView hosts an Android WebView whose page and progress events reach
 * the caller as WebCallBacks. Each branch is chosen from LoginViewModel.UiState fields.
 */
package com.welnevo.gambit.login

import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.viewinterop.AndroidView
import com.pason.mobileviewer.R
import com.welnevo.gambit.themes.AppColors
import com.welnevo.gambit.themes.AppTheme
import com.welnevo.gambit.themes.screenBackground
import com.welnevo.gambit.views.ActionBarScreen

/**
 * Stacks a spinner above the loading-account text, centred horizontally; the caller's modifier
 * places the column.
 */
@Composable
private fun FetchingAccountMessage(modifier: Modifier = Modifier) =
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        CircularProgressIndicator(color = AppColors.pasonTheme)
        Text(
            text = stringResource(R.string.sso_loading_account),
            style = MaterialTheme.typography.body2
        )
    }

/**
 * Wraps a full-screen themed background with a centred spinner in AppTheme.
 */
@Composable
private fun PreviewWebProgress() =
    AppTheme {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(MaterialTheme.colors.screenBackground)
        ) {
            CircularProgressIndicator(
                modifier = Modifier.align(Alignment.Center),
                color = AppColors.pasonTheme
            )
        }
    }

@Composable
fun SSOLoginScreen(
    uiState: LoginViewModel.UiState,
    onWebCallBack: (WebCallBacks) -> Unit,
    onActionGoBack: () -> Unit
) {
    // While adding an account is STARTED, the content has no action bar and no BackHandler, so
    // neither back path reaches onActionGoBack.
    if (uiState.addAccountStatus != AddAccountStatus.STARTED) {
        ActionBarScreen(title = "", showBack = true, onBackClick = onActionGoBack) {
            // Routes system back to the same handler as the action bar's back arrow.
            BackHandler { onActionGoBack() }
            SSOLoginScreenContent(uiState, onWebCallBack)
        }
    } else {
        SSOLoginScreenContent(uiState, onWebCallBack)
    }

}

@Composable
fun SSOLoginScreenContent(
    uiState: LoginViewModel.UiState,
    onWebCallBack: (WebCallBacks) -> Unit
) {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colors.screenBackground)
    ) {
        // Fetching accounts replaces the web page, so the WebView leaves composition and its
        // onDispose runs.
        if (uiState.isFetchingAccounts) {
            FetchingAccountMessage(Modifier.align(Alignment.Center))
        } else {
            WebView(uiState.addAccountStatus, uiState.ssoUrl(), onWebCallBack)
            // Drawn after the WebView in the Box, so the spinner overlays the page while isLoading
            // is true.
            if (uiState.isLoading) {
                CircularProgressIndicator(
                    modifier = Modifier.align(Alignment.Center),
                    color = AppColors.pasonTheme
                )
            }
        }
    }
}

@Composable
fun WebView(
    addAccountStatus: AddAccountStatus,
    url: String,
    callbackReceiver: (WebCallBacks) -> Unit,
) {
    val context = LocalContext.current
    // The same WebView survives recomposition, while both clients below are rebuilt each time and
    // reattached in update.
    val view = remember { WebView(context) }
    val client = SSOWebClient(callbackReceiver, addAccountStatus)
    val client1 = SSOWebChromeClient(callbackReceiver)
    // factory runs only when the view is first created, so url is loaded once and a later url does
    // not reload the page.
    AndroidView(
        factory = {
            view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            view.settings.javaScriptEnabled = true
            view.loadUrl(url)
            view
        },
        update = { webView ->
            webView.webViewClient = client
            webView.webChromeClient = client1
        }
    )
    // Cleanup when the composable is disposed
    DisposableEffect(Unit) {
        // This closure is built once, so client here is the SSOWebClient from the first
        // composition, not the latest one set in update.
        onDispose {
            client.onPageFinished(view = null, url = null)

            // Stop loading and detach the client before destroying the WebView
            view.stopLoading()
            view.webViewClient = object: WebViewClient() {}
            view.destroy()
        }
    }
}
