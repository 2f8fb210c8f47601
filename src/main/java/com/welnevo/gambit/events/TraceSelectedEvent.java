package com.welnevo.gambit.events;

/**
 * A trace and unit picked for a box. position is the box's position, -1 for a new box.
 */
public class TraceSelectedEvent {
    public final String varPath;
    public final String unitId;
    public final int position;

    public TraceSelectedEvent(String varPath, String unitId, int position) {
        this.varPath = varPath;
        this.unitId = unitId;
        this.position = position;
    }
}
