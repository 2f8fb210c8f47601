/*
 * Base of every real-time message, holding the JSON messageType and requestId. Subclasses set both
 * through package-private setters, so code outside the model package can read them but not change
 * them.
 */
package com.welnevo.gambit.model;

import com.google.gson.annotations.SerializedName;

public class RealTimeMessage {

    @SerializedName("messageType")
    private String messageType;

    @SerializedName("requestId")
    private String requestId;

    public String getMessageType() {
        return messageType;
    }

    public String getRequestId() {
        return requestId;
    }

    void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    void setRequestId(String requestId) {
        this.requestId = requestId;
    }

}
