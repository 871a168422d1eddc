/*
 * Receives sound scenes wrapped as a GenericResult around a KwList of SoundSceneInfo.
 */
package app.callback2;

import app.bean.GenericResult;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.quku.SoundSceneInfo;

public interface SoundSceneCallback extends BaseCallback {
    void loadSoundScenes(GenericResult<KwList<SoundSceneInfo>> data);
}
