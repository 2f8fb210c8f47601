/*
 * Holds one process-wide list of memo overlays, so callers can add overlays, check whether an
 * equal one was already added, and empty the list.
 */
package com.welnevo.gambit.helpers

import com.welnevo.gambit.views.MemoOverlay

object AnnotationHelper {

    private val overlays: MutableList<MemoOverlay> = ArrayList()

    fun add(newOverlay: MemoOverlay) {
        overlays.add(newOverlay)
    }

    fun contains(newOverlay: MemoOverlay): Boolean {
        // An overlay matches when its amount and memoList equal the given one's; an empty list
        // matches nothing.
        return overlays.any { overlay ->
            overlay.amount == newOverlay.amount && overlay.memoList == newOverlay.memoList
        }
    }

    fun clearEntries() {
        overlays.clear()
    }
}
