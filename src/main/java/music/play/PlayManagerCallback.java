/*
 * Each method calls the matching method on the wrapped delegate. It does nothing when the delegate
 * is null and catches RemoteException, so a failed cross-process call never propagates back to the
 * play manager.
 */
package music.play;

import android.os.RemoteException;

import app.log.LogManager;
import cn.zenrevik.bean.ErrorExtraInfo;
import cn.zenrevik.service.remote.ContentPlayDelegate;

/**
 * 将播放管理回调转发给 {@link ContentPlayDelegate}。
 */
public class PlayManagerCallback implements IPlayManagerCallback {

    /**
     * May be null, as when FmPlayManager builds a callback before any delegate is set.
     */
    private ContentPlayDelegate delegate;

    public PlayManagerCallback(ContentPlayDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public void setMute(boolean oldIsMute) {
        if (delegate != null) {
            try {
                delegate.PlayDelegate_SetMute(oldIsMute);
            } catch (RemoteException e) {
            }
        }
    }

    @Override
    public void notifyFailed(int errCode, ErrorExtraInfo errorExtraInfo) {
        if (delegate != null) {
            try {
                delegate.PlayDelegate_Failed(errCode, errorExtraInfo);
            } catch (RemoteException e) {
            }
        }
    }

    @Override
    public void notifyPreStart(boolean oldIsPlay) {
        if (delegate != null) {
            try {
                delegate.PlayDelegate_PreStart(oldIsPlay);
            } catch (RemoteException e) {
                // Only pre-start failures are logged; the other methods drop RemoteException
                // silently.
                LogManager.info("BasePlayManagerCallback", "notifyPreStart fail:" + e);
            }
        }
    }

    @Override
    public void setVolume(int volume) {
        if (delegate != null) {
            try {
                delegate.PlayDelegate_SetVolume(volume);
            } catch (RemoteException e) {
            }
        }
    }

}
