/*
 * Declares an empty abstract activity base class with no members.
 */
package com.welnevo.gambit.activity;

public abstract class GambitActivityBase
{
}
