/*
 * Base application that publishes itself through a static accessor once its base context is
 * attached. In onCreate it records the subclass's required permissions, then starts the app
 * through AppStarter with the subclass's startup config. The start happens at once when every
 * required permission is held, or later from the permission callback.
 */
package com.tencent.wecar.base;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.tencent.wecar.AppStarter;
import com.tencent.wecar.permission.PermissionManager;

/**
 * 应用入口基类
 */
public abstract class BaseApplication extends MultiDexApplication {
    private static Application sApplication;

    public static Application getApplication() {
        return sApplication;
    }

    public abstract String[] getMustPermissions();

    public abstract String getAppStartUpConfig();

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Set before MultiDex.install and onCreate run, so getApplication returns null only before
        // attachBaseContext.
        sApplication = this;

        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        PermissionManager.getInstance().setMustPermissions(getMustPermissions());
        if (PermissionManager.getInstance().hasAllPermissions(sApplication)) {
            //已经有所有必须权限，直接启动安排启动App
            AppStarter.getInstance().start(sApplication, getAppStartUpConfig());
        } else {
            //没有权限，申请权限后再安排启动App
            PermissionManager.getInstance().requestPermissions(new PermissionManager.PermissionCallback() {
                // This callback has only the all-granted case, so AppStarter is never started from
                // here if any permission is refused.
                @Override
                public void onAllPermissionsGranted() {
                    AppStarter.getInstance().start(sApplication, getAppStartUpConfig());
                }
            });
        }
    }
}
