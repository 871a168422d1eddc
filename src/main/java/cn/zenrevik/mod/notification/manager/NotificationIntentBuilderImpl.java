/*
 * Translates notification command codes into PendingIntents. CMD_MAIN launches WelcomeActivity as
 * a launcher main entry, four other codes send broadcasts restricted to the app's package, and any
 * other code returns null. KwNotificationManager asks for six codes on every notification build.
 */
package cn.zenrevik.mod.notification.manager;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import cn.zenrevik.kwmusiccar.ui.WelcomeActivity;
public class NotificationIntentBuilderImpl implements INotificationIntentBuilder {
    public static final int CMD_DECKLRC = 67337;
    public static final int CMD_EXIT_APP = 67343;
    public static final int CMD_MAIN = 67333;
    public static final int CMD_NEXTMUSIC = 67335;
    public static final int CMD_PLAYMUSIC = 67336;
    public static final int CMD_PREMUSIC = 67334;
    /**
     * TEXT_ID and TICKER_ID are notification ids, not commands; passed to buildIntent they fall to
     * the default branch and yield null.
     */
    public static final int TEXT_ID = 67330;
    public static final int TICKER_ID = 67331;

    @Override
    public PendingIntent buildIntent(int cmd, Context context) {
        PendingIntent pIntent;
        switch (cmd) {
            case CMD_MAIN /*67333*/:
                Intent mainIntent = new Intent(context, WelcomeActivity.class);
                mainIntent.addCategory("android.intent.category.LAUNCHER");
                mainIntent.setPackage("cn.zenrevik.kwmusiccar");
                mainIntent.setAction("android.intent.action.MAIN");
                // 134217728 is PendingIntent.FLAG_UPDATE_CURRENT, so a matching existing
                // PendingIntent is kept and updated with this Intent's extras rather than
                // replaced.
                pIntent = PendingIntent.getActivity(context, 1, mainIntent, 134217728);
                break;
            case CMD_PREMUSIC /*67334*/:
                Intent intentPre = new Intent("kuwo.musichd_car.pre");
                intentPre.setPackage("cn.zenrevik.kwmusiccar");
                // All broadcasts share request code 0; they stay distinct PendingIntents because
                // Intent matching compares the action string, which differs per command.
                pIntent = PendingIntent.getBroadcast(context, 0, intentPre, 134217728);
                break;
            case CMD_NEXTMUSIC /*67335*/:
                Intent intentNext = new Intent("kuwo.musichd_car.next");
                intentNext.setPackage("cn.zenrevik.kwmusiccar");
                pIntent = PendingIntent.getBroadcast(context, 0, intentNext, 134217728);
                break;
            case CMD_PLAYMUSIC /*67336*/:
                Intent intentPlay = new Intent("kuwo.musichd_car.playing");
                intentPlay.setPackage("cn.zenrevik.kwmusiccar");
                pIntent = PendingIntent.getBroadcast(context, 0, intentPlay, 134217728);
                break;
            case CMD_DECKLRC /*67337*/:
                Intent intentLrc = new Intent("kuwo.musichd_car.desklrc.enable");
                intentLrc.setPackage("cn.zenrevik.kwmusiccar");
                pIntent = PendingIntent.getBroadcast(context, 0, intentLrc, 134217728);
                break;
            case CMD_EXIT_APP /*67343*/:
                Intent intentExit = new Intent("kuwo.musichd_car.exitapp");
                intentExit.setPackage("cn.zenrevik.kwmusiccar");
                pIntent = PendingIntent.getBroadcast(context, 0, intentExit, 134217728);
                break;
            // Any code outside the five commands returns null rather than throwing.
            default:
                pIntent = null;
                break;
        }
        return pIntent;
    }
}
