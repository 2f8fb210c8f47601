/*
 * Bundles a Fragment, an Axis.MotionState, and a min and max Double pair, all read-only.
 */
package com.welnevo.gambit.events

import androidx.fragment.app.Fragment
import com.rentavan.charts.Axis

class DomainAxisMotionStoppedEvent(
    val fragment: Fragment,
    val motionState: Axis.MotionState,
    val min: Double,
    val max: Double
)
