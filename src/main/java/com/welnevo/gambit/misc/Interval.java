package com.welnevo.gambit.misc;

/**
 * Represents a generic interval. The interval can be closed or open at each endpoint,
 * and can optionally include a value to represent the range.
 *
 * @param <T> the class of the optional value represented in an interval.
 */
public final class Interval<T> implements Comparable<Interval> {
    /**
     * Specifies whether either endpoint of the interval is excluded.
     * True means an endpoint is excluded (open) and false means it's included (closed).
     */
    private boolean lowExcluded;
    private boolean highExcluded;

    /**
     * Specifies the endpoints of the interval.
     */
    private double low;

    private double high;

    /**
     * Optional value representing this interval.
     */
    private Object value;

    /**
     * Tests if given a string contains a delimiter character.
     *
     * @param s The string in which to search for a delimiter.
     * @return Whether or not the string contains a delimiter character.
     */
    private static boolean containsDelimiter(String s) {
        // These characters have meaning in the toString form. A value containing any of them is
        // quoted there.
        char[] delimiters = ";,()[]\"'".toCharArray();

        for (char delimiter : delimiters) {
            if (s.indexOf(delimiter) != -1) {
                return true;
            }
        }

        return false;
    }

    /**
     * Constructor for a closed interval without a given value. Calls the private constructor.
     *
     * @param lowEndpoint
     * @param highEndpoint
     */
    public Interval(double lowEndpoint, double highEndpoint) {
        this(lowEndpoint, highEndpoint, false, false, null);
    }

    /**
     * Constructor for a closed interval with a given value. Calls the private constructor.
     *
     * @param lowEndpoint
     * @param highEndpoint
     * @param value         The optional value to represent this interval.
     */
    public Interval(double lowEndpoint, double highEndpoint, Object value) {
        this(lowEndpoint, highEndpoint, false, false, value);
    }

    /**
     * Private constructor for an interval. Used by public constructors.
     *
     * @param lowEndpoint
     * @param highEndpoint
     * @param lowExclusive
     * @param highExclusive
     * @param value         The optional value to represent this interval.
     */
    private Interval(double lowEndpoint, double highEndpoint, boolean lowExclusive, boolean highExclusive, Object value) {
        // Equal endpoints are allowed and give a single-point interval.
        if (lowEndpoint > highEndpoint) {
            throw new IllegalArgumentException("The left endpoint of the interval must be less than the right endpoint.");
        }

        this.low = lowEndpoint;
        this.high = highEndpoint;
        this.lowExcluded = lowExclusive;
        this.highExcluded = highExclusive;
        this.value = value;
    }

    /**
     * Compares this interval to another interval.
     *
     * @param i The interval to compare to.
     * @return -1 if this interval completely precedes the other, 1 if it completely follows it,
     * and 0 if the intervals overlap.
     */
    @Override
    public int compareTo(Interval i) {
        // Only disjoint intervals get a nonzero result. Any overlap gives 0, so 0 is not
        // transitive: [0,2]~[1,3] and [1,3]~[2.5,4], yet [0,2] < [2.5,4].
        if (this.high < i.low) {
            return -1;
        } else if (this.high <= i.low && (this.highExcluded || i.lowExcluded)) {
            return -1;
        } else if (i.high < this.low) {
            return 1;
        } else if (i.high <= this.low && (i.highExcluded || this.lowExcluded)) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Checks if given object is equal to this one.
     *
     * @param obj Object to compare this interval to.
     * @return Whether or not the other is equal to this interval.
     */
    @Override
    public boolean equals(Object obj) {
        // An exact class match is required, so subclasses are never equal.
        if (obj == null || !obj.getClass().equals(Interval.class)) {
            return false;
        }

        Interval<?> other = (Interval) obj;

        // The value is not compared, so intervals with the same bounds and flags are equal
        // whatever they hold. hashCode also leaves the value out.
        if ((this.low != other.low) || this.high != other.high ||
                this.lowExcluded != other.lowExcluded ||
                this.highExcluded != other.highExcluded) {
            return false;
        }

        return true;
    }

    /**
     * Gets highest value in interval.
     */
    public double getHigh() {
        return high;
    }

    /**
     * Gets lowest value in interval.
     */
    public double getLow() {
        return low;
    }

    /**
     * Gets value represented by interval. Can be up to caller to cast.
     */
    public T getValue() {
        // The cast is unchecked, so a wrong T only fails where the caller uses the result.
        return (T) value;
    }

    /**
     * Hashes interval.
     */
    @Override
    public int hashCode() {
        int hash = 7;

        // This folds the 64-bit pattern of the double into an int, as Double.hashCode does.
        hash = 97 * hash + (int) (Double.doubleToLongBits(this.low) ^ (Double.doubleToLongBits(this.low) >>> 32));
        hash = 97 * hash + (int) (Double.doubleToLongBits(this.high) ^ (Double.doubleToLongBits(this.high) >>> 32));
        hash = 97 * hash + (this.lowExcluded ? 1 : 0);
        hash = 97 * hash + (this.highExcluded ? 1 : 0);

        return hash;
    }

    /**
     * Checks if this interval is open on top.
     */
    public boolean isHighExcluded() {
        return highExcluded;
    }

    /**
     * Checks if this interval is open on the low end.
     */
    public boolean isLowExcluded() {
        return lowExcluded;
    }

    /**
     * Creates string representation of interval.
     *
     * @return String representation of interval.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();

        sb.append(this.lowExcluded ? '(' : '[');
        sb.append(this.low);
        sb.append(", ");
        sb.append(this.high);

        if (this.value != null) {
            sb.append(", ");

            String valueString = this.value.toString();

            // Blank values are quoted so they stay visible. Backslashes are escaped before quotes
            // so the added escapes are not doubled. For example, a"b becomes "a\"b".
            if (containsDelimiter(valueString) || valueString.trim().isEmpty()) {
                sb.append('"');
                sb.append(valueString.replace("\\", "\\\\").replace("\"", "\\\""));
                sb.append('"');
            } else {
                sb.append(valueString);
            }
        }

        sb.append(this.highExcluded ? ')' : ']');

        return sb.toString();
    }
}
