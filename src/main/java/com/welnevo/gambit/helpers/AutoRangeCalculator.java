/*
 * Rounds a value down, or up, to a multiple of the power of ten just below its magnitude, then
 * truncates the result to an int.
 */
package com.welnevo.gambit.helpers;

public class AutoRangeCalculator {
	
	public static double roundToDecade(double value, boolean roundUp) {
	    int decades = 0;
	    int decadeLimit = 20;
	    while (Math.abs(value) > Math.pow(10, decades) && decades < decadeLimit)
	        decades++;
	    double limitValue;
	    // Example: 347 with roundUp makes decades 3, then 2, step 100, remainder 47, floor 300,
	    // result 400; for -347 the remainder -47 becomes 53, floor -400, rounded up -300.
	    if (decades > 0){
	        decades--;
	        double decadeValue = Math.pow(10, decades);
	        double precisionValue = value % decadeValue;
	        if (value < 0) precisionValue += decadeValue;
	        limitValue = value - precisionValue;
	        if (roundUp) limitValue += decadeValue;
	    }else{
	        if (roundUp) value += 1;
	        double precisionValue = value % 1;
	        if (value < 0) precisionValue += 1;
	        limitValue = value - precisionValue;
	    }
	    return (int) limitValue;
	}
}
