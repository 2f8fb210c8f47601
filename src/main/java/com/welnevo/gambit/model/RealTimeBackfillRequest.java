/*
 * Describes a request for past data on a well from a start time onward, for one domain type and a
 * list of channel requests. Both constructors fix the message type, and the request id goes to the
 * inherited field.
 */
package com.welnevo.gambit.model;

import androidx.annotation.Nullable;

import java.util.List;

public class RealTimeBackfillRequest extends RealTimeMessage {

    private static final String MESSAGE_TYPE = "BackfillRequest";

    @Nullable
    private final String wellGuid;

    private final long startTime;

    @Nullable
    private final String domainType;

    private List<RealTimeChannelRequest> channels;

    /**
     * Every constructor must assign each final field, so this one sets null and zero. Only
     * channels can change afterwards, through setChannels.
     */
    public RealTimeBackfillRequest() {
        setMessageType(MESSAGE_TYPE);
        this.wellGuid = null;
        this.startTime = 0L;
        this.domainType = null;
    }

    public List<RealTimeChannelRequest> getChannels() {
        return channels;
    }

    @Nullable
    public String getDomainType() {
        return domainType;
    }

    public long getStartTime() {
        return startTime;
    }

    @Nullable
    public String getWellGuid() {
        return wellGuid;
    }

    public void setChannels(List<RealTimeChannelRequest> channels) {
        this.channels = channels;
    }

    public RealTimeBackfillRequest(String wellGuid, long startTime, String domainType, String requestId,
                                   List<RealTimeChannelRequest> channels) {
        setMessageType(MESSAGE_TYPE);
        this.wellGuid = wellGuid;
        this.startTime = startTime;
        this.domainType = domainType;
        this.channels = channels;
        this.setRequestId(requestId);
    }

}
