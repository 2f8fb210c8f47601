package com.welnevo.gambit.model;

/**
 * Gson target for a well's depth range; posted on the bus as is.
 */
public class DepthRangeResponse {
    private double start;
    private double end;

    public double getStart() {
        return start;
    }

    public double getEnd() {
        return end;
    }
}
