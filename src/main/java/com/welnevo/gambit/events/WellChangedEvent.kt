/*
 * Event announcing a switch to another well, carrying the new well.
 */
package com.welnevo.gambit.events

import com.welnevo.gambit.model.Well

class WellChangedEvent(val well: Well)
