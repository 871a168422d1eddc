/*
 * Adds to the player controller a delegate setter, a playback-log filler that reports success as a
 * boolean, and a play call for PlayContent that returns an error code.
 */
package cn.zenrevik.service;

import app.player7.PlayController;

import cn.zenrevik.bean.PlayContent;
import cn.zenrevik.service.remote.ContentPlayDelegate;
import cn.zenrevik.service.remote.kwplayer.PlayLogInfo;

public interface ContentPlayer extends PlayController {

    void setDelegate(ContentPlayDelegate delegate);

    boolean fillPlayLogInfo(PlayLogInfo playLogInfo);

    PlayDelegate.ErrorCode play(PlayContent playContent);

}
