/*
 * Event selecting a well, optionally with a memo to redirect to, a display range or a display
 * time; each public constructor supplies at most one of these.
 */
package com.welnevo.gambit.events

import android.util.Range
import com.welnevo.gambit.model.Memo
import com.welnevo.gambit.model.Well

/**
 * Every secondary constructor fills the optional fields it does not take with null; isNewWell is
 * true only when passed explicitly through the (well, isNewWell) constructor.
 */
class WellSelectedEvent private constructor(val well: Well, val redirectMemo: Memo?, val requestedDisplayRange: Range<Double>?, val requestedDisplayTime: Double?, val isNewWell: Boolean = false) {

    constructor(well: Well, isNewWell: Boolean) : this(well, null, null, null, isNewWell)

    constructor(well: Well) : this(well, null, null, null)

    constructor(well: Well, requestedDisplayTime: Double?) : this(well, null, null, requestedDisplayTime)

    constructor(well: Well, redirectMemo: Memo?) : this(well, redirectMemo, null, null)

    constructor(well: Well, requestedDisplayRange: Range<Double>?) : this(well, null, requestedDisplayRange, null)
}
