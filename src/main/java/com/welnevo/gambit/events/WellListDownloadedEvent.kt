/*
 * Payload-free event announcing that a well list download has finished.
 */
package com.welnevo.gambit.events

class WellListDownloadedEvent
