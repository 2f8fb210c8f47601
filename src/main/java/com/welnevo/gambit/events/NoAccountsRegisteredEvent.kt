package com.welnevo.gambit.events

/**
 * Signals that there are no accounts registered.
 */
class NoAccountsRegisteredEvent
