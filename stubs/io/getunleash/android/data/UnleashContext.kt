// Stand-in for the Unleash Android SDK's UnleashContext (the SDK is not served by Maven Central).
package io.getunleash.android.data

/**
 * Who the flags are evaluated for; sent to the proxy as query parameters.
 */
class UnleashContext private constructor(val userId: String?) {

    fun toQueryParameters(): Map<String, String> =
        if (userId != null) mapOf("userId" to userId) else emptyMap()

    class Builder {
        private var userId: String? = null

        fun userId(userId: String?) = apply { this.userId = userId }

        fun build() = UnleashContext(userId)
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}
