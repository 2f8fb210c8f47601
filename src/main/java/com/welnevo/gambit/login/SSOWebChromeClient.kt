/*
 * Reports WebView page-load progress to the login callback as a loading flag.
 */
package com.welnevo.gambit.login

import android.webkit.WebChromeClient
import android.webkit.WebView

class SSOWebChromeClient(private val callbackReceiver: (WebCallBacks.ToggleProgress) -> Unit) : WebChromeClient() {
    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        super.onProgressChanged(view, newProgress)
        // Below 100 means still loading: 40 sends true, 100 sends false.
        callbackReceiver(WebCallBacks.ToggleProgress(newProgress < 100))
    }
}
