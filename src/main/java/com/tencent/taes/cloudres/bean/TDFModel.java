package com.tencent.taes.cloudres.bean;

/**
 * Response envelope of the cloud resource service: status 0 means success, data holds the answer.
 */
public class TDFModel<T> {

    private String traceId;

    private String timestamp;

    private int status;

    private String message;

    private T data;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
