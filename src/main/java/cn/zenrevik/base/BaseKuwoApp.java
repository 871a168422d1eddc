package cn.zenrevik.base;

import android.app.Application;
import android.app.Notification;
import android.os.Handler;
import android.os.Looper;

/**
 * Base of the app's Application classes. It is either the Application itself or, built with
 * another Application, a helper that stands for it (getSysApp() then returns that one). The last
 * one made is getInstance().
 */
public abstract class BaseKuwoApp extends Application {
    private static BaseKuwoApp instance;
    /** Set once the app starts to exit. */
    protected static volatile boolean isExiting = false;
    private static final long mainThreadID = Looper.getMainLooper().getThread().getId();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private Application sysApp;

    public BaseKuwoApp() {
        instance = this;
    }

    public BaseKuwoApp(Application application) {
        this.sysApp = application;
        instance = this;
    }

    public static BaseKuwoApp getInstance() {
        return instance;
    }

    public static boolean isExiting() {
        return isExiting;
    }

    public static long getMainThreadID() {
        return mainThreadID;
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }

    /** The Android Application: the one this helper stands for, or this one. */
    public Application getSysApp() {
        return sysApp != null ? sysApp : this;
    }

    /** Whether the play service runs in the same process as the screens. */
    public boolean isUseSingleProcess() {
        return false;
    }

    public void exitApp() {
        isExiting = true;
    }

    public abstract boolean isStartServiceInForeground();

    public abstract boolean isDebugServer();

    public abstract String getCarVinCode();

    public abstract String getMainProcessName();

    public abstract Notification getNotification();
}
