/*
 * Screen callback that receives sound scenes wrapped in a DataResult rather than as a bare list.
 */
package cn.zenrevik.mvp.iview;

import cn.zenrevik.base.bean.DataResult;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.quku.SoundSceneInfo;

public interface IRelaxView extends IOnlineView {
    void showSoundScenes(DataResult<KwList<SoundSceneInfo>> dataResult);
}
