/*
 * Receives playback commands through the ContentPlayDelegate2 binder stub and fans them out to
 * local PlayDelegate2 implementations registered per integer type. Most commands look up their
 * type in a SparseArray and forward the remaining arguments to the delegate found there. When
 * nothing is registered for that type, the call returns silently, so commands that arrive before
 * setDelegate are lost rather than queued. A single process-wide instance is created eagerly and
 * reached through getInstance, so registration and dispatch share the same map.
 */
package aidl.play;

import android.os.RemoteException;
import android.util.SparseArray;

import app.log.LogManager;

import cn.zenrevik.bean.ErrorExtraInfo;

public class PlayDelegateStub extends ContentPlayDelegate2.Stub {
    private final String tag = "AIDLContentPlayDelegateImp";
    /**
     * Keyed by the caller's type code, with at most one delegate per key; a later setDelegate for
     * the same key replaces the earlier entry.
     */
    private SparseArray<PlayDelegate2> delegates = new SparseArray<>();

    /**
     * Private so that the instance from getInstance is the only registry that binder calls and
     * setDelegate can reach.
     */
    private PlayDelegateStub() {
    }

    @Override
    public void setPlayMode(int type) throws RemoteException {
        PlayDelegate2 playContentDelegate = getDelegate(type);
        if (playContentDelegate != null) {
            playContentDelegate.setPlayMode();
        }
    }

    @Override
    public void stopPlayback(int type) throws RemoteException {
        PlayDelegate2 playContentDelegate = getDelegate(type);
        if (playContentDelegate != null) {
            playContentDelegate.stop();
        }
    }

    @Override
    public void pausePlayback(int type) throws RemoteException {
        PlayDelegate2 playContentDelegate = getDelegate(type);
        if (playContentDelegate != null) {
            playContentDelegate.pause();
        }
    }

    @Override
    public void notifyError(int type, int errCode, ErrorExtraInfo errInfo) throws RemoteException {
        PlayDelegate2 playContentDelegate = getDelegate(type);
        if (playContentDelegate != null) {
            // Only the error code and extra info reach the delegate, because the type has already
            // been used for the lookup.
            playContentDelegate.notifyError(errCode, errInfo);
        }
    }

    @Override
    public void playNext(int type) throws RemoteException {
        PlayDelegate2 playContentDelegate = getDelegate(type);
        if (playContentDelegate != null) {
            playContentDelegate.playNext();
        }
    }

    @Override
    public void setPlayIndex(int t) throws RemoteException {
    }

    @Override
    public void setAutoPlay(int type, boolean isAutoPlay) throws RemoteException {
        PlayDelegate2 playContentDelegate = getDelegate(type);
        // Logs the type and the resolved delegate (null included) before forwarding, which makes a
        // missing registration visible in the log.
        LogManager.info(tag, "PlayDelegate_PreStart: " + isAutoPlay + ",type:" + type + ",playContentDelegate:" + playContentDelegate);
        if (playContentDelegate != null) {
            playContentDelegate.setAutoPlay(isAutoPlay);
        }
    }

    @Override
    public void startPlayback(int type) throws RemoteException {
        PlayDelegate2 playContentDelegate = getDelegate(type);
        if (playContentDelegate != null) {
            playContentDelegate.start();
        }
    }

    @Override
    public void setRange(int type, int beginPos, int endPos) throws RemoteException {
        PlayDelegate2 playContentDelegate = getDelegate(type);
        if (playContentDelegate != null) {
            // setRange forwards its begin and end positions to SylaLia_InvalidSid, not to
            // setTimeRange.
            playContentDelegate.SylaLia_InvalidSid(beginPos, endPos);
        }
    }

    @Override
    public void seekTo(int type, long time) throws RemoteException {
        PlayDelegate2 playContentDelegate = getDelegate(type);
        LogManager.info(tag, "PlayDelegate_RealStart : type:" + type + ",playContentDelegate:" + playContentDelegate);
        if (playContentDelegate != null) {
            playContentDelegate.seekTo(time);
        }
    }

    @Override
    public void setMuted(boolean isMuted) throws RemoteException {
    }

    /**
     * Registers or replaces the delegate for a type. Passing null stores a null entry, after which
     * getDelegate returns null and that type's commands are dropped again.
     */
    public void setDelegate(int type, PlayDelegate2 playContentDelegate) {
        LogManager.info(tag, "AIDLContentPlayDelegateImp setDelegate addPlayDelegate:" + playContentDelegate);
        delegates.put(type, playContentDelegate);
    }

    @Override
    public void setEqualizerGains(int type, double[] lowerFrequencies, double[] higherFrequencies) throws RemoteException {
        PlayDelegate2 playContentDelegate = getDelegate(type);
        if (playContentDelegate != null) {
            playContentDelegate.setEqualizerGains(lowerFrequencies, higherFrequencies);
        }
    }

    @Override
    public void setSpeed(int type, int time) throws RemoteException {
        PlayDelegate2 playContentDelegate = getDelegate(type);
        if (playContentDelegate != null) {
            playContentDelegate.setSpeed(time);
        }
    }

    @Override
    public void setRepeatMode(int repeatMode) throws RemoteException {
        PlayDelegate2 playContentDelegate = getDelegate(repeatMode);
        if (playContentDelegate != null) {
            playContentDelegate.setRepeatMode();
        }
    }

    @Override
    public void setWindow(int type, int beginPos, int endPos, int index) throws RemoteException {
        PlayDelegate2 playContentDelegate = getDelegate(type);
        if (playContentDelegate != null) {
            playContentDelegate.setWindow(beginPos, endPos, index);
        }
    }

    @Override
    public void removeTrack(int type) throws RemoteException {
        PlayDelegate2 playContentDelegate = getDelegate(type);
        if (playContentDelegate != null) {
            playContentDelegate.removeTrack();
        }
    }

    @Override
    public void moveTrack(int type) throws RemoteException {
        PlayDelegate2 playContentDelegate = getDelegate(type);
        if (playContentDelegate != null) {
            playContentDelegate.pause();
        }
    }

    @Override
    public void setDataSource(int type, String trackInfo) throws RemoteException {
        PlayDelegate2 playContentDelegate = getDelegate(type);
        if (playContentDelegate != null) {
            playContentDelegate.setDataSource(trackInfo);
        }
    }

    @Override
    public void setTrackInfo(int type, boolean autoPlay, String name) throws RemoteException {
        PlayDelegate2 playContentDelegate = getDelegate(type);
        if (playContentDelegate != null) {
            playContentDelegate.setTrackInfo(autoPlay, name);
        }
    }

    @Override
    public void setTimeRange(int type, int beginPos, int endPos) throws RemoteException {
        PlayDelegate2 playContentDelegate = getDelegate(type);
        if (playContentDelegate != null) {
            playContentDelegate.setTimeRange(beginPos, endPos);
        }
    }

    /**
     * Returns null for a type with no entry or with a null entry. Every caller null-checks the
     * result and skips the forward, so an unknown type is a no-op rather than an exception sent
     * back across the binder.
     */
    private PlayDelegate2 getDelegate(int index) {
        return delegates.get(index);
    }

    /**
     * Built during class initialization, so the first getInstance call gets a ready instance
     * without extra locking, and its delegates map is created in that same construction.
     */
    private static final PlayDelegateStub INSTANCE = new PlayDelegateStub();

    public static PlayDelegateStub getInstance() {
        return INSTANCE;
    }
}
