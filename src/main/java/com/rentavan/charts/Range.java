package com.rentavan.charts;

/**
 * Describes the minimum and maximum limits of an axis.
 * <p>
 * There are comparison and mutation methods defined on Range to help with comparing other
 * limits to those on the Range instance and merging sets of disjointed limits. A
 * Range class also defines a span property.
 */
public abstract class Range<T extends Comparable<T>> {
    double maximum, minimum;

    Range(double minimum, double maximum) {
        this.minimum = minimum;
        this.maximum = maximum;
    }

    private boolean isInvalid() {
        return Double.isInfinite(minimum)
                || Double.isInfinite(maximum)
                || minimum > maximum;
    }

    /**
     * Using the absolute value moves the bound down whatever its sign. For example, -4 with factor
     * 0.5 gives -6.
     */
    private double offsetDown(double val, double factor) {
        return val - Math.abs(val) * factor;
    }

    private double offsetUp(double val, double offset) {
        return val + Math.abs(val) * offset;
    }

    // ==========================================================
    // Validation
    // ==========================================================
    /**
     * Helper method to identify null or invalid range instances.
     * <p>
     * A range is invalid if
     * <ul>
     *     <li>The minimum or the maximum is infinite, or</li>
     *     <li>The minimum is greater than maximum</li>
     * </ul>
     * @param range the {@link Range} instance to test
     * @return true if range is null or invalid, false otherwise
     */
    static boolean isNullOrInvalid(Range<?> range) {
        return range == null || range.isInvalid();
    }

    /**
     * Helper method to identify valid range instances.
     * <p>
     * A range is valid if it is not null and not invalid.
     * @param range the {@link Range} instance to test
     * @return true if range is not null and is valid, false otherwise
     */
    static boolean isValid(Range<?> range) {
        return !isNullOrInvalid(range);
    }

    // Algorithms for comparing sets of ranges
    boolean overlaps(Range<T> rhs, boolean isTouching) {
        if (rhs == null)
            return false;
        Range<T> first, second;
        if (this.minimum <= rhs.minimum) {
            first = this;
            second = rhs;
        } else {
            first = rhs;
            second = this;
        }
        // The ranges are ordered by minimum first. When touching counts, [0, 5] and [5, 8]
        // overlap. Otherwise they do not.
        if (isTouching)
            return (first.minimum + first.calculateSpan()) >= second.minimum;
        return (first.minimum + first.calculateSpan()) > second.minimum;
    }

    /**
     * Two ranges are equal when they have the same bounds, whatever their concrete type.
     * @return true if the other object is a range with the same bounds
     */
    @Override
    public boolean equals(Object o) {
        // Only the bounds are compared, so ranges of different concrete types can be equal.
        if (!(o instanceof Range))
            return false;
        Range that = (Range) o;
        return (o != null) && (that != null) && sameBounds(that);
    }

    // Mutation
    /**
     * Ensures that this range, once transformed will fit within the specified range.
     * This will mutate the Range instance. If the span of this range is larger than the
     * specified range, this range is set to the specified range.
     *
     * @param lower the lower limit of the required span
     * @param upper the upper limit of the required span
     * @return true if transformation was necessary, false otherwise
     */
    boolean clampTo(double lower, double upper) {
        boolean isDirty = false;
        double span = calculateSpan();

        // If this range is wider than the limits, it first takes the limits whole, so the shifts
        // below always keep the span within them. For example, [2, 12] clamped to [0, 5] becomes
        // [0, 5].
        if (span > upper - lower) {
            // If this range is larger than the clamping range, too bad.
            minimum = lower;
            maximum = upper;
            span = upper - lower;
            isDirty = true;
        }

        // The next two steps slide the range without changing its span. For example, [8, 10]
        // clamped to [0, 5] moves to [3, 5].
        if (minimum < lower) {
            minimum = lower;
            maximum = lower + span;
            isDirty = true;
        }

        if (maximum > upper) {
            maximum = upper;
            minimum = upper - span;
            isDirty = true;
        }

        return isDirty;
    }

    // Span
    /**
     * @return the span of this range.
     */
    double calculateSpan() {
        return maximum - minimum;
    }

    @Override
    public int hashCode() {
        long lmin = Double.doubleToLongBits(minimum);
        long lmax = Double.doubleToLongBits(maximum);
        int result = 17;
        // Each 64-bit pattern is folded into an int by XOR-ing its high and low halves.
        result = 31 * result + (int) (lmin ^ (lmin >>> 32));
        result = 31 * result + (int) (lmax ^ (lmax >>> 32));
        return result;
    }

    /**
     * Returns whether this range is empty, which has been defined as the minimum and maximum are
     * equal.
     * @return if the range is empty.
     */
    boolean isEmpty() {
        return minimum == maximum;
    }

    abstract T getMinimum();
    abstract T getMaximum();

    abstract Range<T> copyRange();

    // Include
    void includeRange(Range<T> rhs) {
        // A null or invalid range leaves this one unchanged.
        if (isNullOrInvalid(rhs))
            return;
        includeValue(rhs.minimum);
        includeValue(rhs.maximum);
    }

    // Equality
    boolean sameBounds(Range<T> rhs) {
        return (rhs != null && minimum == rhs.minimum && maximum == rhs.maximum);
    }

    /**
     * This only ever widens the range. A value already inside the bounds changes nothing.
     */
    void includeValue(double lhs) {
        if (lhs < minimum)
            minimum = lhs;
        if (lhs > maximum)
            maximum = lhs;
    }

    // Scale
    void scaleBy(double scale) {
        // Each bound moves by its own magnitude times (scale - 1), not by the span. For example,
        // [2, 10] scaled by 1.5 gives [1, 15], and a bound of 0 never moves.
        final double delta = scale - 1.0;

        minimum = offsetDown(minimum, delta);
        maximum = offsetUp(maximum, delta);
    }

    /**
     * @return the span of this range.
     */
    public double getSpan() {
        return calculateSpan();
    }

    @Override
    public String toString() {
        return String.format("[%s - %s]", getMinimum().toString(), getMaximum().toString());
    }
}
