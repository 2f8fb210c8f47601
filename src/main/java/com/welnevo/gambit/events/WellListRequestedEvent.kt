/*
 * Event requesting a page of wells for an account, given by limit and offset, optionally narrowed
 * by an auto category, a search query or a well GUID.
 */
package com.welnevo.gambit.events

import com.welnevo.gambit.model.Account

class WellListRequestedEvent(val account: Account?, val limit: Int, var offset: Int, @JvmField var auto: AutoType?, var searchQuery: String?, val wellGuid: String?) {

    enum class AutoType {
        PINNED,
        ACTIVE,
        MONTH,
        SIX_MONTHS,
        COMPLETED,
        THREE_DAYS,
        UNDEFINED,
        ALL,
        LAST_DAY,
        LAST_TWELVE_MONTHS
    }
}
