/*
 * Declares an empty abstract class with no members or behavior.
 */
package com.welnevo.gambit.views;

public abstract class ViewBaseMarker {

}
