/*
 * Declares an empty abstract base type with no members.
 */
package com.welnevo.gambit.fragment.chart;

public abstract class ChartBase {
}
