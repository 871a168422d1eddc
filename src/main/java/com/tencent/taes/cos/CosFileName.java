package com.tencent.taes.cos;

/**
 * Holds the fields of an upload file name; each unset field prints as the text "null".
 */
public class CosFileName {
    /**
     * This is the literal four-character word, not a null reference.
     */
    private static final String NULL = "null";
    private String appVer = NULL;
    private String channel = NULL;
    private String deviceId = NULL;
    private String endTime = NULL;
    private String key0 = NULL;
    private String key1 = NULL;
    private String pkgName = NULL;
    private String startTime = NULL;
    private String taskId = NULL;
    private String userId = NULL;
    private String wecarId = NULL;

    public CosFileName() {
    }

    public String getAppVer() {
        return this.appVer;
    }

    public String getChannel() {
        return this.channel;
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    public String getEndTime() {
        return this.endTime;
    }

    public String getKey0() {
        return this.key0;
    }

    public String getKey1() {
        return this.key1;
    }

    public String getPkgName() {
        return this.pkgName;
    }

    public String getStartTime() {
        return this.startTime;
    }

    public String getTaskId() {
        return this.taskId;
    }

    public String getUserId() {
        return this.userId;
    }

    public String getWecarId() {
        return this.wecarId;
    }

    public void setAppVer(String str) {
        this.appVer = str;
    }

    public void setChannel(String str) {
        this.channel = str;
    }

    public void setDeviceId(String str) {
        this.deviceId = str;
    }

    public void setEndTime(String str) {
        this.endTime = str;
    }

    public void setKey0(String str) {
        this.key0 = str;
    }

    public void setKey1(String str) {
        this.key1 = str;
    }

    public void setPkgName(String str) {
        this.pkgName = str;
    }

    public void setStartTime(String str) {
        this.startTime = str;
    }

    public void setTaskId(String str) {
        this.taskId = str;
    }

    public void setUserId(String str) {
        this.userId = str;
    }

    public void setWecarId(String str) {
        this.wecarId = str;
    }

    /**
     * The order is fixed:
     * taskId_key0_key1_channel_wecarId_userId_deviceId_pkgName_appVer_startTime_endTime. A null
     * field prints as "null" as well. Example: only taskId "t1" set gives "t1_null_null_..." with
     * 11 parts.
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(this.taskId);
        sb.append("_");
        sb.append(this.key0);
        sb.append("_");
        sb.append(this.key1);
        sb.append("_");
        sb.append(this.channel);
        sb.append("_");
        sb.append(this.wecarId);
        sb.append("_");
        sb.append(this.userId);
        sb.append("_");
        sb.append(this.deviceId);
        sb.append("_");
        sb.append(this.pkgName);
        sb.append("_");
        sb.append(this.appVer);
        sb.append("_");
        sb.append(this.startTime);
        sb.append("_");
        sb.append(this.endTime);
        return sb.toString();
    }

    /**
     * Fields left unset here are null, and build() copies those nulls over the "null" defaults.
     * toString still prints them as "null".
     */
    public static class Builder {
        private String appVer;
        private String channel;
        private String deviceId;
        private String endTime;
        private String key0;
        private String key1;
        private String pkgName;
        private String startTime;
        private String taskId;
        private String userId;
        private String wecarId;

        public Builder appVer(String str) {
            this.appVer = str;
            return this;
        }

        /**
         * Setters are called for every field, including unset ones.
         */
        public CosFileName build() {
            CosFileName cosFileName = new CosFileName();
            cosFileName.setTaskId(this.taskId);
            cosFileName.setKey0(this.key0);
            cosFileName.setKey1(this.key1);
            cosFileName.setChannel(this.channel);
            cosFileName.setWecarId(this.wecarId);
            cosFileName.setUserId(this.userId);
            cosFileName.setDeviceId(this.deviceId);
            cosFileName.setPkgName(this.pkgName);
            cosFileName.setAppVer(this.appVer);
            cosFileName.setStartTime(this.startTime);
            cosFileName.setEndTime(this.endTime);
            return cosFileName;
        }

        public Builder channel(String str) {
            this.channel = str;
            return this;
        }

        public Builder deviceId(String str) {
            this.deviceId = str;
            return this;
        }

        public Builder endTime(String str) {
            this.endTime = str;
            return this;
        }

        public Builder key0(String str) {
            this.key0 = str;
            return this;
        }

        public Builder key1(String str) {
            this.key1 = str;
            return this;
        }

        public Builder pkgName(String str) {
            this.pkgName = str;
            return this;
        }

        public Builder startTime(String str) {
            this.startTime = str;
            return this;
        }

        public Builder taskId(String str) {
            this.taskId = str;
            return this;
        }

        public Builder userId(String str) {
            this.userId = str;
            return this;
        }

        public Builder wecarId(String str) {
            this.wecarId = str;
            return this;
        }
    }
}
