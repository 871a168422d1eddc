package com.ixtatix.tme.star.z;

/**
 * Outcome of one request of the SDK: the body on success, else the identifier of the failure,
 * the HTTP return code and the error message.
 */
public final class NetworkResult {
    public final boolean success;
    public final String body;
    public final String identifier;
    public final int returnCode;
    public final String errorMessage;
    public final long costTime;

    public NetworkResult(boolean success, String body, long costTime) {
        this.success = success;
        this.body = body;
        this.identifier = "";
        this.returnCode = 200;
        this.errorMessage = "";
        this.costTime = costTime;
    }

    public NetworkResult(boolean success, String identifier, int returnCode, String errorMessage) {
        this.success = success;
        this.body = "";
        this.identifier = identifier;
        this.returnCode = returnCode;
        this.errorMessage = errorMessage;
        this.costTime = 0L;
    }
}
