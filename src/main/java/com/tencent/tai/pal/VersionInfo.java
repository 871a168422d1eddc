/*
 * Describes one SDK version and produces the SDK's own version, an adapter's version and a shared
 * remote version, each built from a version name. createVersionInfo breaks the name into major,
 * feature, fix and build numbers and sets a debug flag, which every other factory relies on.
 * Instances are serialized to and from JSON with Gson, and compareTo orders them by major, then
 * feature, then fix number.
 */
package com.tencent.tai.pal;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/**
 * SDK版本信息类
 */
public class VersionInfo implements PalComponent, Comparable<VersionInfo> {

    private static VersionInfo sLocalVersion = null;
    private static volatile VersionInfo sRemoteVersion = null;

    /**
     * Lazily builds the local version once under the class lock and caches it, so later calls
     * return the same instance; it is logged at error level on first creation.
     */
    public static synchronized VersionInfo getLocalVersion() {
        if (sLocalVersion != null) {
            return sLocalVersion;
        }
        sLocalVersion = createVersionInfo("3.13.1.62", Long.parseLong("202102071049"));
        Log.e("PAL_SDK","local version : " + sLocalVersion.toString());
        return sLocalVersion;
    }

    /**
     * Not cached: each call reads the adapter version name again and returns null when it is
     * empty; the version code is always 0.
     */
    public static synchronized VersionInfo getPalAdapterVersion( Context context) {
        String adapterVersion = AdapterVersionReader.getAdapterVersionName(context);
        if (TextUtils.isEmpty(adapterVersion)) {
            return null;
        } else {
            return createVersionInfo(adapterVersion, 0);
        }
    }

    /**
     * The volatile field lets one thread publish the value with setRemoteVersion and others read
     * it here without locking; it stays null until set.
     */
    public static VersionInfo getRemoteVersion() {
        return sRemoteVersion;
    }

    public static void setRemoteVersion(VersionInfo remoteVersion) {
        sRemoteVersion = remoteVersion;
    }

    static VersionInfo createVersionInfo(String versionName, long versionCode) {
        VersionInfo versionInfo = new VersionInfo();
        versionInfo.mVersionCode = versionCode;
        versionInfo.mVersionName = versionName;
        // An empty name, or one containing "debug" or "SNAPSHOT", marks a debug build.
        versionInfo.mDebugVersion = TextUtils.isEmpty(versionInfo.mVersionName)
                || versionInfo.mVersionName.contains("debug")
                || versionInfo.mVersionName.contains("SNAPSHOT");
        String[] versionArray = versionInfo.mVersionName.replaceAll("\\.", "_").
                replaceAll("-", "_").split("_");
        if (versionArray.length >= 3) {
            versionInfo.mMajorVersion = Integer.parseInt(versionArray[0]);
            versionInfo.mFeatureVersion = Integer.parseInt(versionArray[1]);
            versionInfo.mFixVersion = Integer.parseInt(versionArray[2]);
            // With only three parts, index 3 is out of bounds, so "1.2.3" gets build -1 and is
            // also flagged as debug; a non-numeric fourth part such as "debug" takes the same
            // path.
            try {
                versionInfo.mBuildNumber = Integer.parseInt(versionArray[3]);
            } catch (Exception e) {
                versionInfo.mBuildNumber = -1;
                versionInfo.mDebugVersion = true;
            }
        } else {
            // Fewer than three parts, for example the single empty part from an empty name, leaves
            // every number at -1.
            versionInfo.mMajorVersion = -1;
            versionInfo.mFeatureVersion = -1;
            versionInfo.mFixVersion = -1;
            versionInfo.mBuildNumber = -1;
        }
        return versionInfo;
    }



    public int getBuildNumber() {
        return mBuildNumber;
    }

    public int getFeatureVersion() {
        return mFeatureVersion;
    }

    public int getFixVersion() {
        return mFixVersion;
    }

    public int getMajorVersion() {
        return mMajorVersion;
    }

    public long getVersionCode() {
        return mVersionCode;
    }

    public String getVersionName() {
        return mVersionName;
    }

    @SerializedName("mVersionCode")
    private long mVersionCode;

    @SerializedName("mVersionName")
    private String mVersionName;

    @SerializedName("mMajorVersion")
    private int mMajorVersion;
    @SerializedName("mFeatureVersion")
    private int mFeatureVersion;
    @SerializedName("mFixVersion")
    private int mFixVersion;
    @SerializedName("mBuildNumber")
    private int mBuildNumber;
    @SerializedName("mDebugVersion")
    private boolean mDebugVersion = false;

    @Override
    public String toString() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    /**
     * Gson fills the fields straight from JSON without calling createVersionInfo, so the numbers
     * and the debug flag are taken as given.
     */
    public static VersionInfo fromJsonString(String jsonString) {
        Gson gson = new Gson();
        return gson.fromJson(jsonString, VersionInfo.class);
    }

    @Override
    public int compareTo(VersionInfo other) {
        if (mMajorVersion > other.mMajorVersion) {
            return 1;
        } else if ((mMajorVersion == other.mMajorVersion)
                && (mFeatureVersion > other.mFeatureVersion)) {
            return 1;
        } else if ((mMajorVersion == other.mMajorVersion)
                && (mFeatureVersion == other.mFeatureVersion)
                && (mFixVersion > other.mFixVersion)) {
            return 1;
        } else if ((mMajorVersion == other.mMajorVersion)
                && (mFeatureVersion == other.mFeatureVersion)
                && (mFixVersion == other.mFixVersion)) {
            return 0;
        } else {
            return -1;
        }
    }

}
