/*
 * Turns Music items into PlayContent requests and hands them to a remote player service through
 * the base proxy, reporting the result as an ErrorCode. When a remote call fails,
 * handleRemoteError logs the kind of throwable, does nothing while the app is exiting, and
 * otherwise forces a reconnect at most once per second. getRemoteInterface wraps the currently
 * bound AIDL interface in one reused RemotePlayerController for player id 1. The volume, session,
 * prepare-percent and fade calls skip that controller, call the bound interface directly and
 * return defaults when it is unbound or the call fails. Play failures are posted to
 * PlayStateListener observers over the message bus.
 */
package cn.zenrevik.service;

import android.os.DeadObjectException;
import android.os.RemoteException;

import app.bus.MessageId;
import app.bus.MessageManager;
import app.bus.ThreadMessageHandler;
import cn.zenrevik.application.App;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.util.MusicUtils;
import cn.zenrevik.bean.PlayContent;
import cn.zenrevik.service.remote.AIDLPlayContentInterface;
import cn.zenrevik.unkeep.service.remote.RemoteServiceConnection;
import app.log.LogManager;
import app.base.task.PlayStateListener;
import app.player6.RemotePlayerController;

public final class PlayProxy extends AbsPlayProxy {
	
    /**
     * Created the first time getRemoteInterface finds a bound interface, then reused; its
     * interface and player id are set again on every call.
     */
    private RemotePlayerController remoteProxy;

    protected PlayProxy(ThreadMessageHandler handler) {
        super(handler);
    }

    public enum Status {
        INIT, PLAYING, BUFFERING, PAUSE, STOP
    }

    /**
     * play 错误码
     */
    public enum ErrorCode {
        SUCCESS, // 播放成功
        NOCOPYRIGHT, // 没有版权
        TOOFAST,
        DATAERROR, // 播放资源不可用
    }

    /**
     * 播放给定资源
     */
    public ErrorCode play(final Music music, boolean isRadio, int continuePos) {
        // Unavailable music is rejected before any conversion, and the log records its file path,
        // the radio flag and the position.
        if (!music.isAvailable()) {
            LogManager.error("PlayProxy", "playProcess -> play -> play music invalid "
                    + app.log6.LogManager.musicToString(music) + "&" + music.filePath + " isRadio: "
                    + isRadio + " continuePos: " + continuePos);
            return ErrorCode.DATAERROR;
        }
        PlayContent pc = MusicUtils.toPlayContent(music);
        pc.useType = 1;
        pc.continuePos = continuePos;

        // A hand-off the base proxy refuses is reported as TOOFAST; an accepted one is reported as
        // SUCCESS.
        return super.play(pc) ? ErrorCode.SUCCESS : ErrorCode.TOOFAST;
    }

    /**
     * The next pause (the headset was unplugged) counts as the user's, so getting the audio focus
     * back does not resume it.
     */
    public void setNoRecoverPause() {
        app.playback3.PlayController.getInstance().setPauseByUser(true);
    }

    public void prefetch(final Music music) {
        super.prefetch(MusicUtils.toPlayContent(music));
    }

    /**
     * Neither this proxy, the remote play interface nor the play service keeps a sid: the
     * anti-theft request reads the login sid from the preferences each time, so nothing is cached
     * to clear.
     */
    public void clearSidCache() {
        LogManager.debug("PlayProxy", "clearSidCache: no sid is cached");
    }

    /**
     * Time of the last forced reconnect, in ms. Because it starts at 0, the first error always
     * passes the 1000 ms check.
     */
    private long lastReconnectTime = 0;
    @Override
    protected void handleRemoteError(Throwable e, BaseServiceConnection.ConnectCallback connectCallback) {
    	// These branches only pick a log message; every kind of throwable, null included, goes on
    	// to the same reconnect logic.
    	if (e == null) {
            LogManager.warn("PlayProxy", "no exception, try to connect remote service");
        } else if (e instanceof DeadObjectException) {
            LogManager.warn("PlayProxy", "remote object dead, try to connect remote service");
        } else if (e instanceof RemoteException) {
        	LogManager.warn("PlayProxy", "remote exception： " + e.getMessage());
        } else {
        	LogManager.warn("PlayProxy", "other exception： " + e.getMessage());
        }
    	
    	//如果app处于退出中，就没必要绑定服务了
    	if (App.isExiting()) {
            LogManager.info("PlayProxy", "app is exiting, ignore connect remote service");
            return;
        }
    	long now = System.currentTimeMillis();
    	// Throttle: if the last reconnect was at 10 000 and an error comes at 10 800, the gap of
    	// 800 is skipped; at 11 001 the gap of 1001 reconnects. A gap of exactly 1000 is also
    	// skipped.
    	if (now - lastReconnectTime > 1000) {
    		LogManager.info("PlayProxy", "do connect remote service");
    		// The time is stamped before forceRetryConnect runs, so the one-second window is
    		// counted from when the attempt starts.
    		lastReconnectTime = now;
    		RemoteServiceConnection scon = RemoteServiceConnection.getInstance();
        	scon.forceRetryConnect(App.getApplication(), connectCallback);
    		LogManager.info("PlayProxy", "do connect remote service finish");
    	} else {
    		LogManager.info("PlayProxy", "不重连 last connect time: " + lastReconnectTime + " now: " + now);
    	}
    }

    @Override
	protected RemotePlayerController getRemoteInterface() {
		AIDLPlayContentInterface iface = RemoteServiceConnection.getInstance().getPlayContentInterface();
		// While nothing is bound this returns null, and the controller is neither created nor
		// updated.
		if (iface == null) {
			LogManager.warn("PlayProxy", "remote interface is null, try to connect remote service");
			return null;
		}
		if (remoteProxy == null) {
			remoteProxy = new RemotePlayerController();
		}
		// Setting the interface on every call keeps the controller on the one from the latest
		// connection, so a reconnect never leaves it holding a stale binder.
		remoteProxy.setPlayer(iface, getPlayerId());
		return remoteProxy;
	}



	public Status getStatus() {
        // Maps the base status code to Status by position: 0 is INIT through 4 is STOP. A code
        // outside 0..4 throws ArrayIndexOutOfBoundsException, so the enum order must match the
        // codes.
        return Status.values()[super.getStatusCode()];
    }

    @Override
    protected int getPlayerId() {
        // This id is passed to the per-player remote calls and to the controller.
        return 1;
    }

    /**
     * The player calls the remote controller does not wrap go to the bound interface itself; while
     * the service is not bound they do nothing, and the getters answer 0 (the session id -1).
     */
    private final BaseServiceConnection.RetryCallback reconnectLog = () -> LogManager.warn("PlayProxy", "reconnected after a failed call");

    /**
     * Read fresh on each call, so a reconnect takes effect right away without caching.
     */
    private AIDLPlayContentInterface boundInterface() {
        return RemoteServiceConnection.getInstance().getPlayContentInterface();
    }

    public int getAudioSessionId() {
        try {
            AIDLPlayContentInterface iface = boundInterface();
            // Returns -1 when unbound or when the call fails; the other getters use 0 in the same
            // cases.
            return iface == null ? -1 : iface.getAudioSessionId(getPlayerId());
        } catch (Exception e) {
            LogManager.warn("PlayProxy", "getAudioSessionId error " + e.getMessage());
            // Failures go through handleRemoteError with reconnectLog, so a failing getter may set
            // off the throttled reconnect.
            handleRemoteError(e, reconnectLog);
            return -1;
        }
    }

    public int getMaxVolume() {
        try {
            AIDLPlayContentInterface iface = boundInterface();
            return iface == null ? 0 : iface.getMaxVolume();
        } catch (Exception e) {
            LogManager.warn("PlayProxy", "getMaxVolume error " + e.getMessage());
            handleRemoteError(e, reconnectLog);
            return 0;
        }
    }

    public int getVolume() {
        try {
            AIDLPlayContentInterface iface = boundInterface();
            return iface == null ? 0 : iface.getVolume();
        } catch (Exception e) {
            LogManager.warn("PlayProxy", "getVolume error " + e.getMessage());
            handleRemoteError(e, reconnectLog);
            return 0;
        }
    }

    public int getPreparePercent() {
        try {
            AIDLPlayContentInterface iface = boundInterface();
            return iface == null ? 0 : iface.getPreparingPercent(getPlayerId());
        } catch (Exception e) {
            LogManager.warn("PlayProxy", "getPreparePercent error " + e.getMessage());
            handleRemoteError(e, reconnectLog);
            return 0;
        }
    }

    public void setVolume(int volume) {
        try {
            AIDLPlayContentInterface iface = boundInterface();
            // With no bound interface, a setter silently drops the value; nothing is queued for
            // after a reconnect.
            if (iface != null) {
                iface.setVolume(volume);
            }
        } catch (Exception e) {
            LogManager.warn("PlayProxy", "setVolume error " + e.getMessage());
            handleRemoteError(e, reconnectLog);
        }
    }

    public void setStreamType(int streamType) {
        try {
            AIDLPlayContentInterface iface = boundInterface();
            if (iface != null) {
                iface.setStreamType(getPlayerId(), streamType);
            }
        } catch (Exception e) {
            LogManager.warn("PlayProxy", "setStreamType error " + e.getMessage());
            handleRemoteError(e, reconnectLog);
        }
    }

    public void setAudioFadeout(long fadein, long fadeout, int curve) {
        try {
            AIDLPlayContentInterface iface = boundInterface();
            if (iface != null) {
                // The fade-in and fade-out times and the curve are passed unchanged for player 1.
                iface.setAudioFadeout(getPlayerId(), fadein, fadeout, curve);
            }
        } catch (Exception e) {
            LogManager.warn("PlayProxy", "setAudioFadeout error " + e.getMessage());
            handleRemoteError(e, reconnectLog);
        }
    }

    @Override
    protected void onPlayFailed() {
        // Posts PLAYER_ERROR on the typeSlot3 channel, where call() delivers it to the
        // PlayStateListener held as ob.
        MessageManager.getInstance().subscribeMessage(MessageId.typeSlot3,
                new MessageManager.TypedSubscriber<PlayStateListener>() {
                    @Override
                    public void call() {
                        ob.onPlayError(PlayDelegate.ErrorCode.PLAYER_ERROR);
                    }
                });
    }

    @Override
    protected void onPlayFailedNoRemote() {
        // Same path as onPlayFailed, but reports PLAYER_NOT_CONNECTED for the case where the base
        // proxy had no remote player.
        MessageManager.getInstance().subscribeMessage(MessageId.typeSlot3,
                new MessageManager.TypedSubscriber<PlayStateListener>() {
                    @Override
                    public void call() {
                        ob.onPlayError(PlayDelegate.ErrorCode.PLAYER_NOT_CONNECTED);
                    }
                });
    }
}
