package cn.zenrevik.service;

import app.log.LogManager;

import app.player7.PlayInfo;
import app.player7.PlayStateListener;
import app.player8.PlayerEventListener;

/**
 * Turns player events into PlayStateListener calls; every call is skipped when the listener is
 * null.
 */
public class PlayStateForwarder implements PlayerEventListener {

    private PlayStateListener listener;

    public PlayStateForwarder(PlayStateListener listener) {
        this.listener = listener;
    }


    @Override
    public void onStop() {

    }

    /**
     * Completion is reported as onNext (the track has ended) with no save path and the normal
     * flag set to true.
     */
    @Override
    public void onCompletion() {
        notifyNext(null, true);
    }

    /**
     * Prepared is reported to the listener as the end of buffering, not as a stop.
     */
    @Override
    public void onPrepared() {
        LogManager.debug("PlayStateNotifyCallback", "onEndBuffering");
        PlayStateListener p = getListener();
        if (p != null) {
            p.onBufferingEnd();
        }
    }

    @Override
    public void onStart() {
        // A start event is reported as the start of buffering, with the BUFFERING ordinal.
        LogManager.debug("PlayStateNotifyCallback", "onStartBuffering");
        PlayStateListener p = getListener();
        if (p != null) {
            p.onBufferingStart(PlayDelegate.Status.BUFFERING.ordinal());
        }
    }

    @Override
    public void onError(int what, int extra) {
        PlayStateListener p = getListener();
        if (p != null) {
            p.onError(what, extra);
        }
    }

    @Override
    public void onProgress(int mTimeNow, long mDutation) {
        // Progress events are reported as a play start with the PLAYING ordinal and the duration;
        // the current time is dropped.
        LogManager.info("PlayStateNotifyCallback", "onStart");
        if (listener != null) {
            listener.onPlayStart(PlayDelegate.Status.PLAYING.ordinal(), mDutation);
        }

    }

    @Override
    public void onSpeedChanged(float speed) {

    }

    @Override
    public void onBuffering(int per) {

        // The buffering percent is passed through onStatus, the same call notifyStatus uses for
        // states.
        PlayStateListener p = getListener();
        if (p != null) {
            p.onStatus(per);
        }

    }

    @Override
    public void onSourceChanged(PlayInfo playInfo) {
        PlayStateListener p = getListener();
        if (p != null) {
            // playInfo must not be null, because its fields are read without a check.
            p.onSourceInfo(playInfo.type, playInfo.id, playInfo.extra);
        }
    }

    @Override
    public void onStatusChanged(PlayDelegate.Status status) {
        // Any status change is reported as a pause.
        PlayStateListener p = getListener();
        if (p != null) {
            p.onPause(PlayDelegate.Status.PAUSE.ordinal());
        }
    }

    /**
     * Preparing is reported as a resume with the PLAYING ordinal; the status argument is dropped.
     */
    @Override
    public void onPreparing(int status) {
        PlayStateListener p = getListener();
        if (p != null) {
            p.onResume(PlayDelegate.Status.PLAYING.ordinal());
        }
    }

    protected void notifyStop() {
        if (listener != null)
            listener.onPlayStop();
    }


    protected void notifyError(int type, String msg) {
        if (listener != null)
            listener.onFailed(type, msg);

    }


    public void notifySpectrum(double[] leftData, double[] rightData) {
        if (listener != null)
            listener.onSpectrum(leftData, rightData);
    }


    public void notifyInvalidSid(int taskid, int errid) {
        LogManager.info("PlayStateNotifyCallback", "notifyInvalidSid");
        if (listener != null)
            listener.onInvalidSid(taskid, errid);
    }


    protected void notifyBufferInfo(int time, int downloadspeed, int size) {
        if (listener != null)
            listener.onBufferInfo(time, downloadspeed, size);
    }

    public void notifyProgress(int duration, int position, int bufferPosition) {
        if (listener != null)
            listener.onBufferInfo(duration, position, bufferPosition);
    }

    public void notifyDownloadFinish(int status, String path) {
        if (listener instanceof PlayStateNotify)
            ((PlayStateNotify) listener).notifyDownloadFinish(path);
    }

    protected void notifyStatus(int state) {
        if (listener != null)
            listener.onStatus(state);
    }

    protected void notifyNext(String audioName, boolean isPrefetchOnlineplay) {

        if (listener != null) {
            listener.onNext(audioName, isPrefetchOnlineplay);
        }
    }

    private PlayStateListener getListener() {
        return listener;
    }


}
