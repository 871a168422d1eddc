/*
 * Declares the FM playback contract on top of Playback: play a list from an index, step back and
 * forward through it, pause, resume and stop, and query the list, index, current item and
 * PlayDelegate status.
 */
package app.playcontrol;

import app.playback.Playback;

import cn.zenrevik.base.bean.fm.FMContent;
import cn.zenrevik.service.PlayDelegate;

import java.util.List;

/**
 * FM播放控制
 */
@Deprecated
public interface FmControl extends Playback {

    List<FMContent> getPlayList();

    boolean play(List<FMContent> fmContents, int index);

    int getCurrentIndex();

    boolean playPre();

    boolean playNext();

    boolean continuePlay();

    PlayDelegate.Status getStatus();

    void pause();

    void stop();

    FMContent getCurrentContent();

}
