/*
 * Callbacks an engine's owner receives for preparation, start and stop, completion, errors,
 * progress, buffering, speed, source and status changes.
 */
package app.player8;

import app.player7.PlayInfo;

import cn.zenrevik.service.PlayDelegate;

public interface PlayerEventListener {
    void onSpeedChanged(float speed);
    void onPrepared();
    void onCompletion();
    void onStart();
    void onStop();
    void onError(int code, int extra);
    void onProgress(int duration, long position);
    void onBuffering(int percentage);
    void onSourceChanged(PlayInfo playInfo);
    void onStatusChanged(PlayDelegate.Status status);
    void onPreparing(int status);
}
