/*
 * Contract for building the PendingIntent that a notification control fires for a command code.
 */
package app.notification.intent;

import android.app.PendingIntent;
import android.content.Context;

public interface PendingIntentFactory {
    /**
     * 设置点击事件intent
     * @param cmd  对应notifyMode
     */
    PendingIntent createPendingIntent(int cmd, Context context);
}
