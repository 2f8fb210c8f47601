/*
 * Event class with no fields; only its type is the signal.
 */
package com.welnevo.gambit.events

class MemoCreatedEvent
