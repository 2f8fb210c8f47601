/*
 * Wraps the per-account user-info HTTP API in suspend calls that fetch and cache the user's info,
 * run an SMS verification flow, and change notification and phone settings. Each call first reads
 * the current account from authService and returns null or false when there is none, then uses
 * that account's Retrofit API from getUserInfoApi. Request exceptions, and errors while reading or
 * converting a body, are posted to the bus as RetrofitError and become null or false.
 * Non-successful HTTP responses give null or false without a post. The uuid from
 * requestSmsVerificationCode is the path key that submitSmsVerificationCode needs.
 */
package com.welnevo.gambit.services

import com.welnevo.gambit.App
import com.welnevo.gambit.events.RetrofitError
import com.welnevo.gambit.model.Account
import com.welnevo.gambit.model.AccountId
import com.welnevo.gambit.model.InMemoryCache
import com.welnevo.gambit.model.api.userinfo.GetVerificationCodeRequest
import com.welnevo.gambit.model.api.userinfo.UpdateUserInfoRequest
import com.welnevo.gambit.model.api.userinfo.UpdateUserInfoRequestType
import com.welnevo.gambit.model.api.userinfo.VerifySmsCodeRequest
import com.welnevo.gambit.model.api.userinfo.toDomain
import com.welnevo.gambit.model.domain.userinfo.UserInfo
import com.squareup.otto.Bus
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class UserInfoService {

    @Inject
    lateinit var dataService: DataService
    @Inject
    lateinit var authService: AuthService
    @Inject
    lateinit var bus: Bus

    /**
     * Holds a single UserInfo that is written only by getUserInfo. get() takes no account key, and
     * the update methods below leave it unchanged.
     */
    private val userInfoCache = InMemoryCache<UserInfo>()

    /**
     * Keyed by account id. Entries are added in getUserInfoApi and never removed in this class.
     */
    internal val accountServiceMap = mutableMapOf<AccountId, UserInfoApi>()

    init {
        // Fills the lateinit fields. Touching dataService, authService or bus before this runs
        // throws UninitializedPropertyAccessException.
        App.inject(this)
    }

    // One UserInfoApi per account, created against the account site's mobile proxy URL and cached.
    private fun getUserInfoApi(account: Account): UserInfoApi {
        val accountId = account.id

        return accountServiceMap[accountId] ?: dataService.createUnauthenticatedRetrofit(
            account.site.mobileProxyURL
        ).create(UserInfoApi::class.java)
        .also {
            accountServiceMap[accountId] = it
        }
    }

    /**
     * Return the cached [UserInfo] unless ignoreCache is set, otherwise fetch it from the server.
     * A successfully fetched [UserInfo] updates [UserInfoService.userInfoCache].
     * @return The [UserInfo] retrieved from the cache or server, null if failed or on error.
     */
    suspend fun getUserInfo(ignoreCache: Boolean = true): UserInfo? {
        // ignoreCache defaults to true, so the cache is read only when a caller passes false. An
        // empty cache falls through to a fetch.
        if (!ignoreCache) {
            userInfoCache.get()?.let {
                return it
            }
        }

        val currentAccount = authService.account ?: return null

        val response = try {
            getUserInfoApi(currentAccount).getUserInfo()
        } catch (e: Exception) {
            bus.post(RetrofitError(t = e))
            return null
        }

        try {
            if (response.isSuccessful) {
                response.body()?.let {
                    return it.toDomain()?.also { userInfo -> userInfoCache.save(userInfo) }
                }
            }
        } catch (e: Exception) {
            bus.post(RetrofitError(t = e))
        }

        return null
    }

    /**
     * Returns the server's uuid for this verification attempt, or null. It must be kept and passed
     * to submitSmsVerificationCode with the code the user received.
     */
    suspend fun requestSmsVerificationCode(): String? {
        val account = authService.account ?: return null

        val response = try {
            getUserInfoApi(account).requestVerificationCode(GetVerificationCodeRequest())
        } catch (e: Exception) {
            bus.post(RetrofitError(t = e))
            return null
        }

        try {
            if (response.isSuccessful) {
                response.body()?.let {
                    return it.uuid
                }
            }
        } catch (e: Exception) {
            bus.post(RetrofitError(t = e))
        }

        return null
    }

    /**
     * Unlike the other calls, exceptions here are not posted to the bus. The result depends only
     * on the HTTP status, and no body is read.
     */
    suspend fun submitSmsVerificationCode(uuid: String, code: String): Boolean {
        val currentAccount = authService.account ?: return false

        val response = try {
            getUserInfoApi(currentAccount).submitVerificationCode(uuid, request = VerifySmsCodeRequest(code))
        } catch (e: Exception) {
            return false
        }

        return response.isSuccessful
    }

    /**
     * The request carries a disable flag, so the value is inverted: passing true sends false. Only
     * the DISABLE_NOTIFICATIONS type is listed. The result is the server's
     * disableNotificationUpdated, or false if it is absent.
     */
    suspend fun updateNotificationsEnabled(notificationsEnabled: Boolean): Boolean {
        val account = authService.account ?: return false

        val response = try {
            getUserInfoApi(account)
                    .updateUserInfo(
                        UpdateUserInfoRequest(
                            listOf(UpdateUserInfoRequestType.DISABLE_NOTIFICATIONS.type),
                            null,
                            null,
                            !notificationsEnabled
                        )
                    )
        } catch (e: Exception) {
            bus.post(RetrofitError(t = e))
            return false
        }

        try {
            if (response.isSuccessful) {
                response.body()?.let {
                    return it.disableNotificationUpdated ?: false
                }
            }
        } catch (e: Exception) {
            bus.post(RetrofitError(t = e))
        }

        return false
    }

    /**
     * Only the SMS type is listed, with the phone number as the second argument. Success is the
     * server's smsUpdated flag, or false if it is absent.
     */
    suspend fun updatePhoneNumber(phoneNumber: String): Boolean {
        val account = authService.account ?: return false

        val response = try {
            getUserInfoApi(account)
                .updateUserInfo(
                    UpdateUserInfoRequest(
                        listOf(UpdateUserInfoRequestType.SMS.type),
                        phoneNumber,
                        null,
                        null
                    )
                )
        } catch (e: Exception) {
            bus.post(RetrofitError(t = e))
            return false
        }

        try {
            if (response.isSuccessful) {
                response.body()?.let {
                    return it.smsUpdated ?: false
                }
            }
        } catch (e: Exception) {
            bus.post(RetrofitError(t = e))
        }

        return false
    }
}
