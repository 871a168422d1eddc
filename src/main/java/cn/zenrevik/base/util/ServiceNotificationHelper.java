/*
 * Puts a service into the foreground on Android O and later. It uses the notification the
 * application object provides or, when that is null, a silent notification on a channel created
 * here. Below O the call only logs.
 */
package cn.zenrevik.base.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.os.Build;
import android.util.Log;

import cn.zenrevik.application.App;

public class ServiceNotificationHelper {
    public static void startForegroundCompat(Service service) {
        logInfo("startForeground");
        // A null service returns right after the call is logged.
        if (service == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Notification notification = App.getInstance().getNotification();
            if (notification == null) {
                NotificationManager nm = (NotificationManager) service.getSystemService("notification");
                String channelId = service.getPackageName() + "_kuwo";
                // The channel id is built from the package name, so each package gets its own
                // channel, and the sound is cleared so this notification plays none.
                NotificationChannel channel = new NotificationChannel(channelId, "kuwo", 2);
                channel.setSound(null, null);
                nm.createNotificationChannel(channel);
                Notification.Builder builder = new Notification.Builder(service, channelId);
                builder.setTicker("酷我音乐(remote)");
                builder.setContentText("好音质,用酷我(remote)");
                builder.setContentTitle("酷我音乐(remote)");
                builder.setSmallIcon(2131165293);
                notification = builder.build();
                logInfo("onCreate notification is null,using kuwo notification");
            }
            // The same fixed notification id is used on every call.
            service.startForeground(1073741823, notification);
            logInfo("startForeground done");
        }
    }

    private static void logInfo(String info) {
        Log.i("ServiceHelper", info);
    }
}
