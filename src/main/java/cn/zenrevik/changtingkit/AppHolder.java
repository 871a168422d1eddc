/*
 * Keeps the running BaseKuwoApp in a static field and starts the kit's services once per process.
 * init and initRemote must run on the main thread; they store the app and then call startInit.
 * startInit first reads the debuggable flag and then starts services: the full set for the main
 * process, or only cache, network and device setup for the remote one. Other code reaches the
 * system Application and a shared Handler through the static getters.
 */
package cn.zenrevik.changtingkit;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.Looper;

import cn.zenrevik.base.BaseKuwoApp;
import cn.zenrevik.base.util.DirectoryUtils;
import cn.zenrevik.base.util.NetworkUtils;
import cn.zenrevik.base.util.AppConfig;

import app.cache.CacheConfig;
import app.alberia.PlayHelper;
import app.device.DeviceInfo2;
import app.evronia.Q36Provider;
import app.db.ChangtingDbHelper;
import app.request.registry.RequestRegistry;
import cloud.CloudRecentStore;
import app.playback.loader.CtPlayLoader;
import app.log.LogManager;
import app.subscribe.SubscribeMgrImpl;
import cn.zenrevik.base.log.LogMgr;

public class AppHolder {
    private static BaseKuwoApp app;
    public static boolean isDebug = false;
    /**
     * The no-argument Handler binds to the Looper of whichever thread first loads this class.
     */
    private static Handler handler = new Handler();
    private static volatile boolean started = false;
    private static long mainThreadId = Thread.currentThread().getId();


    public static Application getApplication() {
        // Before the kit is started the app that is running holds the place.
        BaseKuwoApp holder = app == null ? BaseKuwoApp.getInstance() : app;
        // Returns null when neither the stored app nor BaseKuwoApp.getInstance() is available.
        return holder == null ? null : holder.getSysApp();

    }

    public static Application getApp() {
        return getApplication();
    }

    /**
     * Cache, network and device setup run in every process; the block below runs only when
     * fullInit is true. It reads the static app, so init or initRemote must have set it first.
     */
    private void initServices(boolean fullInit, boolean startServiceInForeground) {
        String dir = DirectoryUtils.getDirectory(3);
        CacheConfig.setCacheDir(dir);
        NetworkUtils.setEnabled(true);
        DeviceInfo2.init();
        if (fullInit) {

            // When this config flag is set, Q36Provider is not started here at all.
            if (!AppConfig.isSdkInitOnConfirm()) {
                Q36Provider.init(app.getSysApp());
            }

            ChangtingDbHelper.init(getApplication());
            RequestRegistry.registerHandlers();
            PlayHelper.getInstance().startIfNotStarted();
            CloudRecentStore.getInstance().init();
            SubscribeMgrImpl.getInstance().start();
            if (AppConfig.isNotSdkBuild()) {
                CtPlayLoader.INSTANCE.register();
            }
            LogManager.debug("App", "init-ixrovikApp-startForegroundService:" + startServiceInForeground);
        }
    }

    public static void init(BaseKuwoApp baseApp, boolean startServiceInForeground) {
        if (app != null) {
            LogMgr.warn("", "");
        }

        // Initialization from any thread other than the main looper's thread fails with a
        // RuntimeException, before the app is stored.
        if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
            throw new RuntimeException("只能在主线程初始化");
        }
        // A second call replaces the stored app after the warning above and runs the whole startup
        // again.
        app = baseApp;
        AppHolder.getInstance().startInit(true, startServiceInForeground);
    }

    /**
     * Entry for the remote process: it stores the app and runs startInit with fullInit false, so
     * databases, playback and subscriptions are not started.
     */
    public static void initRemote(BaseKuwoApp baseApp) {
        if (app != null) {
            LogMgr.warn("", "");
        }
        if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
            throw new RuntimeException("只能在主线程初始化");
        }
        app = baseApp;
        AppHolder.getInstance().startInit(false, false);
    }

    /**
     * loadAppParams runs first, so isDebug is already set when the services start.
     */
    private void startInit(boolean fullInit, boolean startServiceInForeground) {
        loadAppParams();
        initServices(fullInit, startServiceInForeground);
    }


    private void loadAppParams() {
        try {
            ApplicationInfo info = getApplication().getPackageManager().getPackageInfo(getApplication().getPackageName(), 0).applicationInfo;
            // Masks the FLAG_DEBUGGABLE bit from the package flags; the field is true only when
            // that bit is set.
            isDebug = (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            LogManager.error("App", " m:setAppParam " + e.getMessage());
        }
    }

    private AppHolder() {

    }

    public static AppHolder getInstance() {
        return InstanceHolder.instance;
    }

    public static Handler getHandler() {
        return handler;
    }


    /**
     * This nested holder class is loaded on the first getInstance call, and the JVM then creates
     * the single instance once, even when several threads call at the same time.
     */
    private static class InstanceHolder {
        private static AppHolder instance = new AppHolder();
    }
}
