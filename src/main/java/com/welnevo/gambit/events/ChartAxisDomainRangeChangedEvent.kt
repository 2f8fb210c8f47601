/*
 * Bundles a Fragment with a minimum and a maximum Double, all read-only.
 */
package com.welnevo.gambit.events

import androidx.fragment.app.Fragment

class ChartAxisDomainRangeChangedEvent(val fragment: Fragment, val minimum: Double, val maximum: Double)
