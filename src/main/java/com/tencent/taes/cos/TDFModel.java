/*
 * Generic envelope that CosServer.getCosInfo returns: status, message, host, time and trace fields
 * around a typed data payload. CosUploadManager checks for a status of 0 and non-null data before
 * it reads the payload, and isSuccess() applies the same status test.
 */
package com.tencent.taes.cos;

class TDFModel<T> {
    private long acrossTime;
    private T data;
    private String host;
    private String message;
    private int status;
    private String timestamp;
    private String traceId;

    TDFModel() {
    }

    long getAcrossTime() {
        return this.acrossTime;
    }

    T getData() {
        return this.data;
    }

    String getHost() {
        return this.host;
    }

    String getMessage() {
        return this.message;
    }

    int getStatus() {
        return this.status;
    }

    String getTimestamp() {
        return this.timestamp;
    }

    String getTraceId() {
        return this.traceId;
    }

    /**
     * Looks only at status; a reply can pass this with null data, which CosUploadManager checks
     * separately.
     */
    boolean isSuccess() {
        return this.status == 0;
    }

    void setAcrossTime(long acrossTime) {
        this.acrossTime = acrossTime;
    }

    void setData(T t) {
        this.data = t;
    }

    void setHost(String host) {
        this.host = host;
    }

    void setMessage(String message) {
        this.message = message;
    }

    void setStatus(int status) {
        this.status = status;
    }

    void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    void setTraceId(String traceId) {
        this.traceId = traceId;
    }
}
