/*
 * Builds the authorization message for the real-time connection, carrying a session id plus the
 * request id held by RealTimeMessage.
 */
package com.welnevo.gambit.model;

import com.google.gson.annotations.SerializedName;

public class RealTimeAuthorizationRequest extends RealTimeMessage {

    private static final String MESSAGE_TYPE = "AuthorizationRequest";

    @SerializedName("sessionId")
    private String mSessionId;

    @SuppressWarnings("unused")
    private RealTimeAuthorizationRequest() {
        setMessageType(MESSAGE_TYPE);
    }

    public RealTimeAuthorizationRequest(String sessionId, String requestId) {
        // Running the private constructor first stamps the fixed message type before the payload
        // fields are set.
        this();
        this.mSessionId = sessionId;
        this.setRequestId(requestId);
    }

    public String getSessionId() {
        return mSessionId;
    }

}
