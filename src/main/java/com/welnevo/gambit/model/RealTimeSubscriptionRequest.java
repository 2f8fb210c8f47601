/*
 * Builds a request that adds channels to, or removes them from, a well's live data stream in a
 * given domain. The public constructor runs the private one first, so the message type is set
 * before the caller's fields. Gson can also use that private constructor, which gives it the same
 * type. Setters let a caller reuse one request, for example switching the modification type from
 * add to remove for the same channels.
 */
package com.welnevo.gambit.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RealTimeSubscriptionRequest extends RealTimeMessage {

    // Modification types to specify to the server whether the listed channels should be added to the data stream
    // or removed from the data stream.
    public static final String MODIFICATION_TYPE_ADD = "add";

    public static final String MODIFICATION_TYPE_REMOVE = "remove";

    /**
     * Channel and domain identifiers for callers that build requests; this class does not read
     * them itself.
     */
    public static final String CHANNEL_TYPE_BIT_DEPTH = "Drilling.BitLocation";

    public static final String CHANNEL_TYPE_DRILLING_DEPTH = "Drilling.Depth";

    public static final String DOMAIN_TYPE_DRILLING_TIME = "Drilling.Time";

    private static final String MESSAGE_TYPE = "SubscriptionRequest";

    @SerializedName("wellGuid")
    private String mWellGuid;

    @SerializedName("modificationType")
    private String mModificationType;

    @SerializedName("domainType")
    private String mDomainType;

    /**
     * Gson serializes each entry's id together with its derived summarization strategy.
     */
    @SerializedName("channels")
    private List<RealTimeChannelRequest> mChannels;

    public RealTimeSubscriptionRequest(String modificationType, String wellGuid, List<RealTimeChannelRequest>
        channels, String domainType, String requestId) {
        this();
        this.mModificationType = modificationType;
        this.mWellGuid = wellGuid;
        this.mChannels = channels;
        this.mDomainType = domainType;
        this.setRequestId(requestId);
    }

    public List<RealTimeChannelRequest> getChannels() {
        return mChannels;
    }

    public String getDomainType() {
        return mDomainType;
    }

    public String getModificationType() {
        return mModificationType;
    }

    public String getWellGuid() {
        return mWellGuid;
    }

    public void setChannels(List<RealTimeChannelRequest> channels) {
        this.mChannels = channels;
    }

    public void setDomainType(String domainType) {
        this.mDomainType = domainType;
    }

    public void setModificationType(String modificationType) {
        this.mModificationType = modificationType;
    }

    public void setWellGuid(String wellGuid) {
        this.mWellGuid = wellGuid;
    }

    private RealTimeSubscriptionRequest() {
        setMessageType(MESSAGE_TYPE);
    }
}
