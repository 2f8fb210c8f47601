/*
 * Event with no payload that signals a change to a well's data.
 */
package com.welnevo.gambit.events

class WellDataChangedEvent
