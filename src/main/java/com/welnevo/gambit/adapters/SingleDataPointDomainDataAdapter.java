package com.welnevo.gambit.adapters;

import com.rentavan.charts.DataPoint;

/**
 * Points of a line trace: x is the trace value, y the (negated) domain value.
 */
public class SingleDataPointDomainDataAdapter extends DomainDataAdapter {

    @Override
    protected double domainOf(DataPoint<Double, Double> point) {
        return point.getY();
    }

    @Override
    protected Double valueOf(DataPoint<Double, Double> point) {
        return point.getX();
    }
}
