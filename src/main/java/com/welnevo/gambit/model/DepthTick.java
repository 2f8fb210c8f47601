/*
 * Immutable value for one tick on a depth axis, holding its domain value, bit location, on-bottom
 * flag and degree of change.
 */
package com.welnevo.gambit.model;

import androidx.annotation.NonNull;

public class DepthTick {
    private final Double mDomainValue;
    private final double mBitLocation;
    private final boolean mOnBottom;
    private final int mDegreeOfChange;

    public DepthTick(Double mDomainValue, double mBitLocation, boolean mOnBottom, int mDegreeOfChange) {
        this.mDomainValue = mDomainValue;
        this.mBitLocation = mBitLocation;
        this.mOnBottom = mOnBottom;
        this.mDegreeOfChange = mDegreeOfChange;
    }

    public double getBitLocation() {
        return mBitLocation;
    }

    public int getDegreeOfChange() {
        return mDegreeOfChange;
    }

    public Double getDomainValue() {
        return mDomainValue;
    }

    public boolean isOnBottom() {
        return mOnBottom;
    }

    public boolean isOnDecade() {
        // Uses the floating-point remainder, so 30.0 gives true, while 35.0 and 30.5 give false.
        return mBitLocation % 10 == 0;
    }

    @NonNull
    @Override
    public String toString() {
        return "DepthTick{" +
                "mDomainValue=" + mDomainValue +
                ", mBitLocation=" + mBitLocation +
                ", mOnBottom=" + mOnBottom +
                ", mDegreeOfChange=" + mDegreeOfChange +
                '}';
    }
}
