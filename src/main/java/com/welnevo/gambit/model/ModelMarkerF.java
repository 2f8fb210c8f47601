/*
 * Empty abstract class with no members, state or behavior of its own.
 */
package com.welnevo.gambit.model;

public abstract class ModelMarkerF {
}
