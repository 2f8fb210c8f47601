/*
 * Holds the server's answer to a subscription request: the status and message from
 * RealTimeResponse, plus a well id and a list of channel entries.
 */
package com.welnevo.gambit.model;

import java.util.List;

public class RealTimeSubscriptionResponse extends RealTimeResponse {

    public static final String MESSAGE_TYPE = "SubscriptionResponse";

    private List<RealTimeChannel> channels;

    private String wellGuid;

    public RealTimeSubscriptionResponse() {
        // for gson
    }

    public List<RealTimeChannel> getChannels() {
        return channels;
    }

    public String getWellGuid() {
        return wellGuid;
    }

    public void setChannels(List<RealTimeChannel> channels) {
        this.channels = channels;
    }

    public void setWellGuid(String wellGuid) {
        this.wellGuid = wellGuid;
    }

    @SuppressWarnings("unused")
    public RealTimeSubscriptionResponse(int status, String requestId, String statusMessage) {
        // Builds a response without JSON by assigning the package-private status fields directly;
        // channels and wellGuid stay null.
        this.mStatus = status;
        this.setRequestId(requestId);
        this.mStatusMessage = statusMessage;
    }

}
