/*
 * Generic wrapper for a service response: trace id, timestamp, status code, message, host,
 * acrossTime and a typed data payload. isSuccess treats status 0 as success.
 */
package com.tencent.taeslog;

/**
 * 接口返回结构
 */

class TDFModel<T> {

    /**
     * status : 0:业务成功，1或以上业务出错
     */


    private String traceId;
    private String timestamp;
    private int status;
    private String message;
    private String host;
    private long acrossTime;

    private T data;

    long getAcrossTime() {
        return acrossTime;
    }

    void setAcrossTime(long acrossTime) {
        this.acrossTime = acrossTime;
    }

    String getTraceId() {
        return traceId;
    }

    void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    String getTimestamp() {
        return timestamp;
    }

    void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    int getStatus() {
        return status;
    }

    void setStatus(int status) {
        this.status = status;
    }

    String getMessage() {
        return message;
    }

    void setMessage(String message) {
        this.message = message;
    }

    String getHost() {
        return host;
    }

    void setHost(String host) {
        this.host = host;
    }

    T getData() {
        return data;
    }

    void setData(T data) {
        this.data = data;
    }

    /**
     * Any status other than 0, including a negative one, counts as failure.
     */
    boolean isSuccess() {
        return status == 0;
    }
}
