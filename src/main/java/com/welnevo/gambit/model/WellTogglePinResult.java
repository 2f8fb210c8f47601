package com.welnevo.gambit.model;

/**
 * Holds the guid of a well and its pinned state after a pin toggle, either filled field by field
 * through setters or set at once through the two-argument constructor.
 */
public class WellTogglePinResult {
    private String guid;

    private boolean pinned;

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public boolean isPinned() {
        return pinned;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    public WellTogglePinResult() {
    }

    public WellTogglePinResult(final boolean pinned, final String guid) {
        this.pinned = pinned;
        this.guid = guid;
    }
}
