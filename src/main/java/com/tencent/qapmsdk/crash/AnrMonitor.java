/*
 * Starts ANR monitoring. It first sets up native inspection of blocked threads when that is
 * allowed, then runs the watcher, whose callback sends each ANR to the crash handler as a crash of
 * the main thread. start needs the application in BaseInfo to be set. stop only stops the watcher
 * and leaves the native state as it is.
 */
package com.tencent.qapmsdk.crash;

import android.os.Looper;
import android.support.annotation.NonNull;

import com.tencent.qapmsdk.base.listener.IBaseListener;
import com.tencent.qapmsdk.base.meta.BaseInfo;
import com.tencent.qapmsdk.common.logger.Logger;
import com.tencent.qapmsdk.common.util.EnvCheck;
import com.tencent.qapmsdk.crash.anr.NativeAnr;
import com.tencent.qapmsdk.crash.anr.AnrNativeWatcher;

import org.json.JSONObject;

/**
 * ANR监控
 */

public class AnrMonitor extends AbstractCrashMonitor {
    private static String logTag = "QAPM_crash_AnrMonitor";

    @Override
    public void setListener(@NonNull IBaseListener listener) {
    }

    @Override
    public void start() {
        // With no application there is no context to give the watcher, so monitoring is skipped
        // entirely.
        if (BaseInfo.app == null){
            return;
        }
        //开启native层监控
        if (!EnvCheck.isNativeDisabled() && canStartNative()) {
            NativeAnr.init();
            // Records in the static state shared through AbstractCrashMonitor that native support
            // is active.
            AbstractCrashMonitor.nativeEnabled.set(true);
        }
        prepare();
        //开启anr监控
        AnrNativeWatcher.getInstance().start(BaseInfo.app.getApplicationContext(), new AnrHandleListener() {
            @Override
            public void onCrash(String name, Throwable throwable, JSONObject threadsSnapshot) {
                // ANR处理流程实现
                Logger.INSTANCE.exception(logTag, "caught a anr crash.", throwable);
                // The ANR is reported against the main looper's thread, not the thread that runs
                // the callback.
                crashHandler.handleCrash(Looper.getMainLooper().getThread(), throwable, threadsSnapshot);
            }
        });
    }

    @Override
    public void stop() {
        //关闭Anr监控
        AnrNativeWatcher.getInstance().stop();
    }

}
