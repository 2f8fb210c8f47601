/*
 * Wraps a mutable list of Fragments, and isFragmentVisible answers by checking whether that list
 * contains the given fragment.
 */
package com.welnevo.gambit.events

import androidx.fragment.app.Fragment

class ChartVisibilityEvent(val visibleFragments: ArrayList<Fragment>) {
    fun isFragmentVisible(fragment: Fragment): Boolean {
        return visibleFragments.contains(fragment)
    }
}
