package com.lordaren.fireeye.lib.base.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;

import com.lordaren.fireeye.lib.base.FireEyeLog;

import java.io.FileInputStream;
import java.util.List;

/**
 * Facts about the app: package, version and the name of the current process.
 */
public final class AppInfo {
    private static final String TAG = "FireEye.AppInfo";

    private AppInfo() {
    }

    public static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Throwable t) {
            FireEyeLog.e(TAG, "[getPackageInfo] err=", t);
            return null;
        }
    }

    public static String getPackageName(Context context) {
        return context == null ? null : context.getPackageName();
    }

    public static String getProcessName(Context context, int pid) {
        if (context != null) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null) {
                List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
                if (list != null) {
                    for (ActivityManager.RunningAppProcessInfo info : list) {
                        if (info.pid == pid) {
                            return info.processName;
                        }
                    }
                }
            }
        }
        try (FileInputStream in = new FileInputStream("/proc/" + pid + "/cmdline")) {
            byte[] buffer = new byte[256];
            int len = in.read(buffer);
            int end = 0;
            while (end < len && buffer[end] != 0) {
                end++;
            }
            if (end > 0) {
                return new String(buffer, 0, end);
            }
        } catch (Throwable t) {
            FireEyeLog.e(TAG, "[getProcessName] err=", t);
        }
        return null;
    }
}
