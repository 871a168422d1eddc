/*
 * Holds a version as a code, a name and four numeric parts parsed from the name, converted to JSON
 * by toString and back by fromJsonString, both with Gson. The local version is built lazily from
 * fixed values on first call and then cached. The remote version is only a static slot that
 * callers fill with setRemoteVersion.
 */
package com.tencent.taes.framework.server;

import android.support.annotation.Keep;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.tencent.taes.TaesLog;
import com.tencent.taes.base.api.INoProguard;

@Keep
public class VersionInfo implements INoProguard {
    private static VersionInfo sLocalVersion;
    /**
     * Stays null until setRemoteVersion is called.
     */
    private static VersionInfo sRemoteVersion;
    private long mVersionCode;
    private String mVersionName;
    private int mMajorVersion;
    private int mFeatureVersion;
    private int mFixVersion;
    private int mBuildNumber;
    private boolean mDebugVersion = false;

    public static VersionInfo fromJsonString(String jsonString) {
        Gson gson = new Gson();
        return gson.fromJson(jsonString, VersionInfo.class);
    }

    public static VersionInfo getLocalVersion() {
        if (null != sLocalVersion) {
            return sLocalVersion;
        }

        sLocalVersion = new VersionInfo();
        sLocalVersion.mVersionCode = 1L;
        sLocalVersion.mVersionName = "1.0";

        // Debug means an empty name or one that contains "debug"; with the fixed name "1.0" this
        // is false.
        sLocalVersion.mDebugVersion = TextUtils.isEmpty(sLocalVersion.mVersionName) || sLocalVersion.mVersionName.contains("debug");
        if (sLocalVersion.mVersionName == null) {
            sLocalVersion.mVersionName = "";
        }
        // Dots and hyphens both become separators. "2.3.1-45" splits into 2, 3, 1 and 45. The
        // fixed "1.0" gives only two parts, so every numeric part becomes -1.
        String versionNameModified = sLocalVersion.mVersionName.replaceAll("\\.", "_").replaceAll("-", "_");
        String[] versionNames = versionNameModified.split("_");
        if (null != versionNames && versionNames.length == 4) {
            sLocalVersion.mMajorVersion = Integer.parseInt(versionNames[0]);
            sLocalVersion.mFeatureVersion = Integer.parseInt(versionNames[1]);
            sLocalVersion.mFixVersion = Integer.parseInt(versionNames[2]);
            // Only the fourth part is guarded, so "2.3.1-debug" yields build -1. A non-numeric
            // first, second or third part throws NumberFormatException out of this method.
            try {
                sLocalVersion.mBuildNumber = Integer.parseInt(versionNames[3]);
            } catch (Exception e) {
                sLocalVersion.mBuildNumber = -1;
            }
        } else {
            sLocalVersion.mMajorVersion = -1;
            sLocalVersion.mFeatureVersion = -1;
            sLocalVersion.mFixVersion = -1;
            sLocalVersion.mBuildNumber = -1;
        }
        TaesLog.i("VersionInfo", "local version : " + sLocalVersion.toString());
        return sLocalVersion;
    }

    public static VersionInfo getRemoteVersion() {
        return sRemoteVersion;
    }

    public static void setRemoteVersion(VersionInfo remoteVersionInfo) {
        sRemoteVersion = remoteVersionInfo;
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

    @Override
    public String toString() {
        // Gson writes the instance fields under their declared m-prefixed names and leaves out the
        // static fields. fromJsonString expects that same shape.
        Gson gson = new Gson();
        return gson.toJson(this);
    }

}
