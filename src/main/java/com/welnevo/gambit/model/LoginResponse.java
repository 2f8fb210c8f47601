/*
 * Gson-mapped login reply with a status code, message and session token; the constants name the
 * status codes it is compared against.
 */
package com.welnevo.gambit.model;

import com.google.gson.annotations.SerializedName;

public class LoginResponse {

    public static final int STATUS_SUCCESS = 200;
    public static final int STATUS_BAD_REQUEST = 400;
    public static final int STATUS_UNAUTHORIZED = 401;
    public static final int STATUS_UNVERIFIED_EMAIL = 403;

    private int status;
    private String message;

    /**
     * Read from the session_token JSON key.
     */
    @SerializedName("session_token")
    private String sessionToken;

    public String getMessage() {
        return message;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public int getStatus() {
        return status;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
