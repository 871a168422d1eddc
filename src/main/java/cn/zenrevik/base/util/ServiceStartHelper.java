package cn.zenrevik.base.util;

import android.app.Service;

import cn.zenrevik.application.App;
import cn.zenrevik.core.modulemgr.ModMgr;

/**
 * What a service does when it is started: where the app starts its services in the foreground
 * (App.isStartServiceInForeground), the service shows the play notification and runs in the
 * foreground.
 */
public final class ServiceStartHelper {

    private ServiceStartHelper() {
    }

    public static void handleStart(Service service) {
        App app = App.getInstance();
        if (app != null && app.isStartServiceInForeground()) {
            ModMgr.getNotificationMgr().startForeground(service);
        }
    }
}
