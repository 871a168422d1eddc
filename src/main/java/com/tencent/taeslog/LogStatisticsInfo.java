package com.tencent.taeslog;

/**
 * One module.function entry of the statistics upload.
 */
class LogStatisticsInfo {
    private String module;
    private String function;
    private long lines;
    private long bytes;
    private long timeStamp;

    void setModule(String module) {
        this.module = module;
    }

    void setFunction(String function) {
        this.function = function;
    }

    void setLines(long lines) {
        this.lines = lines;
    }

    void setBytes(long bytes) {
        this.bytes = bytes;
    }

    void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }
}
