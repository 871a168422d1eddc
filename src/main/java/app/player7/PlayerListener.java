package app.player7;

/**
 * Events of one IjkPlayerWrapper. Video and cache events have no use for an audio player by
 * default, see PlayerListenerHelper.
 */
public interface PlayerListener {
    void onPrepared();

    void onStartPlaying();

    void onStart();

    void onStop();

    void onCompletion();

    void onSeekComplete();

    void onBufferingUpdate(float percent);

    void onPlayerInfo(int what, int extra);

    void onError(int what, int extra, String message);

    void onVideoSizeChanged(int width, int height);

    default void onBufferingStart() {
        PlayerListenerHelper.onBufferingStart(this);
    }

    default void onBufferingEnd() {
        PlayerListenerHelper.onBufferingEnd(this);
    }

    default void onCacheDownloadProgress(int totalSize, int downloadSize) {
        PlayerListenerHelper.onCacheDownloadProgress(this, totalSize, downloadSize);
    }
}
