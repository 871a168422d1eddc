package app.player7;

/**
 * Receives the play state of a remote player as PlayStateForwarder turns player events into it.
 */
public interface PlayStateListener {
    void onBufferingStart(int status);

    void onBufferingEnd();

    void onPlayStart(int status, long duration);

    void onPause(int status);

    void onResume(int status);

    void onPlayStop();

    void onStatus(int status);

    void onError(int what, int extra);

    void onFailed(int type, String msg);

    void onSourceInfo(int type, int id, int extra);

    void onSpectrum(double[] leftData, double[] rightData);

    void onInvalidSid(int taskId, int errorId);

    void onBufferInfo(int time, int downloadSpeed, int size);

    void onNext(String audioName, boolean isPrefetchOnlinePlay);
}
