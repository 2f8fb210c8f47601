package com.welnevo.gambit.adapters;

import com.rentavan.charts.DataAdapter;
import com.rentavan.charts.DataPoint;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Holds every point of one trace by its domain value (the negated value on the chart's domain
 * axis); a later point at the same domain value replaces the earlier one. The chart is given only
 * the points inside the domain range, and only when fireUpdates runs, so points can be added in
 * bulk and shown in one redraw.
 */
public abstract class DomainDataAdapter extends DataAdapter<Double, Double> {

    private final TreeMap<Double, DataPoint<Double, Double>> pointsByDomain = new TreeMap<>();
    private double domainLow = Double.NEGATIVE_INFINITY;
    private double domainHigh = Double.POSITIVE_INFINITY;
    private boolean needsRefresh = false;
    private boolean destroyed = false;

    /** The point's domain value, as stored on the chart's domain axis. */
    protected abstract double domainOf(DataPoint<Double, Double> point);

    /** The trace value a point shows. */
    protected abstract Double valueOf(DataPoint<Double, Double> point);

    @Override
    public synchronized void add(DataPoint<Double, Double> point) {
        if (destroyed) return;
        pointsByDomain.put(domainOf(point), point);
        needsRefresh = true;
    }

    @SuppressWarnings("unchecked")
    public synchronized void addAll(List<DataPoint> points) {
        if (destroyed) return;
        for (DataPoint point : points) {
            pointsByDomain.put(domainOf(point), point);
        }
        needsRefresh = true;
    }

    /** Drops every point, and takes them off the chart. */
    @Override
    public synchronized void clear() {
        pointsByDomain.clear();
        needsRefresh = false;
        super.clear();
        fireUpdateHandler();
    }

    /** Hands the points inside the domain range to the chart, when they changed since the last time. */
    public synchronized void fireUpdates() {
        if (destroyed || !needsRefresh) return;
        needsRefresh = false;
        List<DataPoint<Double, Double>> visible = new ArrayList<>(pointsByDomain.subMap(domainLow, true, domainHigh, true).values());
        super.clear();
        super.addAll(visible);
        fireUpdateHandler();
    }

    /**
     * Limits the points given to the chart to the domain values between the two bounds (in
     * either order), and shows that range at once when it changed.
     */
    public synchronized void setDomainRange(double first, double second) {
        double low = Math.min(first, second);
        double high = Math.max(first, second);
        if (low == domainLow && high == domainHigh) return;
        domainLow = low;
        domainHigh = high;
        needsRefresh = true;
        fireUpdates();
    }

    /** Marks the chart's points stale; with clearData the stored points are dropped too (they are loaded again). */
    public synchronized void invalidate(boolean clearData) {
        if (clearData) pointsByDomain.clear();
        needsRefresh = true;
    }

    /** With true, the next fireUpdates hands the points to the chart even when nothing was added. */
    public synchronized void setNeedsRefresh(boolean needsRefresh) {
        this.needsRefresh = needsRefresh;
    }

    public synchronized void onDestroy() {
        destroyed = true;
        pointsByDomain.clear();
        super.clear();
    }

    /** The point nearest to the domain value, or null when the value lies outside the points held. */
    protected synchronized DataPoint<Double, Double> nearestPoint(Double domain) {
        if (domain == null || pointsByDomain.isEmpty()) return null;
        if (domain < pointsByDomain.firstKey() || domain > pointsByDomain.lastKey()) return null;
        Map.Entry<Double, DataPoint<Double, Double>> floor = pointsByDomain.floorEntry(domain);
        Map.Entry<Double, DataPoint<Double, Double>> ceiling = pointsByDomain.ceilingEntry(domain);
        if (floor == null) return ceiling.getValue();
        if (ceiling == null) return floor.getValue();
        return domain - floor.getKey() <= ceiling.getKey() - domain ? floor.getValue() : ceiling.getValue();
    }

    /** The trace value at the domain value (the nearest point's), or null. */
    public Double getValueAt(Double domain) {
        DataPoint<Double, Double> point = nearestPoint(domain);
        return point == null ? null : valueOf(point);
    }
}
