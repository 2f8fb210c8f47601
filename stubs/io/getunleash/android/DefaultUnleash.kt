// Stand-in for the Unleash Android SDK's client (the SDK is not served by Maven Central).
package io.getunleash.android

import android.content.Context
import com.google.gson.JsonParser
import io.getunleash.android.data.Toggle
import io.getunleash.android.data.UnleashContext
import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

/**
 * Fetches the flags enabled for the context from the proxy (GET proxyUrl?appName=..&userId=..,
 * Authorization: clientKey, answer {"toggles":[{"name":..,"enabled":..}]}) on start and then every
 * polling interval, and answers isEnabled from the last answer (the bootstrap until then).
 */
class DefaultUnleash(
    @Suppress("UNUSED_PARAMETER") context: Context,
    private val config: UnleashConfig,
) {
    private val httpClient = OkHttpClient()
    private val toggles = ConcurrentHashMap<String, Boolean>()
    private var unleashContext: UnleashContext = UnleashContext.newBuilder().build()
    private var scheduler: ScheduledExecutorService? = null

    fun setContext(context: UnleashContext) {
        unleashContext = context
    }

    fun start(bootstrap: List<Toggle> = emptyList()) {
        bootstrap.forEach { toggles[it.name] = it.enabled }
        scheduler = Executors.newSingleThreadScheduledExecutor().also {
            it.scheduleWithFixedDelay({ fetchToggles() }, 0L, config.pollingIntervalMs, TimeUnit.MILLISECONDS)
        }
    }

    /**
     * Flags that are unknown or not yet fetched give false. The Unleash SDK's isEnabled also takes
     * a defaultValue argument to return in that case, but this stub takes no such argument.
     */
    fun isEnabled(toggleName: String): Boolean =
        toggles[toggleName] ?: false

    fun close() {
        scheduler?.shutdownNow()
        scheduler = null
    }

    private fun fetchToggles() {
        val url = config.proxyUrl?.toHttpUrlOrNull()?.newBuilder() ?: return
        url.addQueryParameter("appName", config.appName)
        unleashContext.toQueryParameters().forEach { (name, value) -> url.addQueryParameter(name, value) }
        val request = Request.Builder().url(url.build())
        config.clientKey?.let { request.header("Authorization", it) }
        httpClient.newCall(request.build()).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                // Keeps the last known flags.
            }

            override fun onResponse(call: Call, response: Response) {
                response.use {
                    if (!it.isSuccessful) return
                    val body = it.body?.string() ?: return
                    val fetched = HashMap<String, Boolean>()
                    JsonParser.parseString(body).asJsonObject.getAsJsonArray("toggles")?.forEach { element ->
                        val toggle = element.asJsonObject
                        fetched[toggle.get("name").asString] = toggle.get("enabled")?.asBoolean ?: false
                    }
                    toggles.keys.retainAll(fetched.keys)
                    toggles.putAll(fetched)
                }
            }
        })
    }
}
