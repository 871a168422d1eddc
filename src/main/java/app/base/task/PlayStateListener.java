package app.base.task;

import app.bus.Event;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.unkeep.mod.playcontrol.karaoke.KaraokeSettingSrc;

/**
 * Bus callbacks for the whole playback lifecycle, from buffering through completion and track
 * changes.
 */
public interface PlayStateListener extends Event {
    void setPlayMode(int mode);

    void onBuffering();

    void onLoadingChanged(boolean isLoading);

    void onMusicPrepared(Music music);

    /**
     * The track really starts playing.
     */
    void onMusicRemoved(Music music);

    void onResume();

    void onPause();

    void setVolumeLevel(float level);

    void setSpeed(float speed);

    /**
     * 当前播放时间变化回调
     */
    void onPositionChanged(int position, int durationMs);

    void onKaraokeSettingChanged(float left, float right, KaraokeSettingSrc src);

    void onProgress(int percent);

    void onSeekComplete();

    /**
     * 播放失败回调
     */
    void onPlayError(PlayDelegate.ErrorCode code);

    void onDownloadResult(boolean success, String message);

    void onMusicStateChanged(Music music, boolean enabled);

    void onMusicAdded(Music music);

    void onRefresh();

    void onStop();

    void onNext();

    void onPrevious();

    void onComplete();

    void onMusicChanged(Music music);

    /** Karaoke was switched on or off (PlayControlImpl posts it); listeners that show it override. */
    default void onKaraokeOpenChanged(boolean open, String src) {}

    default void onPitchChanged(int semitones) {}

    /** A free-for-a-limited-time track starts instead of the normal play. */
    default void onZenraTroStart(Music music) {}

    default void onSecondBufferStart() {}

    default void onSecondBufferEnd() {}

    /** The charge request is sent a second time (MusicChargeTask2 posts it). */
    default void onChargeRetry() {}
}
