package com.tencent.rfix.loader.app;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.SystemClock;

import com.tencent.rfix.loader.entity.RFixLoadResult;
import com.tencent.rfix.loader.log.RFixLog;

import java.lang.reflect.Method;

/**
 * Stand-in for RFix's proxy Application (the RFix hot-fix SDK): it creates the app's real
 * Application (the delegate), attaches it to the base context and forwards the Application
 * callbacks to it. No patch is ever installed here, so loading ends with
 * RFixLoadResult.RESULT_NO_PATCH and nothing is redirected. The delegate is a second Application
 * object beside this one: the system's getApplicationContext() still answers this proxy.
 */
public class RFixProxyApplication extends Application {

    private static final String TAG = "RFix.RFixProxyApplication";

    private static volatile RFixProxyApplication sInstance;

    private final String applicationClassName;

    private final String loaderClassName;

    private Application delegate;

    private long startElapsedTime;

    private long startMillisTime;

    private final RFixLoadResult loadResult = new RFixLoadResult();

    /**
     * @param applicationClassName the app's real Application
     * @param loaderClassName      the patch loader, null for the default one
     */
    public RFixProxyApplication(String applicationClassName, String loaderClassName) {
        this.applicationClassName = applicationClassName;
        this.loaderClassName = loaderClassName;
    }

    public static RFixProxyApplication getInstance() {
        return sInstance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        sInstance = this;
        startElapsedTime = SystemClock.elapsedRealtime();
        startMillisTime = System.currentTimeMillis();
        RFixLog.i(TAG, "attachBaseContext loader=" + loaderClassName + " loadResult=" + loadResult);
        try {
            delegate = (Application) Class.forName(applicationClassName, false, getClassLoader())
                    .getDeclaredConstructor().newInstance();
            Method attach = Application.class.getDeclaredMethod("attach", Context.class);
            attach.setAccessible(true);
            attach.invoke(delegate, base);
        } catch (Exception e) {
            throw new IllegalStateException("create application " + applicationClassName + " failed", e);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        delegate.onCreate();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        delegate.onConfigurationChanged(newConfig);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        delegate.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        delegate.onTrimMemory(level);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        delegate.onTerminate();
    }

    public RFixLoadResult getLoadResult() {
        return loadResult;
    }

    public long getStartElapsedTime() {
        return startElapsedTime;
    }

    public long getStartMillisTime() {
        return startMillisTime;
    }
}
