/*
 * Holds an optional Fragment, a min and a max, and an animate flag that is false when omitted.
 */
package com.welnevo.gambit.events

import androidx.fragment.app.Fragment

class DomainRangeUpdatedEvent(val fragment: Fragment?, val min: Double, val max: Double, val animate: Boolean = false)
