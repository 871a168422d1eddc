/*
 * Static helpers that read and cache facts about the running app: package name, version, process
 * name, whether it is a home launcher, a service channel string, and a platform name fetched by
 * reflection. Two separate caches exist. cachePackageInfo fills packageName, versionName and
 * versionCode, while queryPackageInfo keeps a single PackageInfo for getVersionCode and
 * getVersionName. The getters that take no context fall back on AppContext and throw if it holds
 * none.
 */
package cn.zenrevik.kwmusiccar.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.List;

public class PackageUtils {
    private static final String logTag = "PackageUtils";

    /**
     * Shared by every queryPackageInfo call whatever package name is asked for. A null result is
     * stored but tried again next time, since only a non-null value returns early.
     */
    private static PackageInfo cachedPackageInfo;

    /**
     * Channel labels whose toString gives the short string value, so SERVICECHANNEL_LINK prints
     * LINK.
     */
    public enum ServiceChannel {
        SERVICECHANNEL_TASROM("TASROM"),
        SERVICECHANNEL_LINK("LINK"),
        SERVICECHANNEL_APP("APP"),
        SERVICECHANNEL_OPENSDK("OPENSDK");

        String value;

        ServiceChannel(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    private static String packageName;
    private static String processName;
    private static int versionCode;
    private static String versionName;
    /**
     * Written only through setServiceChannel and null until then.
     */
    private static String serviceChannel;

    /**
     * Resolves a config manager singleton by class name, gets its music status config bean and
     * calls getPlatformName on it, all by reflection. Any failure, such as a class not being
     * found, is printed and yields the empty string, as does a null result.
     */
    public static String getMusicPlatformName(Context context) {
        String config = "";
        try {
            Class configManagerClz= Class.forName("com.tencent.configcenter.MusicConfigManager");
            Method getInstance=configManagerClz.getDeclaredMethod("getInstance");
            Object musicConfigManager=getInstance.invoke(null);
            Method getMusicStatusConfigBeanMethod=configManagerClz.getMethod("getMusicStatusConfigBean");
            Object musicStatusConfigBean=getMusicStatusConfigBeanMethod.invoke(musicConfigManager);
            Class musicStatusConfigBeanClz=Class.forName("com.tencent.configcenter.bean.WeCarFlowConfigBean$MusicStatusConfigBean");
            Method getPlatformNameMethod=musicStatusConfigBeanClz.getMethod("getPlatformName") ;
            Object result=getPlatformNameMethod.invoke(musicStatusConfigBean);
            if (result != null){
                config = (String)result;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return config;
    }

    private static void cachePackageInfo(Context context) {
        // packageName works as the filled flag and is set before the lookup, so a failed lookup
        // leaves versionName as NULL and versionCode as -1 and is not tried again.
        if (!TextUtils.isEmpty(packageName)) return;
        PackageManager pm = context.getPackageManager();
        try {
            packageName = context.getPackageName();
            PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
            versionName = packageInfo.versionName;
            versionCode = packageInfo.versionCode;
        } catch (Exception e) {
            versionName = "NULL";
            versionCode = -1;
        }
    }

    public static String getServiceChannel() {
        return PackageUtils.serviceChannel;
    }

    public static String getWeCarFlowPackageName() {
        AppContext.getContext().getPackageName();
        return "com.tencent.wecarflow";
    }

    /**
     * Throws instead of returning null when AppContext has no context yet, so that context must be
     * set first.
     */
    private static Context getAppContext() {
        Context context = AppContext.getContext();
        if (context == null) {
            throw new RuntimeException("the context in TNSdkManager is null ,you may have not init the SDK");
        }
        return context;
    }

    private static PackageInfo getPackageInfo2(Context context) {
        return queryPackageInfo(context, context.getPackageName());
    }

    private static PackageInfo queryPackageInfo(Context context, String pkgName) {
        if (cachedPackageInfo != null) {
            return cachedPackageInfo;
        }
        PackageInfo info = null;
        try {
            info = context.getPackageManager().getPackageInfo(pkgName, PackageManager.GET_CONFIGURATIONS);
        } catch (Exception e) {
            Logger2.e(logTag, "getPackageInfo error:" + e.getMessage());
        }
        PackageUtils.cachedPackageInfo = info;
        return cachedPackageInfo;
    }

    public static int getVersionCode(Context context) {
        if (getPackageInfo2(context) != null) {
            // The second getPackageInfo2 call is served from the cache filled by the first.
            return getPackageInfo2(context).versionCode;
        }
        return 0;
    }

    public static String getVersionName(Context context) {
        if (getPackageInfo2(context) != null) {
            return getPackageInfo2(context).versionName;
        }
        return "";
    }

    public static boolean isDefaultLauncher(Context context) {
        PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        // Returns true if any activity that handles the home intent belongs to this package. This
        // means the app is one of the installed launchers, not necessarily the chosen one.
        List<ResolveInfo> resolveInfo = packageManager.queryIntentActivities(intent, 0);
        if (resolveInfo != null) {
            for (ResolveInfo r : resolveInfo) {
                String launcherName = r.activityInfo.packageName;
                Logger2.d(logTag, "Launcher Found: " + launcherName);
                if (context.getPackageName().equals(launcherName)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isMainProcess(Context context) {
        String processName = getCurrentProcessName(context);
        // An empty or null process name also counts as the main process.
        return getPackageName2(context).equals(processName) || TextUtils.isEmpty(processName);
    }

    public static String getAppVersionName() {
        if (TextUtils.isEmpty(versionName)) {
            cachePackageInfo(getAppContext());
        }
        // packageInfo.versionName can be null, and it is normalised to the empty string here.
        if (versionName == null) {
            versionName = "";
        }
        return versionName;
    }

    public static String getPackageName2(Context context) {
        cachePackageInfo(context);
        return packageName;

    }

    public static int getAppVersionCode() {
        // Zero means not yet read. A failed lookup leaves -1, which is returned as it is.
        if (versionCode == 0) {
            cachePackageInfo(getAppContext());
        }
        return versionCode;
    }

    @SuppressWarnings({"TryFinallyCanBeTryWithResources", "ConstantConditions"})
    public static String getCurrentProcessName(Context context) {
        // Only a non-empty name is cached, so a failed lookup is tried again on the next call.
        if (!TextUtils.isEmpty(processName)) {
            return processName;
        }
        int pid = android.os.Process.myPid();
        BufferedReader reader = null;
        String currentProcName = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            // cmdline holds NUL-separated arguments, and trim strips NULs and spaces from both
            // ends.
            currentProcName = reader.readLine();
            if (!TextUtils.isEmpty(currentProcName)) {
                currentProcName = currentProcName.trim();
            }
        } catch (Throwable e) {
            Log.e(logTag, Log.getStackTraceString(e));
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    Log.e(logTag, Log.getStackTraceString(e));
                }
            }
        }

        // Fallback when /proc gives nothing: scan the running app processes for the one with this
        // pid.
        if (TextUtils.isEmpty(currentProcName) && context != null) {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (manager != null) {
                List<ActivityManager.RunningAppProcessInfo> process = manager.getRunningAppProcesses();
                if (process != null) {
                    for (ActivityManager.RunningAppProcessInfo processInfo : process) {
                        if (processInfo.pid == pid) {
                            currentProcName = processInfo.processName;
                            break;
                        }
                    }
                }
            }
        }

        if (!TextUtils.isEmpty(currentProcName)) {
            processName = currentProcName;
        }
        return currentProcName;
    }

    public static void setServiceChannel(String serviceChannel) {
        PackageUtils.serviceChannel = serviceChannel;
    }
}
