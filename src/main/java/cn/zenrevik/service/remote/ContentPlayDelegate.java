/*
 * Relays playback events from the player to a ContentPlayDelegate2 binder, logging each one. Most
 * calls send this delegate's type number as their first argument. setPlayDelegate must run before
 * any event method, since each one calls the stored delegate directly.
 */
package cn.zenrevik.service.remote;

import android.os.RemoteException;

import app.log.LogManager;

import cn.zenrevik.bean.ErrorExtraInfo;

import aidl.play.ContentPlayDelegate2;

public class ContentPlayDelegate
{
    /**
     * Null until setPlayDelegate is called. Any event method invoked before that throws a
     * NullPointerException.
     */
    private ContentPlayDelegate2 playDelegate;
    private static final String TAG = "ContentPlayDelegate";
    /**
     * Sent as the first argument of most forwarded calls. setType changes it for every later call.
     */
    private int type;

    public ContentPlayDelegate(int type) {
        this.type = type;
    }

    /**
     * Forwards the sid type and error code, tagged with this delegate's type, to setRange.
     */
    public void PlayDelegate_SylaLia_InvalidSid(int sidtype, int errorcode)
            throws RemoteException {
        LogManager.info(TAG, "PlayDelegate_SylaLia_InvalidSid: sidType:" + sidtype +
                "  errcode:" + errorcode);
        // A RemoteException from the binder call is not caught here and propagates to the caller,
        // as it does in every other event method.
        playDelegate.setRange(getType(), sidtype, errorcode);
    }

    public void PlayDelegate_Continue() throws RemoteException {
        LogManager.info(TAG, "PlayDelegate_Continue");
        playDelegate.stopPlayback(getType());
    }

    public void PlayDelegate_DownloadFinished(String file) throws RemoteException {
        LogManager.info(TAG, "PlayDelegate_DownloadFinished: " + file);
        playDelegate.setDataSource(getType(), file);
    }

    public void PlayDelegate_Failed(int errcode, ErrorExtraInfo extra) throws RemoteException {
        LogManager.info(TAG, "PlayDelegate_Failed: " + errcode);
        playDelegate.notifyError(getType(), errcode, extra);
    }

    public void PlayDelegate_OnRestart() throws RemoteException {
        LogManager.info(TAG, "PlayDelegate_OnRestart");
        playDelegate.moveTrack(getType());
    }

    public void PlayDelegate_Pause() throws RemoteException {
        LogManager.info(TAG, "PlayDelegate_Pause");
        playDelegate.startPlayback(getType());
    }

    /**
     * The log line includes the delegate reference, so a missing delegate shows up as null in the
     * log just before the call fails.
     */
    public void PlayDelegate_PreStart(boolean isPlaying) throws RemoteException {
        LogManager.info(TAG, "PlayDelegate_PreStart: " + isPlaying + ",playDelegate:" + playDelegate);
        playDelegate.setAutoPlay(getType(), isPlaying);
    }

    public void PlayDelegate_PrefetchFinish() throws RemoteException {
        LogManager.info(TAG, "notifyInfo: PlayDelegate_PrefetchFinish: ");
        // Reads the type field directly rather than through getType(). Both give the same value.
        playDelegate.playNext(type);
    }

    public void PlayDelegate_RealStart(long pos) throws RemoteException {
        LogManager.info(TAG, "PlayDelegate_RealStart: " + pos + ",playDelegate:" + playDelegate);

            playDelegate.seekTo(getType(), pos);

    }

    public void PlayDelegate_Seek(int currentTimeInMs) throws RemoteException {
        LogManager.info(TAG, "PlayDelegate_Seek: " + currentTimeInMs);
        // The millisecond position is passed on unchanged as the second argument of setSpeed.
        playDelegate.setSpeed(getType(), currentTimeInMs);
    }

    public void PlayDelegate_SetMute(boolean mute) throws RemoteException {
        LogManager.info(TAG, "PlayDelegate_SetMute: " + mute);
        // Mute and volume calls send no type, so the receiver gets the same call whatever this
        // delegate's type is.
        playDelegate.setMuted(mute);
    }

    public void PlayDelegate_SetVolume(int volume) throws RemoteException {
        LogManager.info(TAG, "PlayDelegate_SetVolume: " + volume);
        // The volume integer is passed as the only argument of setPlayIndex.
        playDelegate.setPlayIndex(volume);
    }

    public void PlayDelegate_Stop(boolean normal, String filePath) throws RemoteException {
        LogManager.info(TAG, "PlayDelegate_Stop: " + normal + " savePath: " + filePath);
        // Passes along both the normal-stop flag and the saved file path.
        playDelegate.setTrackInfo(getType(), normal, filePath);
    }

    public void PlayDelegate_WaitForBuffering() throws RemoteException {
        LogManager.info(TAG, "PlayDelegate_WaitForBuffering");
        playDelegate.removeTrack(getType());
    }

    public void PlayDelegate_WaitForBufferingFinish() throws RemoteException {
        LogManager.info(TAG, "PlayDelegate_WaitForBufferingFinish");
        playDelegate.pausePlayback(getType());
    }


    /**
     * The raw what and extra codes are passed through unchanged after the type.
     */
    public void notifyInfo(int what, int extra) throws RemoteException {
        LogManager.info(TAG, "notifyInfo: what: " + what + " extra: " + extra);
        playDelegate.setTimeRange(getType(), what, extra);
    }

    public void notifySecondBufferEnd() throws RemoteException {
        LogManager.info(TAG, "notifySecondBufferEnd ");
        playDelegate.setPlayMode(getType());

    }

    public void notifySecondBufferStart() throws RemoteException {
        LogManager.info(TAG, "notifySecondBufferStart");
        playDelegate.setRepeatMode(getType());
    }

    /**
     * Replaces the delegate for all later events. Passing null makes every event method throw
     * until a new delegate is set.
     */
    public void setPlayDelegate(ContentPlayDelegate2 delegate) {
        LogManager.info(TAG, "ContentPlayDelegate setDelegate:" + delegate);
        this.playDelegate = delegate;
    }


    /**
     * Progress updates are forwarded without logging, unlike the other events.
     */
    public void PlayDelegate_PlayProgress(int currentPos, int duration, int buffer) throws RemoteException {
        playDelegate.setWindow(getType(), currentPos, duration, buffer);
    }


    /**
     * The two FFT arrays are handed on as received, also without logging.
     */
    public void PlayDelegate_onFFTDataReceive(double[] data0, double[] data1) throws RemoteException {
        playDelegate.setEqualizerGains(getType(), data0, data1);
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
