package cn.zenrevik.base.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import app.log.LogManager;

import cn.zenrevik.application.App;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

public class ProcessUtils {
    private static String processName;

    /**
     * The name is cached, and the first non-empty result wins. The sources are tried in order:
     * Application (API 28+), /proc cmdline, reflection, and finally the ActivityManager list.
     * Returns null and caches nothing usable if all of them fail.
     */
    public static String getCurrentProcessName() {
        if (!TextUtils.isEmpty(processName)) {
            LogManager.info("ProcessUtils", "processName " + processName);
            return processName;
        }
        processName = getProcessNameFromApplication();
        if (!TextUtils.isEmpty(processName)) {
            return processName;
        }
        processName = getProcessNameFromProc();
        if (!TextUtils.isEmpty(processName)) {
            return processName;
        }
        processName = getProcessNameFromReflection();
        if (!TextUtils.isEmpty(processName)) {
            return processName;
        }
        processName = getProcessNameByPid(App.getApplication(), Process.myPid());
        if (!TextUtils.isEmpty(processName)) {
            return processName;
        }
        LogManager.info("ProcessUtils", "getCurrentProcessName null !!!!");
        return null;
    }

    /**
     * Returns "" rather than null when there is no context, no process list, or no matching pid.
     */
    public static String getProcessNameByPid(Context context, int aPid) {
        if (context == null) {
            return "";
        }

        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningAppProcessInfo> info = am.getRunningAppProcesses();

        if (info == null) {
            return "";
        }

        for (ActivityManager.RunningAppProcessInfo process : info) {
            if (process.pid == aPid) {
                return process.processName;
            }
        }
        return "";
    }

    private static String getProcessNameFromApplication() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        return null;
    }

    private static String getProcessNameFromProc() {
        BufferedReader reader = null;
        String processName = null;

        try {
            // The cmdline file is NUL-separated. Only the first line is read and it is trimmed;
            // trim also removes trailing NUL characters.
            reader = new BufferedReader(new FileReader("/proc/" + Process.myPid() + "/cmdline"));
            processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }

        return processName;
    }

    private static String getProcessNameFromReflection() {
        String processName = null;

        try {
            Application app = App.getApplication();
            // Any failure along this private-field chain yields null, so the next lookup can be
            // tried.
            Field loadedApkField = app.getClass().getField("mLoadedApk");
            loadedApkField.setAccessible(true);
            Object loadedApk = loadedApkField.get(app);
            Field activityThreadField = loadedApk.getClass().getDeclaredField("mActivityThread");
            activityThreadField.setAccessible(true);
            Object activityThread = activityThreadField.get(loadedApk);
            Method method = activityThread.getClass().getDeclaredMethod("getProcessName");
            processName = (String) method.invoke(activityThread);
        } catch (Exception ignored) {
        }

        return processName;
    }

    public static boolean isCurrentProcess(Context context, String processName) {
        String currentProcess = getCurrentProcessName();
        return currentProcess != null && currentProcess.equals(processName);
    }

    /**
     * Compares the cached name with the package name. A null context or an unknown process name
     * gives false.
     */
    public static boolean isMainProcess(Context context) {
        if (TextUtils.isEmpty(processName)) {
            processName = getCurrentProcessName();
        }
        String packageName = null;
        if (null != context) {
            packageName = context.getPackageName();
        }
        return processName != null && processName.equals(packageName);
    }

    public static void logCurrentProcess() {
        LogManager.info("AbsPlayProxy", "process " + getCurrentProcessName());
    }
}
