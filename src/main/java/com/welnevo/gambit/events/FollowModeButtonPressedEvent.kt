/*
 * Carries a Fragment reference that may be null.
 */
package com.welnevo.gambit.events

import androidx.fragment.app.Fragment

class FollowModeButtonPressedEvent(val fragment: Fragment?)
