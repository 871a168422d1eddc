/*
 * Builds and posts the app's ongoing status-bar notification and short-lived ticker notifications.
 * showNotification, showNotificationWithStatus and startForeground all go through
 * buildNotification and post under TICKER_ID, so each call replaces the same notification. Failure
 * tickers use TEXT_ID and are cancelled right after posting. buildNotification picks a builder by
 * API level, registers a silent low-importance channel on O and later, and wires custom layout
 * buttons to PendingIntents from NotificationIntentBuilderImpl.
 */
package cn.zenrevik.mod.notification.manager;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.view.View;
import android.widget.RemoteViews;

import cn.zenrevik.mod.download.bean.DownloadTask;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.kwmusiccar.App;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.mod.lyric.LyricsDefine.DownloadStatus;
import cn.zenrevik.service.PlayProxy;

public class KwNotificationManager {
    /**
     * Captured once from the App singleton at construction, so App must exist before this class is
     * instantiated.
     */
    private Context context = App.getInstance().getApplicationContext();
    private INotificationIntentBuilder intentBuilder = new NotificationIntentBuilderImpl();
    private long lastUpdateTime = 0;
    /**
     * The string service name matches Context.NOTIFICATION_SERVICE; every post and cancel here
     * goes through this instance, while channels are created through App's own lookup.
     */
    private NotificationManager notificationManager = ((NotificationManager) this.context.getSystemService("notification"));

    /**
     * Fills a support-library builder and, on O and later, a platform builder on a fixed channel
     * id. The platform one is built on O and later and the compat one on earlier versions. All six
     * PendingIntents are created on every call, and custom layouts attach them to play, next,
     * lyrics and exit buttons, plus previous in the expanded view.
     */
    @SuppressLint({"NewApi", "NewApi"})
    private Notification buildNotification(Bitmap icon, String title, String content, String ticker) {
        Notification noti;
        android.support.v4.app.NotificationCompat.Builder compatBuilder = new android.support.v4.app.NotificationCompat.Builder(this.context);
        PendingIntent mainActivityPintent = this.intentBuilder.buildIntent(NotificationIntentBuilderImpl.CMD_MAIN, this.context);
        PendingIntent preMusicPintent = this.intentBuilder.buildIntent(NotificationIntentBuilderImpl.CMD_PREMUSIC, this.context);
        PendingIntent nextMusicPintent = this.intentBuilder.buildIntent(NotificationIntentBuilderImpl.CMD_NEXTMUSIC, this.context);
        PendingIntent playMusicPintent = this.intentBuilder.buildIntent(NotificationIntentBuilderImpl.CMD_PLAYMUSIC, this.context);
        PendingIntent deckLrcPintent = this.intentBuilder.buildIntent(NotificationIntentBuilderImpl.CMD_DECKLRC, this.context);
        PendingIntent exitAppPintent = this.intentBuilder.buildIntent(NotificationIntentBuilderImpl.CMD_EXIT_APP, this.context);
        compatBuilder.setSmallIcon(R.drawable.notification_icon);
        compatBuilder.setContentTitle(title);
        compatBuilder.setContentText(content);
        compatBuilder.setTicker(ticker);
        compatBuilder.setContentIntent(mainActivityPintent);
        compatBuilder.setOngoing(true);
        Notification.Builder builder = null;
        if (VERSION.SDK_INT >= VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) App.getInstance().getSystemService("notification");
            // If creating the channel or the builder throws, the exception is dropped and the
            // builder below is made with the same channel id from this.context.
            try {
                String channelId = "cn.zenrevik.kwmusiccar";
                NotificationChannel channel = new NotificationChannel(channelId, "kuwo", NotificationManager.IMPORTANCE_LOW);
                channel.setSound(null, null);
                notificationManager.createNotificationChannel(channel);
                builder = new Notification.Builder(App.getInstance(), channelId);
            } catch (Exception ignored) {

            }

            if (builder == null) {
                builder = new Notification.Builder(this.context, "cn.zenrevik.kwmusiccar");
            }
            builder.setSmallIcon(R.drawable.notification_icon);
            builder.setContentTitle(title);
            builder.setContentText(content);
            builder.setTicker(ticker);
            builder.setContentIntent(mainActivityPintent);
            builder.setOngoing(true);
        }
        // Read once and used for both layouts: PLAYING selects one button image, and any other
        // status selects the other.
        PlayProxy.Status pstatus = ModMgr.getPlayControl().getStatus();
        ConfMgr.getBooleanValue("", "desk_lrc_enable", false);
        // From Honeycomb up to, but not including, Jelly Bean, the compact custom layout replaces
        // the standard content of the compat notification, which is the one built on those
        // versions. The value 8 equals View.GONE, so the lyrics button is hidden while its click
        // intent is still set.
        if (VERSION.SDK_INT >= VERSION_CODES.HONEYCOMB && VERSION.SDK_INT < VERSION_CODES.JELLY_BEAN) {
            RemoteViews views = new RemoteViews(this.context.getPackageName(), 2131296403);
            // Without a supplied icon a default drawable is decoded; loadBitmapSafe may still
            // return null.
            if (icon == null) {
                icon = loadBitmapSafe(this.context.getResources(), 2131099656);
            }
            views.setImageViewBitmap(2131165213, icon);
            views.setTextViewText(2131165547, title);
            views.setTextViewText(2131165216, content);
            views.setImageViewResource(2131165478, PlayProxy.Status.PLAYING == pstatus ? 2131099697 : 2131099694);
            views.setViewVisibility(2131165276, 8);
            views.setOnClickPendingIntent(2131165478, playMusicPintent);
            views.setOnClickPendingIntent(2131165458, nextMusicPintent);
            views.setOnClickPendingIntent(2131165276, deckLrcPintent);
            views.setOnClickPendingIntent(2131165295, exitAppPintent);
            compatBuilder.setContent(views);
        }
        if (VERSION.SDK_INT >= VERSION_CODES.O) {
            noti = builder.build();
        } else {
            noti = compatBuilder.build();
        }
        // From Jelly Bean on, the expanded layout is set on the built Notification's
        // bigContentView field after build and adds a previous button. This block and the one
        // above never both run, so the default icon is decoded at most once per call.
        if (VERSION.SDK_INT >= VERSION_CODES.JELLY_BEAN) {
            RemoteViews bigRemoteViews = new RemoteViews(this.context.getPackageName(), 2131296258);
            if (icon == null) {
                icon = loadBitmapSafe(this.context.getResources(), 2131099656);
            }
            bigRemoteViews.setImageViewBitmap(2131165213, icon);
            bigRemoteViews.setTextViewText(2131165547, title);
            bigRemoteViews.setTextViewText(2131165216, content);
            bigRemoteViews.setImageViewResource(2131165478, PlayProxy.Status.PLAYING == pstatus ? 2131099697 : 2131099694);
            bigRemoteViews.setViewVisibility(2131165276, View.GONE);
            bigRemoteViews.setOnClickPendingIntent(2131165479, preMusicPintent);
            bigRemoteViews.setOnClickPendingIntent(2131165478, playMusicPintent);
            bigRemoteViews.setOnClickPendingIntent(2131165458, nextMusicPintent);
            bigRemoteViews.setOnClickPendingIntent(2131165276, deckLrcPintent);
            bigRemoteViews.setOnClickPendingIntent(2131165295, exitAppPintent);
            noti.bigContentView = bigRemoteViews;
        }
        return noti;
    }

    /**
     * Decodes resId, and on OutOfMemoryError requests garbage collection and tries once more. A
     * second failure returns null, as does a failed decode inside decodeBitmap, so callers must
     * accept null.
     */
    private Bitmap loadBitmapSafe(Resources resources, int resId) {
        Bitmap b;
        try {
            b = decodeBitmap(resources, resId);
        } catch (OutOfMemoryError e2) {
            System.gc();
            try {
                b = decodeBitmap(resources, resId);
            } catch (OutOfMemoryError e1) {
                b = null;
            }
        }
        return b;
    }

    /**
     * With canFinite set, the id is cancelled first, so the post creates a new notification
     * instead of updating an existing one; exceptions from notify are swallowed.
     */
    private void notifyId(int notifyId, Notification notification, boolean canFinite) {
        if (canFinite) {
            cancelNotification(notifyId);
        }
        try {
            this.notificationManager.notify(notifyId, notification);
        } catch (Exception ignored) {
        }
    }

    /**
     * Posts a minimal notification that carries only the icon, the ticker and a content intent
     * wrapping an empty Intent, under TEXT_ID. It is cancelled at once so it does not stay in the
     * shade.
     */
    private void showTicker(String ticker) {
        Notification newInfo;
        if (VERSION.SDK_INT >= VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) App.getInstance().getSystemService("notification");
            NotificationChannel channel = new NotificationChannel("cn.zenrevik.kwmusiccar", "kuwo", NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(channel);
            newInfo = new Notification.Builder(App.getInstance(), "cn.zenrevik.kwmusiccar").setSmallIcon(R.drawable.notification_icon).setTicker(ticker).setContentIntent(PendingIntent.getActivity(this.context, 0, new Intent(), 0)).build();
        } else {
            android.support.v4.app.NotificationCompat.Builder compatBuilder = new android.support.v4.app.NotificationCompat.Builder(this.context);
            compatBuilder.setSmallIcon(R.drawable.notification_icon);
            compatBuilder.setTicker(ticker);
            compatBuilder.setContentIntent(PendingIntent.getActivity(this.context, 0, new Intent(), 0));
            newInfo = compatBuilder.build();
        }
        notifyId(NotificationIntentBuilderImpl.TEXT_ID, newInfo, true);
        cancelNotification(NotificationIntentBuilderImpl.TEXT_ID);
    }

    private Bitmap decodeBitmap(Resources resources, int resId) {
        Bitmap b = null;
        try {
            b = BitmapFactory.decodeResource(resources, resId);
        } catch (OutOfMemoryError e) {
        }
        return b;
    }

    public void cancelAll() {
        this.notificationManager.cancelAll();
    }

    public void cancelNotification(int id) {
        this.notificationManager.cancel(id);
    }

    /**
     * A null service is ignored. The default notification shows the app name with a fixed ticker
     * and uses TICKER_ID, so later showNotification calls replace the foreground notification
     * instead of adding a second one.
     */
    public void startForeground(Service service) {
        if (service != null) {
            Notification notification = buildNotification(null, this.context.getString(R.string.app_name), "", "陪着我 不要停");
            if (notification != null) {
                try {
                    service.startForeground(NotificationIntentBuilderImpl.TICKER_ID, notification);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void onTaskChanged(DownloadTask task) {
        long updateTime = System.currentTimeMillis();
    }

    public void showNotification(Music musicInfo, String ticker) {
        Notification notiBuilder;
        // Without music the title is the app name, the content is empty and no head picture is
        // requested. Otherwise the title is the track name, the content is the artist and the icon
        // is the lyrics module's head picture.
        if (musicInfo == null) {
            notiBuilder = buildNotification(null, this.context.getString(R.string.app_name), "", ticker);
        } else {
            notiBuilder = buildNotification(ModMgr.getLyricsMgr().getHeadPic(), musicInfo.name, musicInfo.artist, ticker);
        }
        if (notiBuilder != null) {
            try {
                this.notificationManager.notify(NotificationIntentBuilderImpl.TICKER_ID, notiBuilder);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void showNotificationWithStatus(Music musicInfo, String ticker, DownloadStatus status) {
        Notification notiBuilder = null;
        if (musicInfo == null) {
            notiBuilder = buildNotification(null, this.context.getString(R.string.app_name), "", ticker);
        } else if (status != DownloadStatus.BEGIN) {
            notiBuilder = buildNotification(ModMgr.getLyricsMgr().getHeadPic(), musicInfo.name, musicInfo.artist, ticker);
        } else {
            notiBuilder = buildNotification(null, musicInfo.name, musicInfo.artist, ticker);
        }
        if (notiBuilder != null) {
            try {
                this.notificationManager.notify(NotificationIntentBuilderImpl.TICKER_ID, notiBuilder);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void clearDownloadNotice(DownloadTask task) {
        // Cancels TEXT_ID whatever task is passed.
        cancelNotification(NotificationIntentBuilderImpl.TEXT_ID);
    }

    public void showDownloadFailed(DownloadTask task) {
        // A null task is ignored. The message is name, a hyphen, artist and a fixed suffix, e.g.
        // name B and artist A give B-A followed by the suffix, the reverse order of the RealPlay
        // ticker.
        if (task != null) {
            showTicker(task.music.name + "-" + task.music.artist + " 下载失败");
        }
    }
}
