/*
 * Holds a single timestamp as a read-only Double.
 */
package com.welnevo.gambit.events

class JumpToTimeEvent(val timestamp: Double)
