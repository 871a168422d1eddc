/*
 * Holds one result as a success flag, a code, an id, a second count, a reqId, a message and a
 * timestamp. Every value has a public getter and setter, and toString prints all of them for
 * logging.
 */
package cn.zenrevik.open.base;

/**
 * Plain result holder with package-visible fields, so classes in cn.zenrevik.open.base can set them
 * without the setters.
 */
public class PauseSongResult {
    /**
     * Fields start at the Java defaults (false, 0 and null) until they are set, so an untouched
     * result reads as unsuccessful with code 0.
     */
    boolean isSuccess;
    int code;
    String id;
    long second;
    String reqId;
    String msg;
    long timestamp;

    public int getCode() {
        return code;
    }

    public String getId() {
        return id;
    }

    public String getMsg() {
        return msg;
    }

    public String getReqId() {
        return reqId;
    }

    public long getSecond() {
        return second;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setReqId(String reqId) {
        this.reqId = reqId;
    }

    public void setSecond(long second) {
        this.second = second;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        // The three string fields are wrapped in single quotes, so an unset id prints as
        // id='null'; numeric fields print bare, for example second=0 when it was never set.
        return "PauseSongResult{" +
                "isSuccess=" + isSuccess +
                ", code=" + code +
                ", id='" + id + '\'' +
                ", second=" + second +
                ", reqId='" + reqId + '\'' +
                ", msg='" + msg + '\'' +
                ", timestamp=" + timestamp +
                '}';
    }
}
