/*
 * Holds three root directories, apk, test and cloud, and derives each area's resource and config
 * directory by appending res/ or cfg/. The roots map to JSON fields named apk, test and cloud
 * through Gson's SerializedName.
 */
package com.tencent.taes.cloudres.config;

import com.google.gson.annotations.SerializedName;
import com.tencent.taes.cloudres.log.LogUtils;

public class PathHolder {
    private static final String RES_DIR = "res/";
    private static final String CONFIG_DIR = "cfg/";

    public static final String TAG = "PathHolder";
    /**
     * Roots are joined by plain concatenation, so they need a trailing separator: root "/data/x/"
     * gives "/data/x/cfg/", but "/data/x" gives "/data/xcfg/". An empty root yields the relative
     * "cfg/".
     */
    @SerializedName("apk")
    private String mApkPath = "";

    @SerializedName("test")
    private String mTestPath = "";
    @SerializedName("cloud")
    private String mCloudPath = "";

    public String getApkPath() {
        return mApkPath;
    }

    public void setApkPath(String pApkPath) {
        mApkPath = pApkPath;
    }

    public String getCloudPath() {
        return mCloudPath;
    }

    public void setCloudPath(String pCloudPath) {
        LogUtils.d(TAG, "setCloudPath = " + pCloudPath);
        mCloudPath = pCloudPath;
    }

    public String getTestPath() {
        return mTestPath;
    }

    public void setTestPath(String pTestPath) {
        LogUtils.d(TAG, "setTestPath = " + pTestPath);
        mTestPath = pTestPath;
    }

    public String getApkResPath() {
        return mApkPath + RES_DIR;
    }

    public String getApkConfigPath() {
        return mApkPath + CONFIG_DIR;
    }

    public String getCloudResPath() {
        return mCloudPath + RES_DIR;
    }

    public String getCloudConfigPath() {
        return mCloudPath + CONFIG_DIR;
    }

    public String getTestResPath() {
        return mTestPath + RES_DIR;
    }

    public String getTestConfigPath() {
        return mTestPath + CONFIG_DIR;
    }

    @Override
    public PathHolder clone() {
        PathHolder holder = new PathHolder();
        holder.setTestPath(mTestPath);
        holder.setCloudPath(mCloudPath);
        holder.setApkPath(mApkPath);
        return holder;
    }
}
