package cn.zenrevik.service;

import app.bus.ThreadMessageHandler;
import app.log.LogManager;
import app.player6.RemotePlayerController;
import cn.zenrevik.application.App;
import cn.zenrevik.base.bean.fm.FMContent;
import cn.zenrevik.base.util.FmUtils;
import cn.zenrevik.service.remote.AIDLPlayContentInterface;
import cn.zenrevik.unkeep.service.remote.RemoteServiceConnection;

/**
 * Play proxy of the FM player (player 5 of the play service).
 */
public final class FmPlayProxy extends AbsPlayProxy {

    private static final String TAG = "FmPlayProxy";
    private RemotePlayerController remoteProxy;
    private long lastReconnectTime = 0;

    /**
     * play 错误码
     */
    public enum ErrorCode {
        SUCCESS, // 播放成功
        TOOFAST,
        DATAERROR, // 播放资源不可用
    }

    FmPlayProxy(ThreadMessageHandler handler) {
        super(handler);
    }

    public ErrorCode play(FMContent content) {
        if (content == null) {
            return ErrorCode.DATAERROR;
        }
        return super.play(FmUtils.convertToPlayContent(content)) ? ErrorCode.SUCCESS : ErrorCode.TOOFAST;
    }

    public PlayDelegate.Status getStatus() {
        return getDelegateStatus();
    }

    public int getMaxVolume() {
        try {
            return getPlayContent().getMaxVolume();
        } catch (Exception e) {
            LogManager.warn(TAG, "getMaxVolume error " + e.getMessage());
            return 0;
        }
    }

    public int getVolume() {
        try {
            return getPlayContent().getVolume();
        } catch (Exception e) {
            LogManager.warn(TAG, "getVolume error " + e.getMessage());
            return 0;
        }
    }

    public void setVolume(int volume) {
        try {
            getPlayContent().setVolume(volume);
        } catch (Exception e) {
            LogManager.warn(TAG, "setVolume error " + e.getMessage());
        }
    }

    public void setStreamType(int streamType) {
        try {
            getPlayContent().setStreamType(getPlayerId(), streamType);
        } catch (Exception e) {
            LogManager.warn(TAG, "setStreamType error " + e.getMessage());
        }
    }

    private AIDLPlayContentInterface getPlayContent() {
        return RemoteServiceConnection.getInstance().getPlayContentInterface();
    }

    @Override
    protected void handleRemoteError(Throwable t, BaseServiceConnection.ConnectCallback callback) {
        LogManager.warn(TAG, "remote error " + (t == null ? "no interface" : t.getMessage()));
        if (App.isExiting()) {
            return;
        }
        long now = System.currentTimeMillis();
        if (now - lastReconnectTime > 1000) {
            lastReconnectTime = now;
            RemoteServiceConnection.getInstance().forceRetryConnect(App.getApplication(), callback);
        }
    }

    @Override
    protected RemotePlayerController getRemoteInterface() {
        AIDLPlayContentInterface iface = getPlayContent();
        if (iface == null) {
            return null;
        }
        if (remoteProxy == null) {
            remoteProxy = new RemotePlayerController();
        }
        remoteProxy.setPlayer(iface, getPlayerId());
        return remoteProxy;
    }

    @Override
    protected void onPlayFailed() {
        LogManager.error(TAG, "play failed after retry");
    }

    @Override
    protected void onPlayFailedNoRemote() {
        LogManager.error(TAG, "play failed, no remote service");
    }

    @Override
    protected int getPlayerId() {
        return 5;
    }
}
