/*
 * Extends the base player contract with playing a PlayContent, a ContentPlayDelegate2 callback,
 * channel matching, a play-log snapshot and a pause-failed flag.
 */
package cn.zenrevik.service.remote.manager;

import cn.zenrevik.bean.ContentPlayInfo;
import cn.zenrevik.bean.PlayContent;

import aidl.play.ContentPlayDelegate2;

public interface IContentPlayManager extends IBasePlayManager {
    void play(PlayContent playContent);

    void setDelegate(ContentPlayDelegate2 delegate);

    boolean match(int channel);

    ContentPlayInfo getPlayLogInfo();

    void setPauseFailed(boolean pauseFailed);
}
