// Stand-in for the chart library (com.rentavan.charts): the list of points a series draws.
package com.rentavan.charts;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** add/addAll/clear change the points; fireUpdateHandler tells the chart to rescale and redraw. */
public class DataAdapter<Tx, Ty> {

    /** Told when the adapter's points change, so the chart can rescale and redraw. */
    interface UpdateListener {
        void onDataAdapterUpdated(DataAdapter<?, ?> adapter);
    }

    private final List<DataPoint<Tx, Ty>> points = new ArrayList<>();
    private final List<UpdateListener> listeners = new ArrayList<>();

    public void add(DataPoint<Tx, Ty> point) {
        synchronized (points) {
            points.add(point);
        }
    }

    public void addAll(Collection<? extends DataPoint<Tx, Ty>> newPoints) {
        synchronized (points) {
            points.addAll(newPoints);
        }
    }

    public void clear() {
        synchronized (points) {
            points.clear();
        }
    }

    /** A copy of the points, safe to iterate while the adapter changes. */
    List<DataPoint<Tx, Ty>> snapshot() {
        synchronized (points) {
            return new ArrayList<>(points);
        }
    }

    /** Tells the chart that the points changed. */
    public void fireUpdateHandler() {
        List<UpdateListener> copy;
        synchronized (listeners) {
            copy = new ArrayList<>(listeners);
        }
        for (UpdateListener listener : copy) {
            listener.onDataAdapterUpdated(this);
        }
    }

    void addUpdateListener(UpdateListener listener) {
        synchronized (listeners) {
            if (!listeners.contains(listener)) listeners.add(listener);
        }
    }

    void removeUpdateListener(UpdateListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }
}
