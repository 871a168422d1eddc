package com.tencent.taeslog;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.List;

/**
 * Package and process of the app that writes the log, read once at init.
 */
class PackageUtil {
    private static String sPkgName = "";
    private static String sProcessName = "";
    private static int sVersionCode;
    private static String sVersionName = "";

    static void init(Context context) {
        sPkgName = context.getPackageName();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(sPkgName, 0);
            sVersionCode = info.versionCode;
            sVersionName = info.versionName;
        } catch (Exception e) {
            android.util.Log.e("PackageUtil", "init", e);
        }
        sProcessName = context.getApplicationInfo().processName;
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.pid == pid) {
                    sProcessName = process.processName;
                }
            }
        }
    }

    static String getPkgName() {
        return sPkgName;
    }

    static String getProcessName() {
        return sProcessName;
    }

    static int getVersionCode() {
        return sVersionCode;
    }

    static String getVersionName() {
        return sVersionName;
    }
}
