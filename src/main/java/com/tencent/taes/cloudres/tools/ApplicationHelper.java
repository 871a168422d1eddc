/*
 * Holds process-wide static Android state (the Application, a measured content size, a foreground
 * flag and an activity class) and offers helpers to find a package's launch intent, kill this
 * app's processes and restart the app. getContext fills sApplication lazily by reflection when
 * setContext was never called. exitApp, getLaunchIntentForPackage and rebootApp read sApplication
 * directly, so one of those two must run first. rebootApp sets its alarm before calling exitApp,
 * because nothing after the kill runs.
 */
package com.tencent.taes.cloudres.tools;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Process;

import com.tencent.taes.cloudres.log.LogUtils;

import java.util.Collections;
import java.util.List;

public class ApplicationHelper {
    private static int contentHeight;
    private static int contentWidth;
    private static Class<? extends Activity> sActivityClass;
    private static Application sApplication;
    private static boolean sIsForeground;

    public static void exitApp() {
        // Kills every running process whose name starts with this package name, except the current
        // one, so sub-processes go too; the current process is killed last so the loop can finish.
        for (ActivityManager.RunningAppProcessInfo proc : ((ActivityManager) sApplication.getSystemService("activity")).getRunningAppProcesses()) {
            if (proc.processName.startsWith(getContext().getPackageName()) && proc.pid != Process.myPid()) {
                Process.killProcess(proc.pid);
            }
        }
        Process.killProcess(Process.myPid());
        System.exit(0);
    }

    public static int getContentHeight() {
        return contentHeight;
    }

    public static int getContentWidth() {
        return contentWidth;
    }

    public static Application getContext() {
        if (sApplication == null) {
            try {
                // Tries ActivityThread.currentApplication and then
                // AppGlobals.getInitialApplication through reflection and caches the first
                // non-null result; if both fail or return null it throws IllegalStateException.
                Application application = (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication", new Class[0]).invoke(null, new Object[0]);
                if (application != null) {
                    sApplication = application;
                    return application;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                Application application = (Application) Class.forName("android.app.AppGlobals").getMethod("getInitialApplication", new Class[0]).invoke(null, new Object[0]);
                if (application != null) {
                    sApplication = application;
                    return application;
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            throw new IllegalStateException("ApplicationHelper is not initialed, it is recommend to init with application context.");
        }
        return sApplication;
    }

    public static Intent getLaunchIntentForPackage(String PackageName) {
        Intent intentMain;
        // Uses the package's own launch intent when it has one. Otherwise it queries the package's
        // activities, sorts them by display name and builds a MAIN intent for the first. With no
        // activities it returns a bare Intent that only names the package, so the result is never
        // null.
        Intent intentCarBoxActivity = sApplication.getPackageManager().getLaunchIntentForPackage(PackageName);
        if (intentCarBoxActivity == null) {
            intentMain = new Intent();
            intentMain.setPackage(PackageName);
            PackageManager packageManager = getContext().getPackageManager();
            List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intentMain, 0);
            Collections.sort(resolveInfos, new ResolveInfo.DisplayNameComparator(packageManager));
            if (resolveInfos.size() > 0) {
                ActivityInfo activityInfo = resolveInfos.get(0).activityInfo;
                ComponentName componentName = new ComponentName(activityInfo.applicationInfo.packageName, activityInfo.name);
                intentMain = new Intent("android.intent.action.MAIN");
                intentMain.setFlags(270532608);
                intentMain.setComponent(componentName);
            }
        } else {
            intentMain = intentCarBoxActivity;
        }
        return intentMain;
    }

    public static void initContentSize(Activity activity) {
        // The width and height keep their old values when the activity, window or view is missing;
        // before layout the view reports 0 for both.
        if (activity != null && activity.getWindow() != null && activity.getWindow().findViewById(16908290) != null) {
            contentWidth = activity.getWindow().findViewById(16908290).getWidth();
            contentHeight = activity.getWindow().findViewById(16908290).getHeight();
        }
    }

    public static boolean isForeground() {
        return sIsForeground;
    }

    public static void rebootApp() {
        Intent launchIntent = getLaunchIntentForPackage(sApplication.getPackageName());
        if (launchIntent != null) {
            // The restart is scheduled one second from now, and exitApp then ends the current
            // process.
            PendingIntent restartIntent = PendingIntent.getActivity(sApplication, 0, launchIntent, 1073741824);
            ((AlarmManager) sApplication.getSystemService("alarm")).set(1, System.currentTimeMillis() + 1000, restartIntent);
        } else {
            LogUtils.e("ApplicationHelper", "rebootApp intent = null");
        }
        exitApp();
    }

    public static void setActivityClass(Class<? extends Activity> sActivityClass) {
        ApplicationHelper.sActivityClass = sActivityClass;
    }

    public static void setContext(Application application) {
        sApplication = application;
    }
}
