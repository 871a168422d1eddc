/*
 * Holds four path strings (cloud, factory, second factory, test) that Gson fills from the JSON
 * keys named in the SerializedName annotations. Each starts as an empty string, so a key missing
 * from the JSON leaves "" rather than null. clone builds a fresh holder through the setters, so
 * the copy's fields can be changed without affecting the source.
 */
package com.tencent.taes.util.config;

import com.google.gson.annotations.SerializedName;

public class ConfigPathHolder {

    @SerializedName(value = "cloud")
    private String mCloudPath = "";
    @SerializedName(value = "factory")
    private String mFactoryPath = "";
    @SerializedName(value = "secondFactory")
    private String mSeccondFactoryPath = "";
    @SerializedName(value = "test")
    private String mTestPath = "";

    public ConfigPathHolder() {
    }

    @Override
    public ConfigPathHolder clone() {
        ConfigPathHolder holder = new ConfigPathHolder();
        holder.setTestPath(mTestPath);
        holder.setCloudPath(mCloudPath);
        holder.setSecondFactoryPath(mSeccondFactoryPath);
        holder.setFactoryPath(mFactoryPath);
        return holder;
    }

    public String getCloudPath() {
        return mCloudPath;
    }

    public String getFactoryPath() {
        return mFactoryPath;
    }

    public String getSecondFactoryPath() {
        return mSeccondFactoryPath;
    }

    public String getTestPath() {
        return mTestPath;
    }

    public void setCloudPath(String cloudPath) {
        this.mCloudPath = cloudPath;
    }

    public void setFactoryPath(String factoryPath) {
        this.mFactoryPath = factoryPath;
    }

    public void setSecondFactoryPath(String SeccondFactoryPath) {
        this.mSeccondFactoryPath = SeccondFactoryPath;
    }

    public void setTestPath(String testPath) {
        this.mTestPath = testPath;
    }
}
