// Stand-in for the Unleash Android SDK's Toggle (the SDK is not served by Maven Central).
package io.getunleash.android.data

/**
 * One feature flag and whether it is on for the current context.
 */
data class Toggle(val name: String, val enabled: Boolean = false)
