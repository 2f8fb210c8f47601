/*
 * Event class pairing a trace varPath with its latest numeric value.
 */
package com.welnevo.gambit.events

class RecentHistoricalValueEvent(val varPath: String, val currentValue: Double)
