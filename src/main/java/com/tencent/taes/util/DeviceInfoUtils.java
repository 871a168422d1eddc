package com.tencent.taes.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Device identifiers of the head unit. Identifiers the system does not give out read as "".
 */
public class DeviceInfoUtils {
    private static final String TAG = "DeviceInfoUtils";

    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * CID of the eMMC the system runs from.
     */
    public static String getCID() {
        File cid = new File("/sys/block/mmcblk0/device/cid");
        if (!cid.exists()) {
            return "";
        }
        try (BufferedReader reader = new BufferedReader(new FileReader(cid))) {
            String line = reader.readLine();
            return line == null ? "" : line.trim();
        } catch (Exception e) {
            Log.e(TAG, "getCID", e);
            return "";
        }
    }

    private static TelephonyManager getTelephonyManager(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImeiNum(Context context) {
        TelephonyManager tm = getTelephonyManager(context);
        String imei = tm == null ? null : tm.getDeviceId();
        return imei == null ? "" : imei;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImsiNum(Context context) {
        TelephonyManager tm = getTelephonyManager(context);
        String imsi = tm == null ? null : tm.getSubscriberId();
        return imsi == null ? "" : imsi;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getICCID(Context context) {
        TelephonyManager tm = getTelephonyManager(context);
        String iccid = tm == null ? null : tm.getSimSerialNumber();
        return iccid == null ? "" : iccid;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getSerial() {
        return Build.SERIAL;
    }

    public static String getWifiMacAddress(Context context) {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if ("wlan0".equalsIgnoreCase(nif.getName()) && nif.getHardwareAddress() != null) {
                    StringBuilder sb = new StringBuilder();
                    for (byte b : nif.getHardwareAddress()) {
                        if (sb.length() > 0) {
                            sb.append(':');
                        }
                        sb.append(String.format("%02X", b & 0xff));
                    }
                    return sb.toString();
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "getWifiMacAddress", e);
        }
        return "";
    }
}
