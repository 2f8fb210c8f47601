package com.welnevo.gambit.events

/**
 * Tells which trace varPaths should be updated.
 * @param varPaths A list of varPaths (a List<String>).
 */
class SubscriptionRequestEvent(val varPaths: List<String>)
