// Stand-in for the chart library (com.rentavan.charts): an axis of plain numbers.
package com.rentavan.charts;

public class NumberAxis extends Axis<Double, Double> {

    @Override
    double toDouble(Double value) {
        return value;
    }

    @Override
    Double fromDouble(double value) {
        return value;
    }

    @Override
    Range<Double> createRange(double minimum, double maximum) {
        return new NumberRange(minimum, maximum);
    }
}
