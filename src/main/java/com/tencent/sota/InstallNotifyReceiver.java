/*
 * Receives installer result broadcasts and passes each valid one on to registered listeners as
 * state, message and package strings. The constructor registers one listener, and clearListeners
 * empties the list, after which every broadcast is only logged.
 */
package com.tencent.sota;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.sota.utils.log.SotaLogUtil;

import java.util.ArrayList;
import java.util.Collection;

/**
 * <p>
 * 描述：安装结果接收的广播 <br>
 */
public class InstallNotifyReceiver extends BroadcastReceiver {
    private final Collection<InstallNotifyListener> listeners = new ArrayList<>(2);

    /**
     * The list is empty when this runs, so the listener is always added.
     */
    public InstallNotifyReceiver(InstallNotifyListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void clearListeners() {
        listeners.clear();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only the installer notification action is handled; a null intent or any other action
        // falls through to the error log.
        if (intent != null && intent.getAction() != null && "com.tencent.sotainstaller.notification".equals(intent.getAction())) {
            String pkgName = intent.getStringExtra("INSTALL_APP_PKG");
            String result = intent.getStringExtra("INSTALL_APP_STATE");
            String message = intent.getStringExtra("INSTALL_MESSAGE");

            // Package name and state are required, and a missing message becomes an empty string.
            if (!TextUtils.isEmpty(pkgName) && !TextUtils.isEmpty(result)) {
                if (message == null) {
                    message = "";
                }

                if (!listeners.isEmpty()) {
                    for (InstallNotifyListener listener : listeners) {
                        listener.onInstallNotify(result, message, pkgName);
                    }
                    // Returning here skips the error log, so a valid broadcast with no listeners
                    // registered is still logged as an error.
                    return;
                }
            }
        }
        SotaLogUtil.d("SOTA_TAES", "NotifyReceive: Err: " + intent);

    }

    /**
     * When called, stateCode and pkgName are non-empty and message is non-null.
     */
    interface InstallNotifyListener {
        void onInstallNotify(String stateCode, String message, String pkgName);
    }
}
