/*
 * Pairs each unit's short symbol with a longer name, e.g. METERS gives "m" and "meters".
 */
package com.welnevo.gambit.services.tvd

enum class DomainUnit(val unit: String) {
    FEET("ft") {
        override fun systemUnit() = "feet"
    },
    METERS("m") {
        override fun systemUnit() = "meters"
    };

    abstract fun systemUnit(): String
}
