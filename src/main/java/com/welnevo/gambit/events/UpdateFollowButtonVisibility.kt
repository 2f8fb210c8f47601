/*
 * Event carrying whether the follow button should be shown or hidden.
 */
package com.welnevo.gambit.events

data class UpdateFollowButtonVisibility(val isVisible: Boolean)
