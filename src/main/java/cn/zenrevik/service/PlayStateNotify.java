package cn.zenrevik.service;

import android.os.RemoteException;

import app.log.LogManager;
import app.player7.PlayStateListener;
import cn.zenrevik.service.remote.ContentPlayDelegate;

/**
 * Hands a player's state to the ContentPlayDelegate of the play service, which sends it to the
 * UI process. Nothing is sent while no delegate is set.
 */
public class PlayStateNotify implements PlayStateListener {

    private static final String TAG = "PlayStateNotify";
    private ContentPlayDelegate delegate;

    public void setDelegate(ContentPlayDelegate delegate) {
        this.delegate = delegate;
    }

    public void setContentDelegate(ContentPlayDelegate delegate) {
        setDelegate(delegate);
    }

    /**
     * The player has really started at the given time.
     */
    public void onProgress(int status, long time) {
        ContentPlayDelegate d = delegate;
        if (d == null) {
            return;
        }
        try {
            d.PlayDelegate_RealStart(time);
        } catch (RemoteException e) {
            LogManager.warn(TAG, "onProgress " + e.getMessage());
        }
    }

    public void notifyPause(PlayDelegate.Status status) {
        onPause(status.ordinal());
    }

    public void notifyResume(PlayDelegate.Status status) {
        onResume(status.ordinal());
    }

    public void notifyPreparing() {
        ContentPlayDelegate d = delegate;
        if (d == null) {
            return;
        }
        try {
            d.PlayDelegate_PreStart(true);
        } catch (RemoteException e) {
            LogManager.warn(TAG, "notifyPreparing " + e.getMessage());
        }
    }

    public void notifySpectrumData(double[] left, double[] right) {
        onSpectrum(left, right);
    }

    public void notifyError(PlayDelegate.ErrorCode errorCode, String msg) {
        onFailed(errorCode.ordinal(), msg);
    }

    /**
     * The played track has been cached completely at path.
     */
    public void notifyDownloadFinish(String path) {
        ContentPlayDelegate d = delegate;
        if (d == null) {
            return;
        }
        try {
            d.PlayDelegate_DownloadFinished(path);
        } catch (RemoteException e) {
            LogManager.warn(TAG, "notifyDownloadFinish " + e.getMessage());
        }
    }

    @Override
    public void onBufferingStart(int status) {
        ContentPlayDelegate d = delegate;
        if (d == null) {
            return;
        }
        try {
            d.PlayDelegate_WaitForBuffering();
        } catch (RemoteException e) {
            LogManager.warn(TAG, "onBufferingStart " + e.getMessage());
        }
    }

    @Override
    public void onBufferingEnd() {
        ContentPlayDelegate d = delegate;
        if (d == null) {
            return;
        }
        try {
            d.PlayDelegate_WaitForBufferingFinish();
        } catch (RemoteException e) {
            LogManager.warn(TAG, "onBufferingEnd " + e.getMessage());
        }
    }

    @Override
    public void onPlayStart(int status, long time) {
        onProgress(status, time);
    }

    @Override
    public void onPause(int status) {
        ContentPlayDelegate d = delegate;
        if (d == null) {
            return;
        }
        try {
            d.PlayDelegate_Pause();
        } catch (RemoteException e) {
            LogManager.warn(TAG, "onPause " + e.getMessage());
        }
    }

    @Override
    public void onResume(int status) {
        ContentPlayDelegate d = delegate;
        if (d == null) {
            return;
        }
        try {
            d.PlayDelegate_Continue();
        } catch (RemoteException e) {
            LogManager.warn(TAG, "onResume " + e.getMessage());
        }
    }

    /**
     * A stop asked for by the player's owner, not the end of the track.
     */
    @Override
    public void onPlayStop() {
        ContentPlayDelegate d = delegate;
        if (d == null) {
            return;
        }
        try {
            d.PlayDelegate_Stop(false, null);
        } catch (RemoteException e) {
            LogManager.warn(TAG, "onPlayStop " + e.getMessage());
        }
    }

    /**
     * A seek the player refused comes as -1; the current position is sent again.
     */
    @Override
    public void onStatus(int status) {
        ContentPlayDelegate d = delegate;
        if (d == null) {
            return;
        }
        try {
            d.PlayDelegate_Seek(status);
        } catch (RemoteException e) {
            LogManager.warn(TAG, "onStatus " + e.getMessage());
        }
    }

    /**
     * Player info events (what, extra).
     */
    @Override
    public void onError(int what, int extra) {
        ContentPlayDelegate d = delegate;
        if (d == null) {
            return;
        }
        try {
            d.notifyInfo(what, extra);
        } catch (RemoteException e) {
            LogManager.warn(TAG, "onError " + e.getMessage());
        }
    }

    @Override
    public void onFailed(int errorCode, String msg) {
        ContentPlayDelegate d = delegate;
        LogManager.warn(TAG, "onFailed " + errorCode + " " + msg);
        if (d == null) {
            return;
        }
        try {
            d.PlayDelegate_Failed(errorCode, null);
        } catch (RemoteException e) {
            LogManager.warn(TAG, "onFailed " + e.getMessage());
        }
    }

    /**
     * A player error: id is the PlayDelegate.ErrorCode ordinal.
     */
    @Override
    public void onSourceInfo(int type, int id, int extra) {
        LogManager.warn(TAG, "onSourceInfo player " + type + " error " + id + " extra " + extra);
        ContentPlayDelegate d = delegate;
        if (d == null) {
            return;
        }
        try {
            d.PlayDelegate_Failed(id, null);
        } catch (RemoteException e) {
            LogManager.warn(TAG, "onSourceInfo " + e.getMessage());
        }
    }

    @Override
    public void onSpectrum(double[] leftData, double[] rightData) {
        ContentPlayDelegate d = delegate;
        if (d == null) {
            return;
        }
        try {
            d.PlayDelegate_onFFTDataReceive(leftData, rightData);
        } catch (RemoteException e) {
            LogManager.warn(TAG, "onSpectrum " + e.getMessage());
        }
    }

    @Override
    public void onInvalidSid(int taskId, int errorId) {
        ContentPlayDelegate d = delegate;
        if (d == null) {
            return;
        }
        try {
            d.PlayDelegate_SylaLia_InvalidSid(taskId, errorId);
        } catch (RemoteException e) {
            LogManager.warn(TAG, "onInvalidSid " + e.getMessage());
        }
    }

    @Override
    public void onBufferInfo(int duration, int position, int bufferPosition) {
        ContentPlayDelegate d = delegate;
        if (d == null) {
            return;
        }
        try {
            d.PlayDelegate_PlayProgress(duration, position, bufferPosition);
        } catch (RemoteException e) {
            LogManager.warn(TAG, "onBufferInfo " + e.getMessage());
        }
    }

    /**
     * The track has ended; savePath is where it was cached, if it was.
     */
    @Override
    public void onNext(String savePath, boolean isNormal) {
        ContentPlayDelegate d = delegate;
        if (d == null) {
            return;
        }
        try {
            d.PlayDelegate_Stop(isNormal, savePath);
        } catch (RemoteException e) {
            LogManager.warn(TAG, "onNext " + e.getMessage());
        }
    }
}
