/*
 * Logs a user out of single sign-on for a given site by calling SsoLogoutApi with the session id
 * sent as a cookie, and reports success as a Boolean. Retrofit clients are built lazily for each
 * site through dataService and cached for reuse.
 */
package com.welnevo.gambit.services

import androidx.compose.runtime.internal.StabilityInferred
import com.welnevo.gambit.App
import com.welnevo.gambit.model.Site
import com.squareup.otto.Bus
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
@StabilityInferred(parameters = 0)
class SsoLogoutService {
    @Inject
    lateinit var bus: Bus
    @Inject
    lateinit var dataService: DataService
    
    private val apis = LinkedHashMap<Site, SsoLogoutApi>()
    
    init {
        App.inject(this)
    }
    
    private fun getApi(selectedSite: Site): SsoLogoutApi {
        var api = apis[selectedSite]
        // The cache is keyed by Site, so each site's client is created once for this instance.
        if (api == null) {
            val retrofit = dataService.createUnauthenticatedRetrofit(selectedSite.ssoBaseURL)
            api = retrofit.create(SsoLogoutApi::class.java)
            apis[selectedSite] = api
        }
        return api
    }
    
    suspend fun ssoLogoutUser(selectedSite: Site, sessionId: String): Boolean {
        return try {
            val api = getApi(selectedSite)
            val cookie = "datahub_SID=$sessionId"
            api.logout(cookie).isSuccessful
        } catch (e: Exception) {
            false
        }
    }
}
