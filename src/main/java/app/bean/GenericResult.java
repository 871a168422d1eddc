/*
 * Wraps a payload of type T with a status code, message, timestamp, extra text and the underlying
 * HttpResult, and isOk reads success from the code alone.
 */
package app.bean;

import cn.zenrevik.base.http.HttpResult;

public class GenericResult<T> {
    /**
     * A new result starts as a success, with code 0, message "success" and valid true, until
     * setters overwrite them.
     */
    private int code = 0;

    private String message = "success";

    private long timestamp = 0L;

    private T data;

    private String extra;

    private HttpResult httpResult;

    private boolean valid = true;

    private boolean silent = false;

    /**
     * These two fields are public and have no accessors, so they are set and read directly.
     */
    public String traceId;

    public long costTime;

    public boolean isValid() {
        return this.valid;
    }

    public int getCode() {
        return this.code;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public T getData() {
        return this.data;
    }

    public String getExtra() {
        return this.extra;
    }

    public HttpResult getHttpResult() {
        return this.httpResult;
    }

    public String getMessage() {
        return this.message;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setHttpResult(HttpResult httpResult) {
        this.httpResult = httpResult;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public boolean isOk() {
        // Only code 0 counts as OK, and valid and message play no part, so a result can be OK yet
        // marked invalid.
        return (this.code == 0);
    }

    @Override
    public String toString() {
        // Data, timestamp and the HTTP result are left out, so a log line never prints the
        // payload.
        return "code: " + this.code + " message: " + this.message + " extra: " + this.extra;
    }
}
