package com.welnevo.gambit.helpers

/**
 * Categories into which [NetworkErrorClassifier] sorts network errors.
 */
enum class ErrorClassification {
    /**
     * Fallback used when no other category applies.
     */
    UNKNOWN_ERROR,
    HOST_LOOKUP_FAILED,
    SESSION_UNAUTHORIZED,
    NETWORK_ROAMING,
    ACESSS_FORBIDDEN,
    UNPROCESSABLE_ENTITY
}
