package com.lordaren.fireeye.lib.base.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;

import com.lordaren.fireeye.lib.base.FireEyeLog;
import com.lordaren.fireeye.lib.base.Global;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Locale;

/**
 * Facts about the device for the common report fields. Sizes are in bytes.
 */
public final class DeviceInfo {
    private static final String TAG = "FireEye.DeviceInfo";
    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su",
            "/system/sd/xbin/su", "/system/bin/failsafe/su", "/data/local/su", "/data/local/xbin/su",
            "/data/local/bin/su"};
    private static final String[] HOOK_CLASSES = {"de.robv.android.xposed.XposedBridge",
            "com.saurik.substrate.MS"};

    private DeviceInfo() {
    }

    public static String getAndroidId(Context context) {
        if (context == null) {
            return "unknown";
        }
        try {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return id == null ? "unknown" : id;
        } catch (Throwable t) {
            return "unknown";
        }
    }

    public static int getApiLevelInt() {
        return Build.VERSION.SDK_INT;
    }

    public static String getVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getCountry() {
        return Locale.getDefault().getCountry();
    }

    /**
     * The preferred ABI (first = true) or all supported ABIs joined by commas.
     */
    public static String getCpuAbi(Context context, boolean first) {
        String[] abis = Build.SUPPORTED_ABIS;
        if (abis == null || abis.length == 0) {
            return Build.CPU_ABI;
        }
        if (first) {
            return abis[0];
        }
        return String.join(",", abis);
    }

    public static String getCpuName(Context context) {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("Hardware") || line.startsWith("model name")) {
                    int index = line.indexOf(':');
                    if (index > 0) {
                        return line.substring(index + 1).trim();
                    }
                }
            }
        } catch (Throwable t) {
            FireEyeLog.e(TAG, "[getCpuName] err=", t);
        }
        return Build.HARDWARE;
    }

    private static ActivityManager.MemoryInfo memoryInfo() {
        Context context = Global.app;
        if (context == null) {
            return null;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return null;
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info;
    }

    public static long getRamTotalSize() {
        ActivityManager.MemoryInfo info = memoryInfo();
        return info == null ? -1L : info.totalMem;
    }

    public static long getRamAvailSize() {
        ActivityManager.MemoryInfo info = memoryInfo();
        return info == null ? -1L : info.availMem;
    }

    private static long totalSize(File dir) {
        try {
            StatFs stat = new StatFs(dir.getPath());
            return stat.getBlockCountLong() * stat.getBlockSizeLong();
        } catch (Throwable t) {
            return -1L;
        }
    }

    private static long availSize(File dir) {
        try {
            StatFs stat = new StatFs(dir.getPath());
            return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
        } catch (Throwable t) {
            return -1L;
        }
    }

    public static long getRomTotalSize() {
        return totalSize(Environment.getDataDirectory());
    }

    public static long getRomAvailSize() {
        return availSize(Environment.getDataDirectory());
    }

    private static boolean sdCardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static long getTotalSdCard() {
        return sdCardMounted() ? totalSize(Environment.getExternalStorageDirectory()) : -1L;
    }

    public static long getFreeSdCard() {
        return sdCardMounted() ? availSize(Environment.getExternalStorageDirectory()) : -1L;
    }

    public static String getRomFingerPrint(Context context) {
        return Build.FINGERPRINT;
    }

    public static boolean isDeviceRooted() {
        String tags = Build.TAGS;
        if (tags != null && tags.contains("test-keys")) {
            return true;
        }
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    /**
     * An emulator, told by the build properties.
     */
    public static boolean isVmDevice(Context context) {
        String fingerprint = Build.FINGERPRINT == null ? "" : Build.FINGERPRINT;
        String model = Build.MODEL == null ? "" : Build.MODEL;
        String hardware = Build.HARDWARE == null ? "" : Build.HARDWARE;
        return fingerprint.startsWith("generic") || fingerprint.contains("emulator")
                || model.contains("Emulator") || model.contains("Android SDK built for")
                || hardware.contains("goldfish") || hardware.contains("ranchu");
    }

    /**
     * A hook framework (Xposed, Substrate) is loaded in this process.
     */
    public static boolean hasHookFrame(Context context) {
        ClassLoader loader = ClassLoader.getSystemClassLoader();
        for (String name : HOOK_CLASSES) {
            try {
                Class.forName(name, false, loader);
                return true;
            } catch (Throwable t) {
                // not present
            }
        }
        return false;
    }
}
