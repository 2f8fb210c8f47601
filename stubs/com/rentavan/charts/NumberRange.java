// Stand-in for the chart library (com.rentavan.charts): a numeric range.
package com.rentavan.charts;

public class NumberRange extends Range<Double> {

    public NumberRange(Double minimum, Double maximum) {
        super(minimum, maximum);
    }

    @Override
    public Double getMinimum() {
        return minimum;
    }

    @Override
    public Double getMaximum() {
        return maximum;
    }

    @Override
    Range<Double> copyRange() {
        return new NumberRange(minimum, maximum);
    }
}
