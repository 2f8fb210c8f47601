/*
 * Empty abstract base type that declares no members or behaviour.
 */
package com.welnevo.gambit.helpers;

public abstract class HelperBase {
}
