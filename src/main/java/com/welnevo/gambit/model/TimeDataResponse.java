/*
 * Holds a time-series response: an array of timestamps and a map from trace name to that trace's
 * value array.
 */
package com.welnevo.gambit.model;

import java.util.Map;

public class TimeDataResponse {

    private Long[] timestamps;

    private Map<String, Double[]> traces;

    public Long[] getTimestamps() {
        return timestamps;
    }

    public Map<String, Double[]> getTraces() {
        return this.traces;
    }

    public void setTimestamps(Long[] timestamps) {
        this.timestamps = timestamps;
    }

    public void setTraces(Map<String, Double[]> traces) {
        this.traces = traces;
    }

    /**
     * Returns null for an unknown trace name, as Map.get does. The map must be set first, or this
     * throws NullPointerException.
     */
    public Double[] getTraces(String traceName) {
        return this.traces.get(traceName);
    }

}
