/*
 * Maps a RetrofitError to an ErrorClassification, looking first at the exception cause and then at
 * the HTTP status code.
 */
package com.welnevo.gambit.helpers

import com.welnevo.gambit.events.RetrofitError
import com.welnevo.gambit.services.UnauthorizedException
import java.net.UnknownHostException

object NetworkErrorClassifier {

    /**
     * Classifies a given [error].
     *
     * @param error The error to be classified.
     */
    @JvmStatic
    fun classify(error: RetrofitError, isRoaming: Boolean): ErrorClassification {
        val classification: ErrorClassification
        // Branches are tested in order, so an UnauthorizedException cause wins even if a 403
        // response is also present. A host lookup failure counts as roaming whenever isRoaming is
        // set. A missing response fails both code checks and ends in UNKNOWN_ERROR.
        when {
            error.cause is UnauthorizedException -> {
                classification = ErrorClassification.SESSION_UNAUTHORIZED
            }
            error.cause is UnknownHostException -> {
                classification = when {
                    isRoaming -> ErrorClassification.NETWORK_ROAMING
                    else -> ErrorClassification.HOST_LOOKUP_FAILED
                }
            }
            error.response?.code == 403 -> {
                classification = ErrorClassification.ACESSS_FORBIDDEN
            }

            error.response?.code == 422 -> {
                classification = ErrorClassification.UNPROCESSABLE_ENTITY
            }
            else -> {
                classification = ErrorClassification.UNKNOWN_ERROR
            }
        }
        return classification
    }
}
