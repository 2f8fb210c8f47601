package com.welnevo.gambit.services

import com.welnevo.gambit.App
import com.welnevo.gambit.helpers.Log
import com.welnevo.gambit.model.Account
import com.welnevo.gambit.model.AccountId
import com.welnevo.gambit.model.Well
import com.welnevo.gambit.model.api.alerts.ApiAlert
import com.welnevo.gambit.model.api.alerts.ApiCondition
import com.welnevo.gambit.model.api.alerts.toDomain
import com.welnevo.gambit.model.domain.alerts.Alert
import com.squareup.otto.Bus
import java.util.Locale
import javax.inject.Inject

class AlertsService {

    @Inject
    lateinit var eventBus: Bus

    @Inject
    lateinit var dataService: DataService

    @Inject
    lateinit var authService: AuthService

    // One API client per account, created lazily
    internal val accountServiceMap: MutableMap<AccountId, AlertsApi> = mutableMapOf()

    /**
     * Builds the client without authentication against the account's site mobile proxy URL. Later
     * calls reuse the cached client by account ID and keep that first URL.
     */
    private fun getAlertsApi(account: Account): AlertsApi {
        val accountId = account.id
        return accountServiceMap.getOrPut(accountId) {
            val retrofit = dataService.createUnauthenticatedRetrofit(account.site.mobileProxyURL)
            retrofit.create(AlertsApi::class.java)
        }
    }

    init {
        App.inject(this)
    }

    /**
     * Sends the SMS and email flags and the copied conditions, with the third and fourth fields
     * left null. Returns the server's returned alert, or null on no account, a non-2xx response,
     * an empty body or any exception.
     */
    suspend fun createAlert(alert: Alert, well: Well): Alert? {
        val account = authService.account ?: return null

        return try {
            val service = getAlertsApi(account)
            val response = service.createRule(well.guid, ApiAlert(
                    alert.useSms,
                    alert.useEmail,
                    null,
                    null,
                    conditions = alert.conditions.map {
                        ApiCondition(it.metric, it.value, it.units)
                    }
            ))

            if (response.isSuccessful) {
                response.body()?.toDomain()
            } else {
                null
            }
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Returns false without a request when the alert has no ID or no account is signed in.
     * Otherwise it returns true only for a 2xx response.
     */
    suspend fun deleteAlert(alert: Alert): Boolean {
        val ruleId = alert.alertId ?: return false
        val account = authService.account ?: return false

        return try {
            val service = getAlertsApi(account)
            val response = service.deleteRule(ruleId)

            return response.isSuccessful
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Sorts the rules by ruleId before mapping, so callers get a consistent order. A null body
     * yields an empty list, and only exceptions are logged.
     */
    suspend fun getAlerts(well: Well): List<Alert> {
        val account = authService.account ?: return emptyList()

        return try {
            val service = getAlertsApi(account)
            val response = service.getRulesForWell(well.guid)

            if (response.isSuccessful) {
                val alerts = response.body().orEmpty()

                alerts.sortedBy { it.ruleId }.map { it.toDomain() }
            } else {
                emptyList()
            }
        } catch (e: Exception) {
            Log.errorWithException("AlertsService", "", e)
            emptyList()
        }
    }

    suspend fun updateAlert(alert: Alert): Alert? {
        val ruleId = alert.alertId ?: return null
        val status = alert.alertStatus ?: return null
        val account = authService.account ?: return null

        return try {
            val service = getAlertsApi(account)
            val response = service.updateRule(ruleId, ApiAlert(
                    alert.useSms,
                    alert.useEmail,
                    null,
                    ruleStatus = status.name.lowercase(Locale.ROOT),
                    conditions = alert.conditions.map {
                        ApiCondition(it.metric, it.value, it.units)
                    }
            ))

            if (response.isSuccessful) {
                response.body()?.toDomain()
            } else {
                null
            }
        } catch (e: Exception) {
            null
        }
    }
}
