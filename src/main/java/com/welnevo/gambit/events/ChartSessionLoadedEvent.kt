/*
 * Carries one ChartSession, set once at construction and never reassigned.
 */
package com.welnevo.gambit.events

import com.welnevo.gambit.fragment.chart.ChartSession

class ChartSessionLoadedEvent(val chartSession: ChartSession)
