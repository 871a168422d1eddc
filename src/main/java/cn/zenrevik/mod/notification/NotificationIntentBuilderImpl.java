/*
 * Maps each request code from INotificationIntentBuilder to a PendingIntent for a notification
 * action. One code opens MainActivity as a launcher entry. The others send an explicit broadcast,
 * each with its own action, to NotificationReceiver.
 */
package cn.zenrevik.mod.notification;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import cn.zenrevik.kwmusiccar.ui.MainActivity;

public class NotificationIntentBuilderImpl implements INotificationIntentBuilder {
    public NotificationIntentBuilderImpl() {

    }

    @Override
    public PendingIntent buildIntent(int id, Context ctx) {
        // Unknown codes reach the default branch and get null, so callers must handle a null
        // result.
        switch (id) {
            case PENDING_INTENT_GO_KW:
                Intent intent = new Intent(ctx, MainActivity.class);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.setAction(Intent.ACTION_MAIN);
                // Uses request code 1 with the MAIN action and LAUNCHER category.
                // FLAG_UPDATE_CURRENT reuses a matching existing PendingIntent instead of creating
                // another.
                return PendingIntent.getActivity(ctx, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            case PENDING_INTENT_PRE:
                // All the broadcast intents use request code 0 but differ by action, so Android
                // keeps them as separate PendingIntents. setClass makes each one explicit to
                // NotificationReceiver.
                Intent preIntent = new Intent("kuwo.musichd_car.pre");
                preIntent.setClass(ctx, NotificationReceiver.class);
                return PendingIntent.getBroadcast(ctx, 0, preIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            case PENDING_INTENT_NEXT:
                Intent nextIntent = new Intent("kuwo.musichd_car.next");
                nextIntent.setClass(ctx, NotificationReceiver.class);
                return PendingIntent.getBroadcast(ctx, 0, nextIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            case PENDING_INTENT_PALYING:
                Intent palyingIntent = new Intent("kuwo.musichd_car.playing");
                palyingIntent.setClass(ctx, NotificationReceiver.class);
                return PendingIntent.getBroadcast(ctx, 0, palyingIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            case PENDING_INTENT_LRC:
                Intent LrcIntent = new Intent("kuwo.musichd_car.desklrc.enable");
                LrcIntent.setClass(ctx, NotificationReceiver.class);
                return PendingIntent.getBroadcast(ctx, 0, LrcIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            case PENDING_INTENT_FAV:
                Intent favIntent = new Intent("kuwo.musichd_car.fav");
                favIntent.setClass(ctx, NotificationReceiver.class);
                return PendingIntent.getBroadcast(ctx, 0, favIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            case PENDING_INTENT_EXIT:
                Intent exitIntent = new Intent("kuwo.musichd_car.exitapp");
                exitIntent.setClass(ctx, NotificationReceiver.class);
                return PendingIntent.getBroadcast(ctx, 0, exitIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            default:
                break;
        }

        return null;
    }
}
