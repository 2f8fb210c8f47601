package com.welnevo.gambit.events

import androidx.fragment.app.Fragment

/**
 * Asks the chart fragment named by fragment to refresh its memo annotations for start..end.
 */
class UpdateAnnotationsEvent(val fragment: Fragment, val start: Double, val end: Double)
