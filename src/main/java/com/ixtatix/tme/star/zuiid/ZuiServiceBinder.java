/*
 * Binds explicitly to the ZUI device id service and holds the service field together with the
 * ZuiServiceConnection built in the constructor. bindService chooses its flags from the target and
 * device SDK levels and logs the outcome. On failure it notifies the ZuiBindCallback through
 * onBindFailed, because no connection callback will follow.
 */
package com.ixtatix.tme.star.zuiid;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.ixtatix.tme.star.log.OaidLog;

import java.util.Objects;

public final class ZuiServiceBinder {
    public ZuiDeviceIdInterface service;
    public Context context = null;
    public ZuiBindCallback callback = null;
    public final ZuiServiceConnection connection;
    /**
     * Routes debug messages from this class to OaidLog.logDebug.
     */
    public static void logMessage(String str) {
        String logTag = "";
        OaidLog.logDebug(logTag + str);
    }

    public ZuiServiceBinder(Context context, ZuiBindCallback zuiBindCallback) {
        Objects.requireNonNull(context, "Context can not be null.");
        this.context = context;
        this.callback = zuiBindCallback;
        this.connection = new ZuiServiceConnection(this);
    }

    public final void bindService() {
        Intent intent = new Intent();
        intent.setClassName("com.zui.deviceidservice", "com.zui.deviceidservice.DeviceidService");

        int flags = Context.BIND_AUTO_CREATE;
        // targetSdk与系统版本均为34及以上时，额外加上512标志位
        if (context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            flags |= 512;
        }
        // A true return means only that the bind request was accepted; the connection itself is
        // delivered later through the connection object.
        if (this.context.bindService(intent, this.connection, flags)) {
            logMessage("bindService Successful!");
        } else {
            ZuiBindCallback zuiBindCallback = this.callback;
            if (zuiBindCallback != null) {
                zuiBindCallback.onBindFailed();
            }
            logMessage("bindService Failed!!!");
        }
    }
}
