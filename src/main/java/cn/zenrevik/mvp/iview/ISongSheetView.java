/*
 * Screen callback that receives a list of song lists to show.
 */
package cn.zenrevik.mvp.iview;

import cn.zenrevik.base.bean.quku.SongListInfo;

import java.util.List;

public interface ISongSheetView extends IOnlineView {
    void showSongLists(List<SongListInfo> songLists);
}
