/*
 * Holds eleven string fields and joins them with underscores in toString to form a name string.
 * Each field starts as the text "null", so an unset field still prints a placeholder. The nested
 * Builder collects values and copies all of them into a new instance through the setters. Because
 * the Builder's own fields start as Java null, build() replaces every placeholder, and an unset
 * Builder field then prints as "null" through StringBuilder anyway.
 */
package com.tencent.taes.cos;

public class CosFileName {
    /**
     * Default for every field; StringBuilder.append(null) prints the same four characters, so
     * toString output cannot tell a default from a field set to null.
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

    public void setAppVer(String appVer) {
        this.appVer = appVer;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setKey0(String key0) {
        this.key0 = key0;
    }

    public void setKey1(String key1) {
        this.key1 = key1;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setWecarId(String wecarId) {
        this.wecarId = wecarId;
    }

    /**
     * The join order is fixed and differs from the declaration order: taskId, key0, key1, channel,
     * wecarId, userId, deviceId, pkgName, appVer, startTime, endTime. Values are appended as they
     * are, with no escaping. Example: with taskId "t1", key0 "a" and the rest unset, the result is
     * "t1_a_null_null_null_null_null_null_null_null_null", which is 11 parts and 10 underscores.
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
     * Each fluent method returns this so calls can chain, and no value is checked; the same
     * Builder can be reused, and each build() makes a fresh CosFileName from its current values.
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

        public Builder appVer(String appVer) {
            this.appVer = appVer;
            return this;
        }

        /**
         * Copies every field, including ones never set on the Builder, so unset fields become Java
         * null rather than the "null" placeholder; toString prints both the same way.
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

        public Builder channel(String channel) {
            this.channel = channel;
            return this;
        }

        public Builder deviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public Builder endTime(String endTime) {
            this.endTime = endTime;
            return this;
        }

        public Builder key0(String key0) {
            this.key0 = key0;
            return this;
        }

        public Builder key1(String key1) {
            this.key1 = key1;
            return this;
        }

        public Builder pkgName(String pkgName) {
            this.pkgName = pkgName;
            return this;
        }

        public Builder startTime(String startTime) {
            this.startTime = startTime;
            return this;
        }

        public Builder taskId(String taskId) {
            this.taskId = taskId;
            return this;
        }

        public Builder userId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder wecarId(String wecarId) {
            this.wecarId = wecarId;
            return this;
        }
    }
}
