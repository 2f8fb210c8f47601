package com.welnevo.gambit.adapters;

import com.rentavan.charts.DataPoint;
import com.rentavan.charts.MultiValueDataPoint;

/**
 * Points of a band trace (a trace with an associated trace): x is the (negated) domain value,
 * with a low and a high value. The value of a point is its high value.
 */
public class MultiDataPointDomainDataAdapter extends DomainDataAdapter {

    @Override
    protected double domainOf(DataPoint<Double, Double> point) {
        return point.getX();
    }

    @Override
    protected Double valueOf(DataPoint<Double, Double> point) {
        return point.getY();
    }

    public Double getLowValueAt(Double domain) {
        DataPoint<Double, Double> point = nearestPoint(domain);
        return point instanceof MultiValueDataPoint ? ((MultiValueDataPoint<Double, Double>) point).getLow() : null;
    }

    public Double getHighValueAt(Double domain) {
        DataPoint<Double, Double> point = nearestPoint(domain);
        return point instanceof MultiValueDataPoint ? ((MultiValueDataPoint<Double, Double>) point).getHigh() : null;
    }
}
