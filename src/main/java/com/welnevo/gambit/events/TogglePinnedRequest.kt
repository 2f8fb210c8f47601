package com.welnevo.gambit.events

import com.welnevo.gambit.model.Well

/**
 * Requests that a well be pinned or un-pinned.
 */
class TogglePinnedRequest(val well: Well)
