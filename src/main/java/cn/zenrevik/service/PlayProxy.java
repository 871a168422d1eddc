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
	
    private RemotePlayerController remoteProxy;

    protected PlayProxy(ThreadMessageHandler handler) {
        super(handler);
    }

    /**
     * Order matters: getStatus maps status codes to these constants by position.
     */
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
        // Unavailable music is rejected before conversion and returns DATAERROR.
        if (!music.isAvailable()) {
            LogManager.error("PlayProxy", "playProcess -> play -> play music invalid "
                    + app.log6.LogManager.musicToString(music) + "&" + music.filePath + " isRadio: "
                    + isRadio + " continuePos: " + continuePos);
            return ErrorCode.DATAERROR;
        }
        PlayContent pc = MusicUtils.toPlayContent(music);
        pc.useType = 1;
        pc.continuePos = continuePos;

        // A false result from the base play is reported as TOOFAST.
        return super.play(pc) ? ErrorCode.SUCCESS : ErrorCode.TOOFAST;
    }

    public void prefetch(final Music music) {
        // Goes through prefetch, not play: useType and continuePos are left unset.
        super.prefetch(MusicUtils.toPlayContent(music));
    }

    private long lastReconnectTime = 0;
    @Override
    protected void handleRemoteError(Throwable e, BaseServiceConnection.ConnectCallback connectCallback) {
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
    	// Reconnects at most once per second: a call within 1000 ms of the last attempt (exactly
    	// 1000 ms included) only logs. The first call always reconnects because the last time
    	// starts at 0.
    	if (now - lastReconnectTime > 1000) {
    		LogManager.info("PlayProxy", "do connect remote service");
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
		if (iface == null) {
			LogManager.warn("PlayProxy", "remote interface is null, try to connect remote service");
			// Callers get null while the service is not bound.
			return null;
		}
		// One controller is reused and re-attached on every call, so it always wraps the current
		// interface and player id.
		if (remoteProxy == null) {
			remoteProxy = new RemotePlayerController();
		}
		remoteProxy.setPlayer(iface, getPlayerId());
		return remoteProxy;
	}



	public Status getStatus() {
        // The status code is used as an index into Status, so the enum constants must keep the
        // order INIT, PLAYING, BUFFERING, PAUSE, STOP. A code outside 0..4 throws
        // ArrayIndexOutOfBoundsException.
        return Status.values()[super.getStatusCode()];
    }

    @Override
    protected int getPlayerId() {
        return 1;
    }

    @Override
    protected void onPlayFailed() {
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
        MessageManager.getInstance().subscribeMessage(MessageId.typeSlot3,
                new MessageManager.TypedSubscriber<PlayStateListener>() {
                    @Override
                    public void call() {
                        ob.onPlayError(PlayDelegate.ErrorCode.PLAYER_NOT_CONNECTED);
                    }
                });
    }
}
