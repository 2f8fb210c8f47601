/*
 * Holds a single Fragment reference in a read-only constructor property.
 */
package com.welnevo.gambit.events

import androidx.fragment.app.Fragment

class ChartInteractionEvent(val fragment: Fragment)
