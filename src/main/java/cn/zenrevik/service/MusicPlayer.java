package cn.zenrevik.service;

import app.player7.PlayController;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.service.remote.ContentPlayDelegate;
import cn.zenrevik.service.remote.kwplayer.PlayLogInfo;

/**
 * A player for Music items that also exposes position, duration, buffering and played time.
 */
public interface MusicPlayer extends PlayController {

    int getCurrentPosition2();

    void setDelegate(ContentPlayDelegate delegate);

    int getDuration2();

    boolean fillPlayLogInfo(PlayLogInfo playLogInfo);

    int getBufferPercent();

    /**
     * The meaning of useRet is left to the implementation.
     */
    PlayDelegate.ErrorCode playMusic(Music music, int useRet);

    int getPlayedSeconds();

    void setPauseFailed(boolean pauseFailed);

}
