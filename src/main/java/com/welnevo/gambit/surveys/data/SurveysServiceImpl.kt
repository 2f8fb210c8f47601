/*
 * Loads a well's survey legs for the signed-in account and links them into a tree. fetchSurveys
 * gets a per-account Retrofit client from createApi, which caches it by account id. It then
 * converts each leg, fills in its children and sets nodeDepth from the parent chain. No account,
 * or any failure, yields an empty list.
 */
package com.welnevo.gambit.surveys.data

import com.welnevo.gambit.helpers.GsonHelper
import com.welnevo.gambit.model.Account
import com.welnevo.gambit.model.AccountId
import com.welnevo.gambit.model.Well
import com.welnevo.gambit.services.AuthService
import com.welnevo.gambit.services.interceptor.SessionInterceptor
import com.welnevo.gambit.surveys.domain.SurveysService
import com.welnevo.gambit.surveys.domain.models.SurveyLeg as DomainSurveyLeg

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class SurveysServiceImpl(
    private val okhttpClientBuilder: OkHttpClient.Builder,
    private val userAgent: String,
    private val authService: AuthService,
) : SurveysService {
    /**
     * Cache holding one client per account, filled by createApi and never cleared here.
     */
    internal val accountServiceMap: MutableMap<AccountId, SurveysApi> = mutableMapOf()

    private fun createApi(
        account: Account,
    ): SurveysApi {
        accountServiceMap[account.id]?.let { return it }
        // Building and then calling newBuilder works on a copy, so the interceptor is not added to
        // the shared injected builder.
        val clientBuilder = okhttpClientBuilder.build().newBuilder()
        clientBuilder.addInterceptor(
            SessionInterceptor(
                authService,
                null,
                userAgent,
            ),
        )

        // The endpoint path starts with a slash, so Retrofit resolves it from the host root of
        // this base URL.
        val retrofit =
            Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create(GsonHelper.gsonConverter))
                .client(clientBuilder.build())
                .baseUrl(account.site.mobileProxyURL)
                .build()

        return accountServiceMap.getOrPut(
            key = account.id,
            defaultValue = { retrofit.create(SurveysApi::class.java) },
        )
    }

    override suspend fun fetchSurveys(well: Well): List<DomainSurveyLeg> {
        val account = authService.account ?: return emptyList()

        val response =
            try {
                createApi(account).getLegs(well.guid)
            } catch (e: Exception) {
                return emptyList()
            }

        return try {
            val flatList =
                response.surveyLegsWithLegVsd.map { surveyLeg ->
                    surveyLeg.toDomain()
                }

            // Map parent/children relationship
            flatList.forEach { leg ->
                leg.children.addAll(flatList.filter { it.parent == leg.id })
            }
            flatList.forEach { leg ->
                if (leg.parent.isBlank()) {
                    leg.nodeDepth = 0
                } else {
                    leg.nodeDepth =
                        leg.run {
                            // first throws if the direct parent is missing, and the outer catch
                            // turns that into an empty result; a missing higher ancestor just ends
                            // the walk.
                            val firstParent = flatList.first { it.id == leg.parent }
                            var depth = 0
                            var nextParent: DomainSurveyLeg? = firstParent
                            // With root A, B under A and C under B, C's walk steps from B to A
                            // (depth 1), then from A to nothing (depth 2), so C gets 2 and B gets
                            // 1.
                            while (nextParent != null) {
                                nextParent = flatList.firstOrNull { it.id == nextParent?.parent }
                                depth++
                            }
                            depth
                        }
                }
            }

            flatList
        } catch (e: Exception) {
            emptyList()
        }
    }

    companion object
}
