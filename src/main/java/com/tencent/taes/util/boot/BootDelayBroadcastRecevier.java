/*
 * Receives the broadcasts that end BootManager's boot delay. The main-process action cancels the
 * delay and leaves receivers registered. The sub-process action cancels it and also unregisters
 * this instance. sendBroadcast finds every receiver of the main action and sends the action to
 * each one's package, with the app and launch-event extras.
 */
package com.tencent.taes.util.boot;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.tencent.taes.util.Log;

import java.util.List;

public class BootDelayBroadcastRecevier extends BroadcastReceiver {
    public static final String TAG = "BootDelayBroadcastRecevier";
    public static final String EVENT_KEY = "event";
    public static final String EVENT_VALUE_LAUNCH = "launch";
    public static final String EVENT_VALUE_EXIT = "exit";
    public static final String APP_KEY = "app";
    public static final String APP_VALUE_WECAR = "wecar";
    public static final String APP_VALUE_SPEECH = "speech";
    public static final String APP_VALUE_WEXIN = "wexin";
    public final static String ACTION = "com.tencent.wecar.boot.delay.interrupt";
    public final static String ACTION_SUB_PROCESS = "com.tencent.wecar.boot.delay.interrupt.subprocess";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && ACTION.equals(intent.getAction())) {
            Log.e(TAG, intent.getAction());
            // Null tells cancelDelay to unregister no receiver.
            BootManager.getInstance().cancelDelay(null);
        } else if (intent != null && ACTION_SUB_PROCESS.equals(intent.getAction())) {
            Log.e(TAG, intent.getAction());
            // Passing this lets cancelDelay unregister the instance that
            // registerDelayInterruptRecevier registered in a sub-process, so later resends stop
            // arriving here.
            BootManager.getInstance().cancelDelay(this);
        }
    }

    public void sendBroadCast(Context context) {
        Intent intent = new Intent(ACTION);
        PackageManager pm = context.getPackageManager();
        if (pm == null) {
            return;
        }

        List<ResolveInfo> receivers = pm.queryBroadcastReceivers(intent, 0);
        for (int i = 0; i < receivers.size(); i++) {
            // The same Intent is reused for each send. setPackage limits each send to one resolved
            // package, and the extras are rewritten with the same values on every pass.
            intent.setPackage(receivers.get(i).activityInfo.packageName);
            intent.putExtra(APP_KEY,APP_VALUE_WECAR);
            intent.putExtra(EVENT_KEY,EVENT_VALUE_LAUNCH);
            context.sendBroadcast(intent);
        }
    }
}
