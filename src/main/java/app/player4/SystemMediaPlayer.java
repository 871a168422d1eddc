/*
 * Adapts android.media.MediaPlayer to the IMediaPlayer interface. Each setDataSource overload with
 * a body clears prepared, rebuilds the system player through initPlayer and passes the source on.
 * initPlayer registers system listeners that forward every event to the matching caller listener
 * field, handing over this wrapper instead of the system player. A caller then calls prepareAsync
 * and waits for onPrepared, which sets prepared. While prepared is false, start, stop and pause do
 * nothing, and position and duration read 0.
 */
package app.player4;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Build;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;

import app.log.LogManager;
import app.log.LogUtil;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.Map;

import org.fenlato.IMediaPlayer;
import org.fenlato.MediaInfo;
import org.fenlato.misc.IMediaDataSource;
import org.fenlato.misc.ITrackInfo;

/**
 * Wraps one system player at a time; the field is replaced on every new data source and set to
 * null on release.
 */
public class SystemMediaPlayer implements IMediaPlayer {

    /**
     * Null before the first setDataSource and after release; most calls read it through getPlayer
     * and skip their work when it is null.
     */
    private android.media.MediaPlayer mediaPlayer;
    /**
     * Listener fields stay null until set, and a null one means the matching system event is only
     * logged. They outlive initPlayer because the forwarding closures read them when an event
     * fires, so listeners can be set before or after the data source.
     */
    private OnPreparedListener preparedListener = null;
    private OnCompletionListener completionListener = null;
    private OnBufferingUpdateListener bufferingUpdateListener = null;
    private OnSeekCompleteListener seekCompleteListener = null;
    private OnVideoSizeChangedListener videoSizeChangedListener = null;
    private OnErrorListener errorListener = null;
    private OnInfoListener infoListener = null;
    /**
     * Set only by the system prepared callback; reset and every setDataSource clear it.
     */
    private boolean prepared = false;

    /**
     * 创建播放器
     */
    private void initPlayer() {
        LogManager.debug("SystemVideoPlayer", "createMediaPlayer");
        // Releases the previous system player before creating another, so repeated setDataSource
        // calls do not keep an old player and its listeners alive.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = new android.media.MediaPlayer();
        // Fetched through getPlayer rather than the field, so a subclass that overrides getPlayer
        // has its own player configured here.
        MediaPlayer player = getPlayer();
        // A failure while setting audio attributes is logged and swallowed; catching Throwable
        // keeps even Error subclasses from aborting player creation.
        try {
            player.setAudioAttributes(cn.zenrevik.base.util.AudioAttributesUtils.INSTANCE.getAttributes());
        } catch (Throwable th) {
            LogManager.error("SystemVideoPlayer", "setAudioAttribute exception: " + th.getMessage());
        }
        // Listeners are attached to every new system player, and each one logs before forwarding,
        // so events are recorded even when no caller listener is set.
        player.setOnPreparedListener(new android.media.MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(android.media.MediaPlayer mp) {
                // The flag is set before the caller is notified, so a start() made inside
                // onPrepared passes the prepared check instead of being skipped.
                prepared = true;
                LogManager.info("SystemVideoPlayer", "onPrepared");
                if (preparedListener != null) {
                    preparedListener.onPrepared(SystemMediaPlayer.this);
                }

            }
        });
        player.setOnBufferingUpdateListener(new android.media.MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(android.media.MediaPlayer mp, int percent) {
                // percent is passed through unchanged from the system callback.
                LogManager.info("SystemVideoPlayer", "onBufferingUpdate: " + percent);
                if (bufferingUpdateListener != null) {
                    bufferingUpdateListener.onBufferingUpdate(SystemMediaPlayer.this, percent);
                }

            }
        });
        player.setOnCompletionListener(new android.media.MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(android.media.MediaPlayer mp) {
                LogManager.info("SystemVideoPlayer", "onCompletion");
                if (completionListener != null) {
                    completionListener.onCompletion(SystemMediaPlayer.this);
                }

            }
        });
        player.setOnSeekCompleteListener(new android.media.MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(android.media.MediaPlayer mp) {
                LogManager.info("SystemVideoPlayer", "onSeekComplete");
                if (seekCompleteListener != null) {
                    seekCompleteListener.onSeekComplete(SystemMediaPlayer.this);
                }

            }
        });
        player.setOnVideoSizeChangedListener(new android.media.MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(android.media.MediaPlayer mp, int width, int height) {
                LogManager.info("SystemVideoPlayer", "onVideoSizeChanged width: " + width + " height: " + height);
                if (videoSizeChangedListener != null) {
                    // The system event carries only width and height, so the two extra
                    // IMediaPlayer arguments are always passed as 0.
                    videoSizeChangedListener.onVideoSizeChanged(SystemMediaPlayer.this, width, height, 0, 0);
                }

            }
        });
        player.setOnErrorListener(new android.media.MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(android.media.MediaPlayer mp, int what, int extra) {
                LogManager.error("SystemVideoPlayer", "onError what: " + what + " extra: " + extra);
                // Stays false when no listener is set or when the listener throws; the Android
                // player treats a false return from onError as unhandled and then calls
                // onCompletion.
                boolean res = false;
                if (errorListener != null) {
                    try {
                        res = errorListener.onError(SystemMediaPlayer.this, what, extra);
                    } catch (Exception e) {
                        // Nothing is rethrown or logged here, so res stays false and the system
                        // player proceeds as if the error were unhandled.
                        e.fillInStackTrace();
                    }
                }
                return res;
            }
        });
        player.setOnInfoListener(new android.media.MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(android.media.MediaPlayer mp, int what, int extra) {
                LogManager.info("SystemVideoPlayer", "onInfo what: " + what + " extra: " + extra);
                // Same rule as onError: the info event counts as handled only when a listener
                // returns true.
                boolean res = false;
                if (infoListener != null) {
                    try {
                        res = infoListener.onInfo(SystemMediaPlayer.this, what, extra);
                    } catch (Exception e) {
                        e.fillInStackTrace();
                    }
                }
                return res;
            }
        });
    }

    @Override
    public int getAudioSessionId() {
        MediaPlayer player = getPlayer();
        // 0 is returned when no player exists yet or when the system query throws; the error is
        // logged with its stack trace.
        int result = 0;
        if (player != null) {
            try {
                result = player.getAudioSessionId();
            } catch (Throwable th) {
                LogManager.errorWithThrowable("SystemVideoPlayer", "getAudioSessionId error", th);
            }

        }
        return result;
    }

    @Override
    public long getCurrentPosition() {
        MediaPlayer player = getPlayer();
        // Until the prepared flag is set, 0 is returned without querying the system player.
        return player != null && this.prepared ? player.getCurrentPosition() : 0;
    }

    @Override
    public long getDuration() {
        MediaPlayer player = getPlayer();
        // The system millisecond int widens to long; an unprepared or missing player gives 0.
        return player != null && this.prepared ? player.getDuration() : 0;
    }

    @Override
    public String getDataSource() {
        return null;
    }

    @Override
    public float getPlaybackRate() {
        // PlaybackParams exist only from API 23; on older platforms the rate always reads 1.0 and
        // setPlaybackRate ignores the request.
        return Build.VERSION.SDK_INT >= 23 ? getPlaybackRateInApi23() : 1.0F;
    }

    @Override
    public MediaInfo getMediaInfo() {
        return null;
    }

    @Override
    public int getVideoHeight() {
        // Unlike position and duration, the video size is read without checking prepared; a
        // missing player gives 0.
        MediaPlayer player = getPlayer();
        int result = 0;
        if (player != null) {
            result = player.getVideoHeight();
        }

        return result;
    }

    @Override
    public int getVideoWidth() {
        MediaPlayer player = getPlayer();
        int result = 0;
        if (player != null) {
            result = player.getVideoWidth();
        }

        return result;
    }

    @Override
    public ITrackInfo[] getTrackInfo() {
        return new ITrackInfo[0];
    }

    @Override
    public int getVideoSarDen() {
        return 0;
    }

    @Override
    public int getVideoSarNum() {
        return 0;
    }

    @Override
    public boolean isLooping() {
        return false;
    }

    @Override
    public boolean isPlayable() {
        return false;
    }

    @Override
    public boolean isPlaying() {
        MediaPlayer player = getPlayer();
        // A missing player reads as not playing rather than throwing.
        return player != null ? player.isPlaying() : false;
    }

    @Override
    public void pause() throws IllegalStateException {
        LogManager.info("SystemVideoPlayer", "pause");
        // Pause reaches the system player only when prepared and currently playing; otherwise it
        // logs and returns, so a second pause just logs.
        if (!prepared) {
            LogManager.info("SystemVideoPlayer", "not playing  not pause1");
            return;
        }
        MediaPlayer player = getPlayer();
        // With a null player this check is skipped, and the null check below then does nothing.
        if (player != null && !player.isPlaying()) {
            LogManager.info("SystemVideoPlayer", "not playing  not pause2");
            return;
        }
        if (player != null) {
            player.pause();
        }
    }

    @Override
    public void prepareAsync() throws IllegalStateException {
        LogManager.info("SystemVideoPlayer", "prepareAsync");
        MediaPlayer player = getPlayer();
        // Dereferenced without a null check, so a data source must be set first. Preparation then
        // finishes in the system onPrepared callback, which sets prepared and notifies
        // preparedListener.
        player.prepareAsync();
    }

    @Override
    public void release() {
        LogManager.info("SystemVideoPlayer", "release");
        MediaPlayer player = getPlayer();
        // A second release finds no player and only logs.
        if (player != null) {
            player.release();
        }

        // prepared is left unchanged, but start, stop and pause all check for a null player, so
        // those calls do nothing after release until a new setDataSource.
        mediaPlayer = null;
    }

    @Override
    public void reset() {
        LogManager.info("SystemVideoPlayer", "reset");
        MediaPlayer player = getPlayer();
        if (player != null) {
            player.reset();
        }
        // Keeps the same system player but returns it to idle, so prepared is cleared and a new
        // data source and prepareAsync are needed before start has any effect.
        prepared = false;
    }

    @Override
    public void seekTo(long msec) throws IllegalStateException {
        LogManager.info("SystemVideoPlayer", "seekTo: " + msec);
        MediaPlayer player = getPlayer();
        if (player != null) {
            // The cast to int keeps positions correct only up to Integer.MAX_VALUE milliseconds,
            // about 24.8 days.
            player.seekTo((int) msec);
        }
    }

    @Override
    public void setAudioStreamType(int streamtype) {
        MediaPlayer player = getPlayer();
        if (player != null) {
            player.setAudioStreamType(streamtype);
        }
    }

    @Override
    public void setDataSource(IMediaDataSource mediaDataSource) {

    }

    @Override
    public void setDataSource(Context context, Uri uri) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        LogManager.info("SystemVideoPlayer", "setDataSource: " + uri);
        // Cleared before anything else, so the wrapper reads as unprepared even if player creation
        // or the system setDataSource throws.
        this.prepared = false;
        // Each source gets a fresh system player, so the old one is released and any surface,
        // volume or wake mode set on it must be applied again.
        initPlayer();
        getPlayer().setDataSource(context, uri);
    }

    @Override
    public void setDisplay(SurfaceHolder surfaceHolder) {
        LogManager.info("SystemVideoPlayer", "setDisplay: " + surfaceHolder);
        // Also dereferenced without a check, so this requires a prior setDataSource.
        mediaPlayer.setDisplay(surfaceHolder);
    }

    @Override
    public void setKeepInBackground(boolean isCut) {

    }

    @Override
    public void setLogEnabled(boolean isDebug) {

    }

    @Override
    public void setLooping(boolean isLooping) {

    }

    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        bufferingUpdateListener = listener;
    }

    @Override
    public void setOnCacheDownloadProgressListener(OnCacheDownloadProgressListener listener) {

    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        completionListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        errorListener = listener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        infoListener = listener;
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener onPreparedListener) {
        preparedListener = onPreparedListener;
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        seekCompleteListener = listener;
    }

    @Override
    public void setOnTimedTextListener(OnTimedTextListener listener) {

    }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        videoSizeChangedListener = listener;
    }

    @Override
    public void setPlaybackRate(float rate) {
        if (Build.VERSION.SDK_INT >= 23) {
            setPlaybackRateInApi23(rate);
        }
    }

    @TargetApi(23)
    private float getPlaybackRateInApi23() {
        // An IllegalStateException from the system player is logged, and normal speed 1 is
        // reported.
        try {
            MediaPlayer player = getPlayer();
            if (player == null) {
                return 1F;
            }
            return player.getPlaybackParams().getSpeed();
        } catch (IllegalStateException ex) {
            LogUtil.logError("MediaPlayer", "获取播放速度失败：" + ex.getMessage());
            return 1F;
        }
    }

    @TargetApi(23)
    private void setPlaybackRateInApi23(float rate) {
        try {
            MediaPlayer player = getPlayer();
            if (player == null) {
                return;
            }
            // Only the speed is changed on the current params, so their other settings are kept.
            PlaybackParams params = player.getPlaybackParams();
            params.setSpeed(rate);
            player.setPlaybackParams(params);
        } catch (IllegalStateException ex) {
            LogUtil.logError("MediaPlayer", "设置播放速度失败：" + ex.getMessage());
        }
    }

    @Override
    public void setRubberBandPitch(float pitch) {

    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        LogManager.info("SystemVideoPlayer", "setScreenOnWhilePlaying: " + screenOn);
        MediaPlayer player = getPlayer();
        if (player != null) {
            player.setScreenOnWhilePlaying(screenOn);
        }
    }

    @Override
    public void setSurface(Surface surface) {
        MediaPlayer player = getPlayer();
        if (player != null) {
            player.setSurface(surface);
        }
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        // The values go to the system player unchanged, with no range check here.
        LogManager.info("SystemVideoPlayer", "setVolume leftVolume: " + leftVolume + " rightVolume: " + rightVolume);
        MediaPlayer player = getPlayer();
        if (player != null) {
            player.setVolume(leftVolume, rightVolume);
        }
    }

    @Override
    public void setVocalAccompMixWeight(float vocalVolume, float accompVolume) {

    }

    @Override
    public void setWakeMode(Context context, int mode) {
        MediaPlayer player = getPlayer();
        if (player != null) {
            player.setWakeMode(context, mode);
        }
    }

    @Override
    public void start() throws IllegalStateException {
        LogManager.info("SystemVideoPlayer", "start-prepared:" + prepared);
        // Silently ignored until onPrepared has fired, so calling start() right after prepareAsync
        // does nothing; callers should start from the prepared listener.
        if (!prepared) {
            return;
        }
        MediaPlayer player = getPlayer();
        if (player != null) {
            LogManager.info("SystemVideoPlayer", "start-player start");
            player.start();
        }
    }

    @Override
    public void stop() throws IllegalStateException {
        LogManager.info("SystemVideoPlayer", "stop");
        // Like start and pause, stop is skipped before preparation and only logs.
        if (!prepared) {
            LogManager.info("SystemVideoPlayer", "no prepared  not stop");
            return;
        }
        MediaPlayer player = getPlayer();
        if (player != null) {
            player.stop();
        }
    }

    @Override
    public void setSurface(Surface surface, View window) {
        MediaPlayer player = getPlayer();
        if (player != null) {
            player.setSurface(surface);
        }
        // This overload also keeps the given view's screen on, and window must be non-null even
        // when there is no player.
        window.setKeepScreenOn(true);
    }

    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        // uri.toString() throws on a null uri here, before prepared is cleared or a player is
        // built.
        LogManager.info("SystemVideoPlayer", "setDataSource: " + uri.toString() + " headers: " + headers);
        this.prepared = false;
        initPlayer();
        // headers are logged and passed to the system player with the uri
        getPlayer().setDataSource(context, uri, headers);
    }

    @Override
    public void setDataSource(FileDescriptor fd) throws IOException, IllegalArgumentException, IllegalStateException {
        LogManager.info("SystemVideoPlayer", "setDataSource: " + fd);
        this.prepared = false;
        initPlayer();
        // The file descriptor goes straight to the system player, and no close call is made on it
        // here.
        getPlayer().setDataSource(fd);
    }

    @Override
    public void setDataSource(String uriPath) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        LogManager.info("SystemVideoPlayer", "setDataSource: " + uriPath);
        this.prepared = false;
        initPlayer();
        // As in the other overloads, the path string is handed to the system player unchanged,
        // after the fresh player is built.
        getPlayer().setDataSource(uriPath);
    }

    /**
     * Overriding this in a subclass changes the player most methods use, but initPlayer still
     * creates the mediaPlayer field and release still sets it to null, and setDisplay reads the
     * field directly.
     */
    protected MediaPlayer getPlayer() {
        return mediaPlayer;
    }
}
