package com.welnevo.gambit.login

import android.webkit.CookieManager
import android.webkit.WebView
import android.webkit.WebViewClient

import timber.log.Timber

class SSOWebClient
    (
    private val callbackReceiver: (WebCallBacks) -> Unit,
    private val addAccountStatus: AddAccountStatus
) : WebViewClient() {

    private fun parseCookies(siteName: String): Map<String, String> {
        val cookieManager = CookieManager.getInstance()
        val cookies: MutableMap<String, String> = mutableMapOf()
        // A null cookie string gives an empty map. With duplicate names, the last one seen wins.
        cookieManager.getCookie(siteName)?.split(";".toRegex())?.dropLastWhile { it.isEmpty() }
            ?.forEach() {
                // "name=" splits to a single part once the trailing empty piece is dropped, so it
                // is stored with an empty value.
                val part = it.split("=".toRegex(), 2).dropLastWhile { e -> e.isEmpty() }.toTypedArray()
                // Cookies after the first are separated by "; ", so drop the leading space from the name
                if (part.size >= 2) {
                    cookies[part[0].trim()] = part[1]
                } else if (part.size == 1) {
                    cookies[part[0].trim()] = ""
                }
            }

        return cookies
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)

        Timber.d("onPageFinished, url=$url")

        // While an account add is started, the SSO start page itself is ignored.
        if ((addAccountStatus != AddAccountStatus.STARTED) || url?.contains("/clientapps/datahub-web-login/sso?isMobile=true&userEmail=") != true) {
            // Reached only when the status is not STARTED or the URL is not the start page.
            if (url == null) {
                return;
            }

            if (url.contains("/v1/logout")) {
                // Removal runs asynchronously with no completion callback, so LogoutFinished can
                // be sent before the cookies are gone.
                CookieManager.getInstance().removeAllCookies(null)
                callbackReceiver(WebCallBacks.LogoutFinished)
            } else if (url.contains("/error/document?code=401&message=Unauthorized")) {
                //a 401 error page is treated as a forced logout
                CookieManager.getInstance().removeAllCookies(null)
                callbackReceiver(WebCallBacks.LogoutFinished)
            } else if (url.contains("/clientapps/datahub-web-login/sso/success")) {
                // Cookies are looked up for the success URL itself. A missing datahub_SID is
                // reported as DataHubTokenFailed rather than dropped.
                parseCookies(url).also { Timber.d("Cookie Map:$it") }["datahub_SID"]?.let {
                    callbackReceiver(
                        WebCallBacks.DataHubTokenReceived(
                            it
                        )
                    )
                } ?: callbackReceiver(WebCallBacks.DataHubTokenFailed)

            } else if (url.contains("/datahub-web-login/sso/error")) {
                //an SSO error page reports a login error; cookies are kept.
                callbackReceiver(WebCallBacks.LoginError(url))
            }
            // Redirect to the login home page ends the session
            else if (url.contains("/datahub-web-login/?login_redirect=home")) {
                CookieManager.getInstance().removeAllCookies(null)
                callbackReceiver(WebCallBacks.LogoutFinished)
            }
        }
    }
}
