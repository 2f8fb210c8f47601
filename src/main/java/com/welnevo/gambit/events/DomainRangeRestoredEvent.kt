/*
 * Carries a min and a max Double as read-only constructor properties.
 */
package com.welnevo.gambit.events

class DomainRangeRestoredEvent(val min: Double, val max: Double)
