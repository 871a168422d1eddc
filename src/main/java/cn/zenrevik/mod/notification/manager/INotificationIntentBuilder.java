/*
 * Maps an integer command code and a Context to a PendingIntent.
 */
package cn.zenrevik.mod.notification.manager;

import android.app.PendingIntent;
import android.content.Context;

public interface INotificationIntentBuilder {
    PendingIntent buildIntent(int i, Context context);
}
