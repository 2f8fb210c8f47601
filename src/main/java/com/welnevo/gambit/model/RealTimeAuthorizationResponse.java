/*
 * Holds the server's reply to an authorization request: status, status message and the matching
 * request id.
 */
package com.welnevo.gambit.model;

public class RealTimeAuthorizationResponse extends RealTimeResponse {

    public static final String MESSAGE_TYPE = "AuthorizationResponse";

    public RealTimeAuthorizationResponse() {
        // for gson
    }

    @SuppressWarnings("unused")
    public RealTimeAuthorizationResponse(int status, String requestId, String statusMessage) {
        // The status fields are package-private in RealTimeResponse, so they are assigned directly
        // here.
        this.mStatus = status;
        this.setRequestId(requestId);
        this.mStatusMessage = statusMessage;
    }

}
