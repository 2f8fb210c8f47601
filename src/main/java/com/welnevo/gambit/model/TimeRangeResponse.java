package com.welnevo.gambit.model;

/**
 * Gson target for a well's time range; posted on the bus as is. end is the latest time (epoch ms).
 */
public class TimeRangeResponse {
    private double start;
    private double end;

    public double getStart() {
        return start;
    }

    public double getEnd() {
        return end;
    }
}
