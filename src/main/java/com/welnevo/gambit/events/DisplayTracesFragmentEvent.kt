/*
 * A data class wrapping one Memo, so equality and hashing follow that Memo.
 */
package com.welnevo.gambit.events

import com.welnevo.gambit.model.Memo

data class DisplayTracesFragmentEvent(val memo: Memo)
