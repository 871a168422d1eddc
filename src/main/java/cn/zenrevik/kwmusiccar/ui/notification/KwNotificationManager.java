/*
 * Keeps an ongoing media notification in step with the player. The constructor registers a
 * listener with PlayerStateManager and builds the first notification right away. On each progress
 * callback, the listener compares the current music, the image source and the play status with the
 * values it last recorded, and rebuilds only when something changed. updateNotification loads the
 * cover image asynchronously, then calls buildNotification and posts the result under one fixed
 * id, so each post replaces the previous one. unregisterStateListener must be called to detach the
 * listener when this object is no longer used.
 */
package cn.zenrevik.kwmusiccar.ui.notification;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.imageloader.GlideUtils;
import cn.zenrevik.base.imageloader.glide.KwRequestBuilder;
import cn.zenrevik.base.imageloader.glide.KwRequestManager;
import cn.zenrevik.base.imageloader.glide.KwTarget;
import cn.zenrevik.base.imageloader.glide.KwTransition;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.mod.notification.INotificationIntentBuilder;
import cn.zenrevik.mod.notification.NotificationIntentBuilderImpl;
import cn.zenrevik.mod.playcontrol.PlayerState;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;

public class KwNotificationManager {
    /**
     * Holds the last recorded image, status and music, which the listener uses to skip redundant
     * rebuilds.
     */
    private String imageSource;

    private Music currentMusic;

    private PlayerState.Status playStatus;
    private Context context;
    private NotificationManager notificationManager;
    private INotificationIntentBuilder intentBuilder;
    private final PlayerStateManager.PlayerStateChangeListener playerStateListener = new PlayerStateManager.PlayerStateChangeListener() {
        @Override
        public void onProgressChanged(PlayerState playerState) {
            Music nowPlayingMusic = ModMgr.getPlayControl().getNowPlayingMusic();
            // Uses reference equality, so a different Music object for the same song still counts
            // as a change.
            if (KwNotificationManager.this.currentMusic == nowPlayingMusic) {
                // A changed non-blank image triggers a rebuild. Recording the new status then
                // makes the check below return, which prevents a second rebuild.
                if (!StringUtils.isBlankOrNull(KwNotificationManager.this.imageSource) && !KwNotificationManager.this.imageSource.equals(playerState.getImageBitmap())) {
                    KwNotificationManager.this.updateNotification(playerState);
                    KwNotificationManager.this.currentMusic = ModMgr.getPlayControl().getNowPlayingMusic();
                    KwNotificationManager.this.playStatus = playerState.getPlayStatus();
                    KwNotificationManager.this.imageSource = playerState.getImageBitmap();
                }
                // With the same music and the same recorded status, nothing is rebuilt. For
                // example, a PLAYING to PAUSE change with the same image falls through and
                // rebuilds.
                if (KwNotificationManager.this.playStatus == playerState.getPlayStatus()) {
                    return;
                }
            }
            // Reached when the music changed, or when the status changed for the same music. The
            // rebuild comes before the fields are recorded.
            KwNotificationManager.this.updateNotification(playerState);
            KwNotificationManager.this.currentMusic = ModMgr.getPlayControl().getNowPlayingMusic();
            KwNotificationManager.this.playStatus = playerState.getPlayStatus();
            KwNotificationManager.this.imageSource = playerState.getImageBitmap();
        }
    };
    private KwRequestManager requestManager = null;

    public KwNotificationManager(Context context) {
        this.context = context;
        notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        intentBuilder = new NotificationIntentBuilderImpl();
        requestManager = GlideUtils.getRequestManager(context);
        PlayerStateManager.getInstance().addPlayerStateChangeListener(playerStateListener);
        // The constructor does not record current, status or image here, so the first listener
        // callback with now-playing music compares against null fields.
        updateNotification(PlayerStateManager.getInstance().getPlayerState());
    }

    private void updateNotification(PlayerState playerState) {
        KwRequestBuilder requestBuilder;
        // With no image source, the default big cover resource is loaded. Otherwise the string is
        // loaded as an image location.
        if (playerState.getImageBitmap() == null){
            requestBuilder = requestManager.asDrawable();
            requestBuilder.loadResourceId(R.drawable.music_default_big);
        }else{
            requestBuilder = requestManager.asDrawable();
            requestBuilder.loadString(playerState.getImageBitmap());
        }
        // Building and posting happen only in the load callback, after the image is ready. They
        // use the playerState captured when the request started.
        requestBuilder.intoTarget(new KwTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable KwTransition transition) {
                Notification notification = buildNotification(resource, playerState.getTitle(), playerState.getSubtitle(), getNotificationContent(playerState));
                try {
                    // The fixed id makes each post replace the earlier notification. Any exception
                    // from posting is printed and swallowed.
                    notificationManager.notify(1073741823, notification);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void unregisterStateListener() {
        PlayerStateManager.getInstance().removePlayerStateChangeListener(playerStateListener);
    }

    // Retries once after a GC if decoding runs out of memory
    private Bitmap loadBitmapWithRetry(Resources resources, int id) {
        // Returns null if both attempts fail, and callers then pass the null bitmap to the remote
        // views.
        try {
            return decodeBitmap(resources, id);
        } catch (OutOfMemoryError e) {
            System.gc();
            try {
                return decodeBitmap(resources, id);
            } catch (OutOfMemoryError e2) {
                return null;
            }
        }
    }

    private String getNotificationContent(PlayerState playerState) {
        String content;
        // With no current content, the slogan is shown. Otherwise, buffering shows a fixed text,
        // and PAUSE or PLAYING show "subtitle-title", for example "Artist-Song". Any other
        // status falls back to the slogan.
        if (playerState.getCurrentPlayContent() == null) {
            content = getSlogan();
        } else {
            switch (playerState.getPlayStatus()) {
                case BUFFERING:
                    content = "正在缓冲";
                    break;
                case PAUSE:
                case PLAYING:
                    content = playerState.getSubtitle() + "-" + playerState.getTitle();
                    break;
                default:
                    content = getSlogan();
                    break;
            }
        }
        return content;
    }

    private Bitmap decodeBitmap(Resources resources, int id) {
        try {
            // Catches OutOfMemoryError itself and returns null instead of rethrowing.
            return BitmapFactory.decodeResource(resources, id);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    public String getSlogan() {
        return this.context.getString(R.string.play_slogan);
    }

    @SuppressLint({"NewApi"})
    public Notification buildNotification(Bitmap albumart, String title, String subtitle, String Slogan) {
        NotificationCompat.Builder builder;
        // Each request code passed to the intent builder gives a separate PendingIntent. These are
        // attached below to the content and to the prev, play/pause, next, desk lyric, exit and
        // favorite buttons.
        PendingIntent contentIntent = intentBuilder.buildIntent(67333, this.context);
        PendingIntent prevIntent = intentBuilder.buildIntent(67334, this.context);
        PendingIntent nextIntent = intentBuilder.buildIntent(67335, this.context);
        PendingIntent playPauseIntent = intentBuilder.buildIntent(67336, this.context);
        PendingIntent deskLyricIntent = intentBuilder.buildIntent(67337, this.context);
        PendingIntent exitIntent = intentBuilder.buildIntent(67343, this.context);
        PendingIntent favoriteIntent = intentBuilder.buildIntent(67338, this.context);
        int sdkInt = Build.VERSION.SDK_INT;
        // From API 26 onward a notification needs a channel. The channel uses low importance and
        // no sound so that updates stay silent.
        if (sdkInt >= 26) {
            builder = null;
            try {
                NotificationChannel notificationChannel = new NotificationChannel("cn.zenrevik.kwmusiccar", "player", NotificationManager.IMPORTANCE_LOW);
                notificationChannel.setSound(null, null);
                notificationManager.createNotificationChannel(notificationChannel);
                builder = new NotificationCompat.Builder(this.context, "cn.zenrevik.kwmusiccar");
            } catch (Exception e) {
            }
            // If creating the channel throws, the builder falls back to the constructor without a
            // channel id.
            if (builder == null) {
                builder = new NotificationCompat.Builder(this.context);
            }
        } else {
            builder = new NotificationCompat.Builder(this.context);
        }
        builder.setSmallIcon(R.drawable.small_logo);
        builder.setContentTitle(title);
        builder.setContentText(subtitle);
        // The fourth parameter becomes the ticker text. updateNotification passes the result of
        // getNotificationContent here, not only the slogan.
        builder.setTicker(Slogan);
        builder.setContentIntent(contentIntent);
        // An ongoing notification cannot be swiped away by the user.
        builder.setOngoing(true);
        PlayerState playerState = PlayerStateManager.getInstance().getPlayerState();
        KwLog.log("KwNotificationManager", String.format("getPlayNotification title:%s subtitle:%s ticker:%s state:%s imageBitmap:%s",
                title, subtitle, Slogan, playerState.getPlayStatus(), playerState.getImageBitmap()));
        // The play state is read again from PlayerStateManager rather than from the state that
        // started the image load, so the button reflects the state when this runs.
        boolean isPlaying = playerState.getPlayStatus() == PlayerState.Status.PLAYING;
        // The compact custom layout is used only on API 11 to 15, and it has no prev or desk lyric
        // buttons.
        if (sdkInt >= 11 && sdkInt < 16) {
            RemoteViews remoteViews = new RemoteViews(this.context.getPackageName(), R.layout.statusbar);
            if (albumart == null) {
                albumart = loadBitmapWithRetry(this.context.getResources(), R.drawable.lyric_cover_loading);
            }
            remoteViews.setImageViewBitmap(R.id.albumart, albumart);
            remoteViews.setTextViewText(R.id.trackname, title);
            remoteViews.setTextViewText(R.id.artistalbum, subtitle);
            // While playing, the button shows the stop drawable. In any other status it shows the
            // play drawable.
            remoteViews.setImageViewResource(R.id.playpause, isPlaying ? R.drawable.notification_stop : R.drawable.notification_play);
            remoteViews.setOnClickPendingIntent(R.id.playpause, playPauseIntent);
            remoteViews.setOnClickPendingIntent(R.id.next, nextIntent);
            remoteViews.setOnClickPendingIntent(R.id.exitapp, exitIntent);
            remoteViews.setOnClickPendingIntent(R.id.favorite, favoriteIntent);
            builder.setCustomContentView(remoteViews);
        }
        // On API 16 and above, the expanded layout adds prev and desk lyric buttons to the same
        // bindings.
        if (sdkInt >= 16) {
            RemoteViews remoteViews2 = new RemoteViews(this.context.getPackageName(), R.layout.big_statusbar);
            // A null cover is replaced by the loading drawable. It may still stay null if decoding
            // fails.
            if (albumart == null) {
                albumart = loadBitmapWithRetry(this.context.getResources(), R.drawable.lyric_cover_loading);
            }
            remoteViews2.setImageViewBitmap(R.id.albumart, albumart);
            remoteViews2.setTextViewText(R.id.trackname, title);
            remoteViews2.setTextViewText(R.id.artistalbum, subtitle);
            remoteViews2.setImageViewResource(R.id.playpause, isPlaying ? R.drawable.notification_stop : R.drawable.notification_play);
            remoteViews2.setOnClickPendingIntent(R.id.prev, prevIntent);
            remoteViews2.setOnClickPendingIntent(R.id.playpause, playPauseIntent);
            remoteViews2.setOnClickPendingIntent(R.id.next, nextIntent);
            remoteViews2.setOnClickPendingIntent(R.id.desk_lrc_control, deskLyricIntent);
            remoteViews2.setOnClickPendingIntent(R.id.exitapp, exitIntent);
            remoteViews2.setOnClickPendingIntent(R.id.favorite, favoriteIntent);
            builder.setCustomBigContentView(remoteViews2);
        }
        return builder.build();
    }
}
