// Stand-in for the Unleash Android SDK's UnleashConfig (the SDK is not served by Maven Central).
package io.getunleash.android

/**
 * Where and how often flags are fetched: the proxy URL, the Authorization value sent to it, the
 * app name and the polling interval (ms).
 */
class UnleashConfig private constructor(
    val appName: String,
    val proxyUrl: String?,
    val clientKey: String?,
    val pollingIntervalMs: Long,
) {

    class PollingStrategy {
        internal var interval: Long = 60000L

        fun interval(interval: Long) = apply { this.interval = interval }
    }

    /** This stand-in sends no metrics. */
    class MetricsStrategy {
        fun enabled(@Suppress("UNUSED_PARAMETER") enabled: Boolean) = this
    }

    class Builder(private val appName: String) {
        val pollingStrategy = PollingStrategy()
        val metricsStrategy = MetricsStrategy()
        private var proxyUrl: String? = null
        private var clientKey: String? = null

        fun proxyUrl(proxyUrl: String?) = apply { this.proxyUrl = proxyUrl }

        fun clientKey(clientKey: String?) = apply { this.clientKey = clientKey }

        fun build() = UnleashConfig(appName, proxyUrl, clientKey, pollingStrategy.interval)
    }

    companion object {
        @JvmStatic
        fun newBuilder(appName: String) = Builder(appName)
    }
}
