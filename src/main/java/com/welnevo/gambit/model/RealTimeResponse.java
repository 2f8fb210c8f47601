/*
 * Adds a numeric status and a status message to a real-time message. The fields are
 * package-private so same-package responses can assign them directly in their constructors.
 */
package com.welnevo.gambit.model;

import com.google.gson.annotations.SerializedName;

public class RealTimeResponse extends RealTimeMessage {

    /**
     * Defaults to 0 when the JSON has no status key.
     */
    @SerializedName("status")
    int mStatus;

    @SuppressWarnings("WeakerAccess")
    @SerializedName("statusMessage")
    String mStatusMessage;

    public int getStatus() {
        return mStatus;
    }

    @SuppressWarnings("WeakerAccess")
    public String getStatusMessage() {
        return mStatusMessage;
    }

    public void setStatus(int mStatus) {
        this.mStatus = mStatus;
    }

    public void setStatusMessage(String mStatusMessage) {
        this.mStatusMessage = mStatusMessage;
    }

}
