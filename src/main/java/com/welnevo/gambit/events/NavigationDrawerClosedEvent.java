/*
 * Declares a type with no fields or methods, so an instance carries nothing beyond its class.
 */
package com.welnevo.gambit.events;

public class NavigationDrawerClosedEvent {
}
