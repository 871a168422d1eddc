/*
 * Holds the player's current song, progress, status and branding text as plain fields, and keeps
 * the cover as one Triple of play item, image url and local path. Cover changes are posted through
 * MainThreadUtils.runOnMainThread. Private helpers then replace the whole Triple while keeping the
 * part they were not given. Getters add fallbacks: artist and album fall back to a formatted
 * resource string, and times are shown as mm:ss. Several getters return the same field under other
 * names, and the playing and paused flags are also read as the like state.
 */
package cn.zenrevik.mod.playcontrol;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.log.LogManager;

import app.playcontrol.PlayItem;

import app.util.UnitValue;

import cn.zenrevik.application.App;
import cn.zenrevik.base.util.MainThreadUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.bean.PlayContent;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.service.PlayDelegate;

import com.tencent.xpm.R;

import kotlin.Triple;

public class PlayerState {
    private String title;
    private long position;
    private int duration;
    private PlayContent content;
    private int quality;
    private int retryCount;
    private PlayDelegate.ErrorCode errorCode;
    private String artist;
    private String album;
    private boolean playing;
    private int bufferProgress;
    private Status status;
    /**
     * Starts at 1, the music play type, and is returned by every play-type alias getter below.
     */
    private int playMode = 1;
    private boolean ready;
    private String slogan;
    private String appName;
    private boolean paused;

    /**
     * Fields not set here keep Java defaults: null strings and content, zero position and
     * duration, false flags.
     */
    public PlayerState() {
        appName = getDefaultAppName();
        slogan = getDefaultSlogan();
        retryCount = 0;
        status = Status.INIT;
        errorCode = PlayDelegate.ErrorCode.SUCCESS;
    }

    /**
     * Reads the name from the application's resources and returns the built-in literal only while
     * no Application is available.
     */
    private static String getDefaultAppName() {
        Application app = App.getApplication();
        if (app != null) {
            return app.getString(R.string.app_name);
        }
        LogManager.warn("PlayerState", "[getDefaultAppName] App.getApplication() is null, fallback to CarConstants.APP_NAME");
        return "\u6668\u66f2\u64ad\u653e\u5668";
    }

    private static String getDefaultSlogan() {
        Application app = App.getApplication();
        if (app != null) {
            return app.getString(R.string.slogan);
        }
        LogManager.warn("PlayerState", "[getDefaultSlogan] App.getApplication() is null, fallback to CarConstants.SLOGAN");
        return "\u966a\u7740\u6211\u00b7\u4e0d\u8981\u505c";
    }

    /**
     * The constructor starts at INIT; other values come only through setStatus.
     */
    public enum Status {
        INIT, PLAYING, BUFFERING,
        PAUSE, STOP, FAILED
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setContent(PlayContent content) {
        this.content = content;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    public void setErrorCode(PlayDelegate.ErrorCode errorCode) {
        this.errorCode = errorCode;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public void setCoverLocal(@Nullable PlayItem playItem, @Nullable String local) {
        // The cover does not change during this call; the Triple is replaced inside the lambda
        // handed to MainThreadUtils.runOnMainThread.
        MainThreadUtils.runOnMainThread(() -> updateCoverLocal(playItem, local));
    }

    public void setCoverUrl(@Nullable PlayItem playItem, @Nullable String imageUrl) {
        MainThreadUtils.runOnMainThread(() -> updateCoverUrl(playItem, imageUrl));
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public void setBufferProgress(int bufferProgress) {
        this.bufferProgress = bufferProgress;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public void setPlayMode(int playMode) {
        this.playMode = playMode;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public void setPosition(long position) {
        this.position = position;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void setSlogan(String slogan) {
        this.slogan = slogan;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void clearCover() {
        // Like the cover setters, this clears the cover inside the posted lambda, not in the call
        // itself.
        MainThreadUtils.runOnMainThread(this::resetCover);
    }

    // Play item, cover url and local cover path.
    @Nullable
    private Triple<PlayItem, String, String> cover = null;

    @Nullable
    public String getCoverLocalPath() {
        return cover == null ? null : cover.getThird();
    }

    @Nullable
    public String getCoverUrl() {
        return cover == null ? null : cover.getSecond();
    }

    @NonNull
    public String describeCover() {
        if (cover == null) {
            return "NULL";
        }
        PlayItem item = cover.getFirst();
        // rid is -1 when the Triple holds no play item, as after a url or local update with a null
        // item and no earlier item.
        return "rid:" + (item != null ? item.getId() : -1L)
                + " imageUrl:" + cover.getSecond()
                + " local:" + cover.getThird();
    }

    // Keeps the current local path; a null item keeps the previous item.
    private UnitValue updateCoverUrl(@Nullable PlayItem playItem, @Nullable String imageUrl) {
        // Example: from (A, u1, p1), updateCoverUrl(null, u2) gives (A, u2, p1), then
        // updateCoverUrl(B, null) gives (B, null, p1); a null url still replaces the old one.
        String local = cover == null ? null : cover.getThird();
        if (playItem != null) {
            cover = new Triple<>(playItem, imageUrl, local);
        } else {
            PlayItem oldItem = cover == null ? null : cover.getFirst();
            cover = new Triple<>(oldItem, imageUrl, local);
        }
        return null;
    }

    // Keeps the current cover url; a null item keeps the previous item.
    private UnitValue updateCoverLocal(@Nullable PlayItem playItem, @Nullable String localPath) {
        // Example: with no cover, updateCoverLocal(null, p) gives (null, null, p), a cover with no
        // item and no url.
        String imageUrl = cover == null ? null : cover.getSecond();
        if (playItem != null) {
            cover = new Triple<>(playItem, imageUrl, localPath);
        } else {
            PlayItem oldItem = cover == null ? null : cover.getFirst();
            cover = new Triple<>(oldItem, imageUrl, localPath);
        }
        return null;
    }

    private UnitValue resetCover() {
        cover = null;
        return null;
    }

    public String getTitle() {
        return title;
    }

    public int getDuration() {
        return duration;
    }

    public PlayContent getContent() {
        return content;
    }

    public String getArtist() {
        // Null and empty are treated alike, and both return the formatted resource string with two
        // zero arguments.
        if (TextUtils.isEmpty(artist)) {
            return StringUtils.format(KwApp.getInstance().getString(2131755504), 0, 0);
        }
        return artist;
    }

    public String getAlbum() {
        // Same fallback as getArtist.
        if (TextUtils.isEmpty(album)) {
            return StringUtils.format(KwApp.getInstance().getString(2131755504), 0, 0);
        }
        return album;
    }

    public int getQuality() {
        return quality;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public int getBufferProgress() {
        return bufferProgress;
    }

    public Status getStatus() {
        return status;
    }

    public int getPlayMode() {
        return playMode;
    }

    public String getSlogan() {
        return slogan;
    }

    public String getAppName() {
        return appName;
    }

    public boolean isPlaying() {
        return playing;
    }

    public boolean isPaused() {
        return paused;
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * PlayerStateManager.updateSongFavStatus keeps the favourite flag in playing and whether the
     * song can be liked in paused; the now-playing page reads them under these names.
     */
    public boolean isLiked() {
        return playing;
    }

    public boolean isLikeVisible() {
        return paused;
    }

    public long getPosition() {
        return position;
    }

    /**
     * The play type (1 music, 4 audiobook, 5 FM) is kept as the play mode.
     */
    public int getPlayType() {
        return playMode;
    }

    /**
     * getType, getContentType, getPlayerType and getListKind all return playMode, so setPlayMode
     * changes every one of them at once.
     */
    public int getType() {
        return playMode;
    }

    public int getContentType() {
        return playMode;
    }

    public int getPlayerType() {
        return playMode;
    }

    /** Kind of the list now played: the play type (1 music, 4 audiobook, 5 FM). */
    public int getListKind() {
        return playMode;
    }

    public String getAlbumPicUrl() {
        // Like getImageBitmap and getAlbumCoverUrl, this returns the url part of the cover, which
        // is null until a url update has run.
        return getCoverUrl();
    }

    public Status getPlayStatus() {
        return status;
    }

    public PlayContent getCurrentPlayContent() {
        return content;
    }

    public String getSubtitle() {
        // Goes through getArtist, so it gets the same fallback when the artist is empty.
        return getArtist();
    }

    /**
     * The cover url; callers load the image from it.
     */
    public String getImageBitmap() {
        return getCoverUrl();
    }

    public String getAlbumCoverUrl() {
        return getCoverUrl();
    }

    public int getQualityLevel() {
        return quality;
    }

    public int getProgress() {
        // Narrows the long position with a plain cast, so values above Integer.MAX_VALUE wrap.
        return (int) position;
    }

    public String getPositionText() {
        return formatTime(position);
    }

    public String getDurationText() {
        // The int duration is widened to long and formatted the same way as the position.
        return formatTime(duration);
    }

    // mm:ss of a time in milliseconds.
    private static String formatTime(long timeMs) {
        // Negative times clamp to 0, and minutes are not split into hours: 125000 ms is 125 s,
        // giving "02:05"; 3725000 gives "62:05"; -500 gives "00:00".
        long seconds = Math.max(0, timeMs) / 1000;
        return StringUtils.format("%02d:%02d", seconds / 60, seconds % 60);
    }
}
