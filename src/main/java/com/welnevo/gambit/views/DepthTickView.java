/*
 * Pairs a depth tick with the y position it is drawn at and whether it gets a text label. The tick
 * and position are fixed at construction, while the label flag can be changed later through
 * setHasLabel.
 */
package com.welnevo.gambit.views;

import androidx.annotation.NonNull;

import com.welnevo.gambit.model.DepthTick;

public class DepthTickView {

    private final DepthTick depthTick;

    /**
     * This bool indicates whether this tick should draw a text label.
     */
    private boolean hasLabel;
    private final float yPosition;

    public DepthTickView(DepthTick depthTick, boolean hasLabel, float yPosition) {
        this.depthTick = depthTick;
        this.hasLabel = hasLabel;
        this.yPosition = yPosition;
    }
    public void setHasLabel(boolean hasLabel)
    {
        this.hasLabel = hasLabel;
    }
    public DepthTick getDepthTick(){
        return this.depthTick;
    }
    public boolean getHasLabel(){
        return hasLabel;
    }
    public float getY(){
        return this.yPosition;
    }

    @NonNull
    @Override
    public String toString() {
        // The labels in this text carry an m prefix that the fields themselves do not have.
        return "DepthTickView{" +
                "mDepthTick=" + depthTick +
                ", mHasLabel=" + hasLabel +
                ", mY=" + yPosition +
                '}';
    }


}
