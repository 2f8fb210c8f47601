/*
 * Keeps one Unleash client for the signed-in account. Registering on the bus in init lets each
 * AccountSetEvent rebuild the client, and reset closes and drops it. initialize closes any
 * previous client, builds a new one from the account's site proxy URL and session id, sets the
 * user number as the context user id, and starts it with both flags bootstrapped off. While no
 * client exists, both checks return false.
 */
package com.welnevo.gambit.services

import android.content.Context
import com.welnevo.gambit.events.AccountSetEvent
import com.squareup.otto.Bus
import com.squareup.otto.Subscribe
import io.getunleash.android.DefaultUnleash
import io.getunleash.android.UnleashConfig
import io.getunleash.android.data.Toggle
import io.getunleash.android.data.UnleashContext
import java.io.IOException

/**
 * This class handles the initialization of our Unleash client
 * and exposes a method for determining whether the notificationUI feature flag is enabled
 */
class FeatureFlagServiceImpl(
    bus: Bus,
    private val authService: AuthService,
    private val context: Context,
) : FeatureFlagService {
    private var unleash: DefaultUnleash? = null

    companion object {
        private const val NOTIFICATION_UI_FEATURE = "notification-ui"
        private const val NOTIFICATION_TVD_FEATURE = "interpolateTVD"
    }

    init {
        bus.register(this)
    }

    @Throws(IOException::class)
    private fun initialize() {
        // Returns without touching the existing client when there is no account or its session id
        // is empty, so in that case any previous client stays in place.
        val account = authService.account ?: return

        if (account.sessionId.isEmpty()) return

        unleash?.close()
        unleash = DefaultUnleash(
            context,
            UnleashConfig.newBuilder(
                "com.example.mobileviewer-production-1.13.0",
            ).apply {
                pollingStrategy.interval(900000L)
                metricsStrategy.enabled(false)
                proxyUrl(account.site.unleashProxyURL)
                // The session id is used as the bearer client key, so a new session needs a
                // rebuilt client, which onAccountSet provides.
                clientKey("Bearer ${account.sessionId}")
            }.build(),
        )

        val unleashContext = UnleashContext.newBuilder()
            .userId(account.userNumber.toString())
            .build()

        unleash?.setContext(unleashContext)

        // The bootstrap toggles give both flags a defined false value until fetched toggles
        // replace them.
        unleash?.start(
            bootstrap = listOf(
                (Toggle(NOTIFICATION_UI_FEATURE, false)),
                (Toggle(NOTIFICATION_TVD_FEATURE, false)),
            ),
        )
    }

    override fun isNotificationUiEnabled(): Boolean {
        return unleash?.isEnabled(NOTIFICATION_UI_FEATURE) ?: false
    }

    override fun tvdEnabled(): Boolean {
        return unleash?.isEnabled(NOTIFICATION_TVD_FEATURE) ?: false
    }

    @Subscribe
    @Throws(IOException::class)
    fun onAccountSet(event: AccountSetEvent) {
        // Every AccountSetEvent while logged in builds a new client and replaces the field. The
        // previous client is closed first.
        if (authService.isLoggedIn()) {
            initialize()
        }
    }

    override fun reset() {
        unleash?.close()
        unleash = null
    }
}
