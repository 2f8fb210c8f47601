/*
 * Two-valued tag choosing between a time domain and a depth domain.
 */
package com.welnevo.gambit.services.tvd

enum class DataDomainType {
    TIME,
    DEPTH
}
