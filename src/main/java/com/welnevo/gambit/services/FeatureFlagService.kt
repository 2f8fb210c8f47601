/*
 * Contract for two feature-flag checks and a reset.
 */
package com.welnevo.gambit.services

interface FeatureFlagService {
    fun isNotificationUiEnabled(): Boolean 
    fun tvdEnabled(): Boolean
    fun reset()
}
