package com.welnevo.gambit.model;

/**
 * One trace value of a real-time update: id is the trace's var path.
 */
public class RealTimeTrace {
    private String id;
    private Double value;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Double getValue() {
        return value;
    }

    public void setValue(Double value) {
        this.value = value;
    }
}
