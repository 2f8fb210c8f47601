/*
 * Recognises report deep-link intents and resolves which stored account, or which site, the link
 * points at. A link qualifies when its URL contains one of the daily or end-of-well path strings.
 * Its host is matched against each site's dataHubURL, and its optional username query parameter is
 * matched against account names. The link path and query parameters are passed on as the report
 * URL and request parameters.
 */
package com.welnevo.gambit.model

import android.content.Context
import android.content.Intent
import com.pason.mobileviewer.R
import com.welnevo.gambit.services.AuthService
import com.welnevo.gambit.services.DatabaseService

class ReportDeepLink private constructor(
        private val intent: Intent,
        private val databaseService: DatabaseService,
        private val authService: AuthService
) {
    companion object {
        @JvmStatic
        private fun getSupportedPaths(context: Context) = listOf(context.getString(R.string.report_deeplink_url_path_daily), context.getString(R.string.report_deeplink_url_path_end_of_well))

        @JvmStatic
        fun from(context: Context, intent: Intent?, databaseService: DatabaseService, authService: AuthService): ReportDeepLink? {
            if (intent != null) {
                val url = intent.data.toString()
                val supportedPaths = getSupportedPaths(context)
                for (path in supportedPaths) {
                    if (url.contains(path)) {
                        return ReportDeepLink(intent, databaseService, authService)
                    }
                }
            }
            return null
        }
    }

    private val username = intent.data?.getQueryParameter("username")
    private val host = intent.data?.host

    /**
     * Searches the sites of every environment and takes the first one whose dataHubURL contains
     * the link's host.
     */
    private fun getSite(): Site? {
        val accounts = databaseService.getAllEnvironments()?.flatMap { it.sites } ?: listOf()
        return accounts.find { matches(it) }
    }

    fun getAccount(): Account? {
        // Use the currently logged in account first
        val currentAccount = authService.account
        if (matches(currentAccount)) {
            return currentAccount
        }

        val accounts = databaseService.getAllAccounts()?.filter { matches(it) } ?: listOf()

        // Exactly one match returns that account. Several matches return an unnamed account for
        // the matched site. No match returns an account named by the link's username, or null if
        // no site matches.
        return when {
            accounts.count() == 1 -> accounts.first()
            accounts.count() > 1 && getSite() != null -> Account(null, null, getSite(), null, null, ArrayList())
            accounts.isEmpty() && getSite() != null -> Account(username, null, getSite(), null, null, ArrayList())
            else -> null
        }
    }

    /**
     * This is a substring test, so a host matches any dataHubURL that contains it.
     */
    private fun matches(site: Site?) = host != null && site != null && site.dataHubURL.contains(host)

    /**
     * When the link has no username, any account on a matching site qualifies.
     */
    private fun matches(account: Account?) = account != null && matches(account.site) && (username == null || account.name == username)

    fun getReportUrl(): String? {
        // getReport's path template already starts with "/" and encodes the value itself
        return intent.data?.path?.removePrefix("/")
    }

    fun getReportUrlQueryMap(): Map<String, String> = HashMap<String, String>()
            .apply {
                // For each parameter name, getQueryParameter yields only its first value.
                intent.data?.queryParameterNames.orEmpty().forEach {
                    intent.data?.getQueryParameter(it)?.let { value ->
                        put(it, value)
                    }
                }
            }

    /**
     * Login is needed only when an account resolves but carries no sessionId.
     */
    fun isLoginRequired() = when {
        getAccount() != null && getAccount()?.sessionId == null -> true
        else -> false
    }
}
