/*
 * Plays FM content through the inherited AbsPlayController machinery. The play method converts a
 * PlayContent to an FMContent, stops what is playing, tells listeners about the stop, and then
 * starts the stream from its URL. Each instance holds one PlayStateNotify, and setDelegate points
 * it at the content delegate. Every getDelegate call wraps that same notifier in a new
 * PlayStateForwarder, so all forwarders share its state.
 */
package cn.zenrevik.service;

import app.log.LogManager;
import app.log.LogUtil;

import cn.zenrevik.base.bean.fm.FMContent;
import cn.zenrevik.base.util.FmConverter;
import cn.zenrevik.bean.PlayContent;
import cn.zenrevik.service.remote.ContentPlayDelegate;
import cn.zenrevik.service.remote.kwplayer.PlayLogInfo;

import java.io.IOException;

public class FmPlayDelegate extends AbsPlayController implements ContentPlayer {


    private static final String TAG = "d";

    public FmPlayDelegate(int playType) {
        super(playType);
    }

    private final PlayStateNotify playStateNotify = new PlayStateNotify();

    public PlayDelegate.ErrorCode playFm(FMContent fm) {
        LogManager.info(TAG, "play" + fm.getName() + " play " + System.currentTimeMillis());
        // The stop and its notice come before play2, so listeners see the old item end before the
        // new URL starts.
        stop(false);
        getDelegate().notifyStop();
        try {
            LogUtil.logInfo(TAG, "playctrl play fm " + fm.getName());
            play2(fm.getPlayUrl(), 0, 0, "", null);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return PlayDelegate.ErrorCode.SUCCESS;

    }


    @Override
    public void setDelegate(ContentPlayDelegate delegate) {
        LogManager.info(TAG, "setDelegate");
        if (playStateNotify != null) {
            playStateNotify.setContentDelegate(delegate);
        } else {
            LogManager.error(TAG, "mPlayStateNotify is null");
        }
    }

    @Override
    public boolean fillPlayLogInfo(PlayLogInfo playLogInfo) {
        // While the status is still the INIT ordinal, false tells the caller that nothing was
        // filled. Otherwise the bitrate, the download flag and the average speed are set to zero
        // or false.
        if (getStatus() == PlayDelegate.Status.INIT.ordinal()) return false;
        playLogInfo.bitrate = 0;
        playLogInfo.download = false;
        playLogInfo.averageSpeed = 0;
        return true;
    }

    @Override
    protected PlayStateForwarder getDelegate() {
        return new PlayStateForwarder(playStateNotify);
    }

    @Override
    public PlayDelegate.ErrorCode play(PlayContent playContent) {
        return playFm(FmConverter.toFmContent(playContent));
    }

}
