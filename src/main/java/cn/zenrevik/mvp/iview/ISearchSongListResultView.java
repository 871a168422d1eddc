/*
 * Screen callback that receives song list search results as a KwList.
 */
package cn.zenrevik.mvp.iview;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.quku.SongListInfo;

public interface ISearchSongListResultView extends IOnlineView {
    void showSongListResults(KwList<SongListInfo> songListResults);
}
