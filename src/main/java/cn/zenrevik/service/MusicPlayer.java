package cn.zenrevik.service;

import app.player7.PlayController;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.service.remote.ContentPlayDelegate;
import cn.zenrevik.service.remote.kwplayer.PlayLogInfo;

/**
 * A player for Music items that also exposes the trial range and the refrain of the track.
 */
public interface MusicPlayer extends PlayController {

    /**
     * End of the trial range (the track's end offset).
     */
    int getCurrentPosition2();

    void setDelegate(ContentPlayDelegate delegate);

    /**
     * End of the refrain (the track's tail length).
     */
    int getDuration2();

    boolean fillPlayLogInfo(PlayLogInfo playLogInfo);

    /**
     * Start of the refrain (the track's head length).
     */
    int getBufferPercent();

    /**
     * The meaning of useRet is left to the implementation.
     */
    PlayDelegate.ErrorCode playMusic(Music music, int useRet);

    /**
     * Start of the trial range (the track's start offset).
     */
    int getPlayedSeconds();

    void setPauseFailed(boolean pauseFailed);

}
