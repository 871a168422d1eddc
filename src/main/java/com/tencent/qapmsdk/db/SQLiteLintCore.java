/*
 * Plugin that starts and stops the native SQLite hook through the bridge singleton, and skips
 * start when the SDK environment is restricted. The static started flag records whether startHook
 * succeeded, so stop calls stopHook only after a successful start.
 */
package com.tencent.qapmsdk.db;

import android.support.annotation.NonNull;

import com.tencent.qapmsdk.base.env.SdkEnv;
import com.tencent.qapmsdk.base.listener.IBaseListener;
import com.tencent.qapmsdk.base.monitorplugin.QAPMMonitorPlugin;

/**
 * slow DB监控
 */
public class SQLiteLintCore extends QAPMMonitorPlugin {

    private static boolean started = false;

    @Override
    public void setListener(@NonNull IBaseListener listener) {
    }

    @Override
    public void start() {
        if (!SdkEnv.isRestricted()) {
            started = SQLiteLintJniBridge.getInstance().startHook("qapmSqliteMonitor");
        }
    }

    @Override
    public void stop() {
        if (started) {
            SQLiteLintJniBridge.getInstance().stopHook();
        }
        started = false;
    }
}
