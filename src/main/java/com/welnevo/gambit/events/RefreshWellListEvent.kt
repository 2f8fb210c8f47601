package com.welnevo.gambit.events

/**
 * Signals the need to refresh the well list.
 */
class RefreshWellListEvent
