/*
 * Declares the request codes that select a notification action, and the method that turns one of
 * them into a PendingIntent for a given Context.
 */
package cn.zenrevik.mod.notification;

import android.app.PendingIntent;
import android.content.Context;

public interface INotificationIntentBuilder {

    int PENDING_INTENT_GO_KW = 0x10705;
    int PENDING_INTENT_PRE = 0x10706;
    int PENDING_INTENT_NEXT = 0x10707;
    int PENDING_INTENT_PALYING = 0x10708;
    int PENDING_INTENT_LRC = 0x10709;
    int PENDING_INTENT_FAV = 0x1070A;
    int PENDING_INTENT_EXIT = 0x1070F;


    PendingIntent buildIntent(int pendingIntentId, Context ctx);

}
