/*
 * Holds a quota record, a token plus accompanyTime, useNum, numCount and a timestamp, read and
 * written through plain accessors, with toString giving a one-line dump for logs.
 */
package app.bean;

public final class AccompanyQuota {
    private String token;

    /**
     * Every numeric field starts at -1, so a value the source never set reads as -1 rather than 0.
     */
    private int accompanyTime = -1;

    private int useNum = -1;

    private int numCount = -1;

    private long timestamp = -1L;

    public final int getAccompanyTime() {
        return this.accompanyTime;
    }

    public final int getNumCount() {
        return this.numCount;
    }

    public final long getTimestamp() {
        return this.timestamp;
    }

    public final String getToken() {
        return this.token;
    }

    public final int getUseNum() {
        return this.useNum;
    }

    public final void setAccompanyTime(int accompanyTime) {
        this.accompanyTime = accompanyTime;
    }

    public final void setNumCount(int numCount) {
        this.numCount = numCount;
    }

    public final void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public final void setToken(String token) {
        this.token = token;
    }

    public final void setUseNum(int useNum) {
        this.useNum = useNum;
    }

    @Override
    public String toString() {
        // The token comes last and prints as "null" when it is unset.
        return "accompanyTime:" + this.accompanyTime + ",useNum:" + this.useNum + ",numCount:" + this.numCount + ",timestamp:" + this.timestamp + ",token:" + this.token;
    }
}
