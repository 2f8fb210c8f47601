/*
 * Holds one displayed reading for a trace: its value, the unit it is shown in and the unit the
 * system reports it in. It converts between those units when the value is read.
 */
package com.welnevo.gambit.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class BoxItem {
    private String mLongName;
    private Double mValue;
    private boolean mIsNewSubscription;
    private Trace mTrace;
    private String mVarPath;
    private Unit mBoxUnit;
    private Unit mSystemUnit;

    public Unit getBoxUnit() {
        return mBoxUnit;
    }

    public String getLongName() {
        return mLongName;
    }

    public Unit getSystemUnit() {
        return mSystemUnit;
    }

    @Nullable
    public Trace getTrace() {
        return mTrace;
    }

    public Double getValue() {
        return mValue;
    }

    public Double getValueConverted() {
        // Converts from the system unit to the box unit only when the value, the box unit and its
        // id are set and the two ids differ. Otherwise it returns the raw value, which may be
        // null. The system unit and its id must be non-null once the first three checks pass.
        if (mValue != null && mBoxUnit != null && mBoxUnit.getUnitId() != null && !mSystemUnit.getUnitId().equals(mBoxUnit.getUnitId())) {
            return mSystemUnit.convertToUnit(mValue, mBoxUnit);
        }

        return mValue;
    }

    public String getVarPath() {
        return mVarPath;
    }

    public boolean isNewSubscription() {
        return mIsNewSubscription;
    }

    public void setBoxUnit(Unit boxUnit) {
        this.mBoxUnit = boxUnit;
    }

    public void setNewSubscription(boolean newSubscription) {
        this.mIsNewSubscription = newSubscription;
    }

    public void setSystemUnit(Unit systemUnit) {
        this.mSystemUnit = systemUnit;
    }

    public void setTrace(@NonNull Trace trace) {
        // The long name is copied from the trace here, so it changes only through this setter.
        this.mTrace = trace;
        this.mLongName = trace.getLongName();
    }

    public void setValue(Double value) {
        this.mValue = value;
    }

    public void setVarPath(String mVarPath) {
        this.mVarPath = mVarPath;
    }

}
