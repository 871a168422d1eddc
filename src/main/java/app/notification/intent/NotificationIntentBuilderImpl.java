/*
 * Turns a notification command code into the PendingIntent that a notification button fires. One
 * code reopens the main activity, and each other known code sends a broadcast to
 * NotificationReceiver with an action string that names the control. Unknown codes give null.
 */
package app.notification.intent;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import app.log.LogManager;

import cn.zenrevik.base.util.PendingIntentFlags;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.mod.notification.NotificationReceiver;

public class NotificationIntentBuilderImpl implements PendingIntentFactory {


    /**
     * 设置intent
     * @param cmd notifyMode
     * @return 未知的notifyMode或出错时返回null
     */
    @Override
    public PendingIntent createPendingIntent(int cmd, Context context) {
        // Unrecognised codes and any exception both return null, so callers must be ready to get
        // no intent.
        try {
            if (cmd == 67333) {
                // Uses the launcher category and the MAIN action, the same pair a home-screen
                // launch uses, with request code 1.
                Intent intentMainBtn = new Intent(context,MainActivity.class);
                intentMainBtn.addCategory("android.intent.category.LAUNCHER");
                intentMainBtn.setAction("android.intent.action.MAIN");
                PendingIntent pendingIntent = PendingIntent.getActivity(context, 1, intentMainBtn, PendingIntentFlags.getImmutableFlag());
                return pendingIntent;
            } else if (cmd == 67334) {
                // Every broadcast uses request code 0. They remain separate PendingIntents because
                // Android includes the action when matching intents, so each button keeps its own.
                Intent intent = new Intent("kuwo.musichd_car.pre");
                intent.setClass(context, NotificationReceiver.class);
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
                        intent, PendingIntentFlags.getImmutableFlag());
                return pendingIntent;
            } else if (cmd == 67336) {
                Intent intent = new Intent("kuwo.musichd_car.playing");
                intent.setClass(context, NotificationReceiver.class);
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
                        intent, PendingIntentFlags.getImmutableFlag());
                return pendingIntent;
            } else if (cmd == 67335) {
                Intent intent = new Intent("kuwo.musichd_car.next");
                intent.setClass(context, NotificationReceiver.class);
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
                        intent, PendingIntentFlags.getImmutableFlag());
                return pendingIntent;
            } else if (cmd == 67337) {
                Intent intent = new Intent("kuwo.musichd_car.desklrc.enable");
                intent.setClass(context, NotificationReceiver.class);
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
                        intent, PendingIntentFlags.getImmutableFlag());
                return pendingIntent;
            }else if(cmd==67338){
                Intent intent = new Intent("kuwo.musichd_car.fav");
                intent.setClass(context, NotificationReceiver.class);
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
                        intent, PendingIntentFlags.getImmutableFlag());
                return pendingIntent;
            }else if(cmd==67343){
                Intent intent = new Intent("kuwo.musichd_car.exitapp");
                intent.setClass(context, NotificationReceiver.class);
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent,
                        PendingIntentFlags.getImmutableFlag());
                return pendingIntent;
            }
        } catch (Exception e) {
            // The failure is logged with the code that caused it, and the method then falls
            // through to return null.
            LogManager.warn("NotificationIntentBuilderImpl", "notifyMode " + cmd + ", error " + e.getMessage());
        }
        return null;
    }

}
