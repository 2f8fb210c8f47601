/*
 * Gson-mapped depth data: depth and time points, plus per-trace value arrays keyed by string, the
 * map shape ConfiguredTrace.getAssociatedTraceValues reads.
 */
package com.welnevo.gambit.model;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class DepthDataResponse {

    /**
     * The JSON key is all lower case, unlike the field name.
     */
    @SerializedName("depthpoints")
    private Double[] depthPoints;

    private Long[] timePoints;

    private Map<String, Double[]> traces;

    public Double[] getDepthPoints() { return this.depthPoints; }

    public Long[] getTimePoints() { return this.timePoints; }

    public Map<String, Double[]> getTraces() { return this.traces; }

    public void setDepthPoints(Double[] depthPoints) { this.depthPoints = depthPoints; }
    public void setTimePoints(Long[] timePoints) { this.timePoints = timePoints; }
    public void setTraces(Map<String, Double[]> traces) { this.traces = traces; }

}
