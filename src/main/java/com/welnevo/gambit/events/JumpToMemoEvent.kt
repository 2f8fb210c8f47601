/*
 * A data class over one Memo, so timestamp re-reads memo.timestamp on each access.
 */
package com.welnevo.gambit.events

import com.welnevo.gambit.model.Memo

data class JumpToMemoEvent(val memo: Memo) {

    val timestamp: Long
        get() = memo.timestamp
}
