package cn.zenrevik.base.util;

import android.content.Context;
import android.content.IntentFilter;

import app.log.LogManager;

import cn.zenrevik.kwmusiccar.KwCarPlay.TimeChangeReceiver;

public class TimeReceiverUtils {
    private static TimeChangeReceiver receiver;

    /**
     * Registers only once. Later calls do nothing until unregister clears the field.
     */
    public static void registerTimeChangeReceiver(Context context) {
        if (receiver == null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.intent.action.TIME_TICK");
            receiver = new TimeChangeReceiver();
            LogManager.info("TimeReceiverUtils", " registerTimeChangeReceiver ");
            context.registerReceiver(receiver, filter);
        }
    }

    /**
     * Exceptions are swallowed, e.g. when the receiver is null or not registered. The field is
     * cleared only when unregistering succeeds.
     */
    public static void unregisterTimeChangeReceiver(Context context) {
        try {
            LogManager.info("TimeReceiverUtils", " unregisterTimeChangeReceiver ");
            context.unregisterReceiver(receiver);
            receiver = null;
        } catch (Exception e) {
        }
    }
}
