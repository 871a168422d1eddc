/*
 * Screen callback that receives music search results as a KwList.
 */
package cn.zenrevik.mvp.iview;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;

public interface ISearchMusicResultView extends IOnlineView {
    void showMusicResults(KwList<Music> musicResultList);
}
