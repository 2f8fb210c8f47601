/*
 * Event class asking for a domain axis range, with or without animation.
 */
package com.welnevo.gambit.events

import android.util.Range

class RequestDomainAxisRangeEvent(val requestedRange: Range<Double>, val isAnimate: Boolean)
