package com.welnevo.gambit.model

/**
 * Class to hold information recieved in a deep link for a well
 *
 * @param wellGuid: The guid of the well
 */
data class WellDeepLink(
    val wellGuid: String,
    val triggeredAt: Double?
)
