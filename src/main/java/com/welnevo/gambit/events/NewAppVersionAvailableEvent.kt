package com.welnevo.gambit.events

/**
 * Signals that there's a new app version available to download.
 */
class NewAppVersionAvailableEvent
