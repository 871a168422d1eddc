/*
 * Singleton manager for content of type 5, played through an FmPlayDelegate controller. play
 * stores the content, and startPlay stops the current stream, checks the content with FmConverter,
 * prepares the controller, attaches the delegate and starts playback, reporting any non-success
 * code. The stored content lets restartPlay replay from the current position after a player
 * change. Callbacks reach the client through the ContentPlayDelegate built in setDelegate.
 */
package music.play;

import androidx.annotation.NonNull;

import app.log.LogManager;
import aidl.play.ContentPlayDelegate2;
import cn.zenrevik.base.util.FmConverter;
import cn.zenrevik.bean.ContentPlayInfo;
import cn.zenrevik.bean.PlayContent;
import cn.zenrevik.service.ContentPlayer;
import cn.zenrevik.service.FmPlayDelegate;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.service.remote.ContentPlayDelegate;
import cn.zenrevik.service.remote.kwplayer.PlayLogInfo;
import cn.zenrevik.service.remote.kwplayer.Spectrum;
import cn.zenrevik.service.remote.manager.IContentPlayManager;

public final class FmPlayManager extends AbsPlayManager implements IContentPlayManager {

    /**
     * Built eagerly; the private constructor keeps this the only instance.
     */
    private static final FmPlayManager instance = new FmPlayManager();

    private PlayContent playContent;
    private ContentPlayDelegate playDelegate;

    private FmPlayManager() {
    }

    public static FmPlayManager getInstance() {
        return instance;
    }

    @Override
    public void closeUltimateSound() {

    }

    @Override
    public boolean match(int type) {
        // Handles only content type 5, the same type given to ContentPlayDelegate in setDelegate.
        return type == 5;
    }

    @Override
    public void openUltimateSound() {
    }

    @Override
    protected ContentPlayer createPlayCtrl(int playerType) {
        return new FmPlayDelegate(playerType);
    }

    @Override
    @NonNull
    protected IPlayManagerCallback getCallback() {
        // A new wrapper is made on each call, so callbacks go to whatever delegate setDelegate set
        // last; before that the delegate is null and calls are dropped.
        return new PlayManagerCallback(playDelegate);
    }

    @Override
    protected void restartPlay() {
        if (null == playContent) {
            return;
        }

        int status = getStatus();
        // Nothing is playing in INIT or STOP, so a player change doesn't start playback.
        if (status == PlayProxy.Status.INIT.ordinal() || status == PlayProxy.Status.STOP.ordinal()) {
            return;
        }

        final int pos = getCurrentPos();
        // Save the position so the replay resumes there; for example, pos 42000 becomes
        // continuePos 42000, while 0 keeps the old value.
        if (pos > 0) {
            playContent.continuePos = pos;
        }
        play(playContent);
    }

    @Override
    public ContentPlayInfo getPlayLogInfo() {
        PlayLogInfo logInfo = new PlayLogInfo();
        ContentPlayer playProcess = (ContentPlayer) getPlayCtrl();
        // Returns null when no controller exists or it can't fill the log info.
        if (playProcess == null || !playProcess.fillPlayLogInfo(logInfo)) {
            return null;
        }

        ContentPlayInfo playLogInfo = new ContentPlayInfo();
        playLogInfo.format = logInfo.format;
        playLogInfo.averageSpeed = logInfo.averageSpeed;
        playLogInfo.bitrate = logInfo.bitrate;
        playLogInfo.content = playContent;
        playLogInfo.errorExtraInfo = logInfo.errorExtraInfo;
        return playLogInfo;
    }

    @Override
    public void play(PlayContent playContent) {
        this.playContent = playContent;
        startPlay(playContent);
    }

    @Override
    public void setAppStatus(int statusCode) {
        if (getPlayCtrl() != null) {
            getPlayCtrl().setAppStatus(statusCode);
        }
    }

    /**
     * 设置播放回调。
     *
     * @param delegate 回调委托。
     */
    @Override
    public void setDelegate(ContentPlayDelegate2 delegate) {
        LogManager.info("FmPlayManager", "setDelegate delegate=" + delegate);

        // A new type-5 wrapper is made on each call, even with no controller yet; startPlay
        // attaches it later through attachDelegate.
        playDelegate = new ContentPlayDelegate(5);
        playDelegate.setPlayDelegate(delegate);
        if (getPlayCtrl() == null) {
            return;
        }

        ContentPlayer playerPlayCtrl = (ContentPlayer) getPlayCtrl();
        if (playerPlayCtrl != null) {
            playerPlayCtrl.setDelegate(playDelegate);
        }
    }

    @Override
    public void setFFTDataEnable(boolean enable) {
        ContentPlayer playerPlayCtrl = (ContentPlayer) getPlayCtrl();
        if (getPlayCtrl() instanceof Spectrum) {
            ((Spectrum) playerPlayCtrl).setFFTDataEnableReceive(enable);
        }
    }

    @Override
    public void setPauseFailed(boolean bPause) {
    }

    private void startPlay(PlayContent playContent) {
        stop();
        // When FmConverter.isPlayable returns true for the converted content, NOCOPYRIGHT is
        // reported and no controller is prepared.
        if (FmConverter.isPlayable(FmConverter.toFmContent(playContent))) {
            reportError(PlayDelegate.ErrorCode.NOCOPYRIGHT.ordinal());
            return;
        }

        // ensurePlayCtrl may replace the controller, so the delegate is attached after it and
        // before play.
        ensurePlayCtrl();
        attachDelegate();
        // Through the inversion in notifyPreStartState, this sends true to the callback.
        notifyPreStartState(false);
        PlayDelegate.ErrorCode errCode = ((ContentPlayer) getPlayCtrl()).play(playContent);
        if (errCode != PlayDelegate.ErrorCode.SUCCESS) {
            reportError(errCode.ordinal());
        }
    }

    protected void attachDelegate() {
        ContentPlayer playerPlayCtrl = (ContentPlayer) getPlayCtrl();
        playerPlayCtrl.setDelegate(playDelegate);
    }
}
