/*
 * Declares an empty class, so no state travels with its instances.
 */
package com.welnevo.gambit.events

class DepthModeUpdateRequestedEvent
