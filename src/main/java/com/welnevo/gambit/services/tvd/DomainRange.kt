/*
 * Mutable Long start and end that default to an inverted range.
 */
package com.welnevo.gambit.services.tvd

data class DomainRange(var start: Long = Long.MAX_VALUE, var end: Long = Long.MIN_VALUE) {
    val length: Long
        get() = end - start
}
