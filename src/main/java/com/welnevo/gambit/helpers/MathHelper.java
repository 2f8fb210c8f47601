package com.welnevo.gambit.helpers;

public class MathHelper {
    
	/**
	 * Linear interpolation
	 * @param x		X value to interpolate
	 * @param x1	X value at start 
	 * @param y1	Y value at start
	 * @param x2	X value at end
	 * @param y2	Y value at end
	 * @return		interpolated Y value at x
	 */
	public static double interpolate(double x, double x1,
									 double y1, double x2, double y2) {
		// If x2 equals x1 this divides by zero and yields infinity or NaN with no exception.
		// Example: x=100 between (99.6, 1000) and (100.4, 1010) gives 1005.
		double slope = (x - x1) / (x2 - x1);
		double diffY = y2 - y1;

		return y1 + slope * diffY;
	}
}
