/*
 * Gathers device identifiers into a map and resolves an app channel ID. The channel comes from an
 * override held in static state or, when that is empty, from the CHANNEL_ID manifest meta-data of
 * service packages, read in the priority order TAESFrameworkManager supplies. getGlobalAPPChannel
 * chooses between the two, getOptimalChannel walks the packages, and getChannelInAPP reads one
 * package. Exceptions inside each lookup are caught and logged, and become null or a missing map
 * entry.
 */
package com.tencent.taes.local;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.taes.TaesLog2;
import com.tencent.taes.framework.TAESFrameworkManager;
import com.tencent.taes.util.DeviceInfoUtils;

import java.util.HashMap;
import java.util.Map;

public class DeviceInfoHelper {
    /**
     * Meta-data key that getChannelInAPP looks up in each package's manifest.
     */
    public static final String CHANNEL_ID = "CHANNEL_ID";
    private static final String TAG = "DeviceInfoHelper";
    /**
     * Channel override shared by every caller in the process; null or empty means
     * getGlobalAPPChannel falls back to scanning packages.
     */
    private static String mTempChannel = null;
    /**
     * Each identifier is read in its own try block so one failing getter does not stop the rest. A
     * getter that throws leaves its key out of the map, while one that returns null stores the key
     * with a null value. The map is never null and is built anew on each call.
     */
    public static Map<String, String> collectDeviceIds(Context context) {
        Map<String, String> deviceIds = new HashMap<>();
        try {
            deviceIds.put("wifiMac", DeviceInfoUtils.getWifiMacAddress(context));
        } catch (Exception e) {
            TaesLog2.d(TAG, Log.getStackTraceString(e));
        }

        try {
            deviceIds.put("androidId", DeviceInfoUtils.getAndroidId(context));
        } catch (Exception e) {
            TaesLog2.d(TAG, Log.getStackTraceString(e));
        }

        try {
            deviceIds.put("cid", DeviceInfoUtils.getCID());
        } catch (Exception e) {
            TaesLog2.d(TAG, Log.getStackTraceString(e));
        }

        try {
            deviceIds.put("imei", DeviceInfoUtils.getImeiNum(context));
        } catch (Exception e) {
            TaesLog2.d(TAG, Log.getStackTraceString(e));
        }

        try {
            deviceIds.put("imsi", DeviceInfoUtils.getImsiNum(context));
        } catch (Exception e) {
            TaesLog2.d(TAG, Log.getStackTraceString(e));
        }

        try {
            deviceIds.put("iccid", DeviceInfoUtils.getICCID(context));
        } catch (Exception e) {
            TaesLog2.d(TAG, Log.getStackTraceString(e));
        }

        try {
            deviceIds.put("brand", DeviceInfoUtils.getBrand());
        } catch (Exception e) {
            TaesLog2.d(TAG, Log.getStackTraceString(e));
        }

        try {
            deviceIds.put("manufacturer", DeviceInfoUtils.getManufacturer());
        } catch (Exception e) {
            TaesLog2.d(TAG, Log.getStackTraceString(e));
        }

        try {
            deviceIds.put("osVersion", DeviceInfoUtils.getOSVersion());
        } catch (Exception e) {
            TaesLog2.d(TAG, Log.getStackTraceString(e));
        }

        try {
            deviceIds.put("serial", DeviceInfoUtils.getSerial());
        } catch (Exception e) {
            TaesLog2.d(TAG, Log.getStackTraceString(e));
        }

        return deviceIds;
    }

    /**
     * Returns the CHANNEL_ID meta-data of the named package as a string, or null. A package that
     * is not installed, or one whose manifest has no meta-data at all, ends in a caught exception
     * and null. Non-string values are converted, so an integer 1001 becomes "1001".
     */
    static String getChannelInAPP(Context context, String packageName) {
        String appChannel = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo info = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            Object channelID = info.metaData.get(CHANNEL_ID);
            if(channelID != null)
                appChannel = String.valueOf(channelID);
        }catch (Exception e){
            TaesLog2.d(TAG, " get " + packageName + " " + CHANNEL_ID + " error:" + e.getMessage());
        }
        return appChannel;
    }

    public static String getGlobalAPPChannel(Context context) {
        String channel = null;
        // The package scan below never writes the override, so each call made without an override
        // walks the packages again.
        if(!TextUtils.isEmpty(mTempChannel)){
            channel = mTempChannel;
            TaesLog2.info(TAG, "get channel from mTemp is:" + mTempChannel);
        }else {
            channel = getOptimalChannel(context);
            TaesLog2.info(TAG, "get channel is " + channel);
        }
        return channel;
    }

    /**
     * Returns the first non-empty channel in the framework's priority order. With packages [A, B],
     * where A has no CHANNEL_ID and B has "x", the result is "x" and packages after B are not
     * read. A null or empty package list, or no package with a channel, gives null.
     */
    private static String getOptimalChannel(Context context) {
        String appChannel = null;
        String[] servicePackages = TAESFrameworkManager.getInstance().getSMSPkgsPriority();
        if(servicePackages == null){
            TaesLog2.info(TAG, "get getOptimalChannel servicePackages is NULL!");
            return null;
        }
        for(String app:servicePackages){
            TaesLog2.info(TAG, "get getOptimalChannel app is :" + app);
            appChannel = getChannelInAPP(context, app);
            if(!TextUtils.isEmpty(appChannel)){
                TaesLog2.info(TAG, "get getOptimalChannel from " + app + " is " + appChannel);
                return appChannel;
            }
        }
        return null;
    }

    public static String getTempChannelId() {
        return mTempChannel;
    }

    /**
     * Passing null or an empty string removes the override and restores the package scan.
     */
    public static void setTempChannelId(String mTempChannel) {
        DeviceInfoHelper.mTempChannel = mTempChannel;
    }
}
