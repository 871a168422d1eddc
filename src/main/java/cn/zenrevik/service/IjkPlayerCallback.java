/*
 * Player event callbacks; FmPlayerPlayCtrl's PlayCallback forwards each one to its play-state
 * notifier.
 */
package cn.zenrevik.service;

public interface IjkPlayerCallback {
    void onCachePercent(float percent);

    void onStartPlaying();

    void onEndBuffering();

    void onSeekComplete();

    void onStartBuffering();

    void onEncounteredError(int what, int error, String msg);

    void onPlayerStopped();
}
