package com.lordaren.fireeye.crash.export.eup;

/**
 * Limits of the crash SDK: how many crashes are kept and uploaded at once, and how ANRs are
 * caught (times in milliseconds).
 */
public class CrashStrategyBean {
    private int maxStoredNum = 10;
    private int maxUploadNumGprs = 1;
    private int maxUploadNumWifi = 3;
    private long checkAnrInterval = 60000L;
    private long foregroundMsgThreshold = 5000L;
    private boolean enableCatchAnrTrace = false;

    public int getMaxStoredNum() {
        return maxStoredNum;
    }

    public void setMaxStoredNum(int maxStoredNum) {
        this.maxStoredNum = maxStoredNum;
    }

    public int getMaxUploadNumGprs() {
        return maxUploadNumGprs;
    }

    public void setMaxUploadNumGprs(int maxUploadNumGprs) {
        this.maxUploadNumGprs = maxUploadNumGprs;
    }

    public int getMaxUploadNumWifi() {
        return maxUploadNumWifi;
    }

    public void setMaxUploadNumWifi(int maxUploadNumWifi) {
        this.maxUploadNumWifi = maxUploadNumWifi;
    }

    public long getCheckAnrInterval() {
        return checkAnrInterval;
    }

    public void setCheckAnrInterval(long checkAnrInterval) {
        this.checkAnrInterval = checkAnrInterval;
    }

    public long getForegroundMsgThreshold() {
        return foregroundMsgThreshold;
    }

    public void setForegroundMsgThreshold(long foregroundMsgThreshold) {
        this.foregroundMsgThreshold = foregroundMsgThreshold;
    }

    public boolean isEnableCatchAnrTrace() {
        return enableCatchAnrTrace;
    }

    public void setEnableCatchAnrTrace(boolean enableCatchAnrTrace) {
        this.enableCatchAnrTrace = enableCatchAnrTrace;
    }
}
