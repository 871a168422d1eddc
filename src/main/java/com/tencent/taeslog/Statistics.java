package com.tencent.taeslog;

/**
 * Line and byte statistics of the log output, reported each period and uploaded.
 */
public interface Statistics {

    void open(long period);

    void close();

    void initUpload(String wecarId, String channel, String deviceId, String userId) throws IllegalArgumentException;

    void startUpload(long period);

    void stopUpload();

    void setLinesThreshold(String module, long lines);

    void setLinesThreshold(String module, String function, long lines);

    void setBytesThreshold(String module, long bytes);

    void setBytesThreshold(String module, String function, long bytes);
}
