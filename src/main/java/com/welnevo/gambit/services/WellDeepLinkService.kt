package com.welnevo.gambit.services

import android.content.Intent
import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.welnevo.gambit.model.WellDeepLink
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * Service for handling deep links to specific wells. Parses Uri, stores result, and then prompts
 * clients to act on it.
 */
object WellDeepLinkService {
    /**
     * Last parsed deep link, or null once consumed.
     */
    @JvmStatic
    var wellDeepLink: WellDeepLink? = null
        private set

    private val ioDispatcher = Dispatchers.IO
    private val scope = CoroutineScope(ioDispatcher)

    private val wellDeepLinkAvailableMutable = MutableLiveData<Boolean>()
    @JvmStatic
    public val wellDeepLinkAvailable: LiveData<Boolean> = wellDeepLinkAvailableMutable

    /**
     * Parses the data URI of the given intent, if any, in the background.
     */
    @JvmStatic
    fun handleDeepLinkIntent(intent: Intent?) {
        // A null intent, or one with no data URI, leaves any stored link as it is.
        val dataUriString = intent?.dataString ?: return
        getWellDeepLinkParamsFromUrl(dataUriString)
    }

    /**
     * Clears the current wellDeepLink.
     */
    @JvmStatic
    fun consumeWellDeepLink() {
        // The wellDeepLinkAvailable flag is not reset here, so observers keep seeing its last
        // value.
        WellDeepLinkService.wellDeepLink = null
    }

    /**
     * Resolves a short URL to the target of its redirect, without following it.
     */
    private suspend fun getFullUrlFromShortUrl(shortUrl: String?): String {
        // This is a process-wide setting, so every HttpURLConnection opened afterwards also stops
        // following redirects.
        HttpURLConnection.setFollowRedirects(false)

        val wellCloudUrl: URL = URL(shortUrl)
        val wellUrlConnection = withContext(Dispatchers.IO) {
            wellCloudUrl.openConnection()
        }
        // The header lookup is what sends the request and waits for the response.
        return wellUrlConnection.getHeaderField("location")
    }

    private fun getWellDeepLinkParamsFromUrl(url: String) {
        scope.launch {
            try {
                val uri = Uri.parse(url)
                // A link without wellGuid is ignored and publishes nothing.
                val wellGuid = uri.getQueryParameter("wellGuid") ?: return@launch
                val triggeredAt = uri.getQueryParameter("triggeredAt")

                // A non-numeric triggeredAt throws here, so no link is stored and the error is
                // only logged.
                wellDeepLink = WellDeepLink(wellGuid, triggeredAt?.toDouble())
                wellDeepLinkAvailableMutable.postValue(true)
            } catch (e: Exception) {
                Timber.e(e)
            }
        }
    }
}
