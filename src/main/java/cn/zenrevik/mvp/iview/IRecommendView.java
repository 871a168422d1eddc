/*
 * Screen callbacks that receive recommended song lists, and recommended music together with a
 * BaseQukuItem.
 */
package cn.zenrevik.mvp.iview;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.SongListInfo;

import java.util.List;

public interface IRecommendView extends IOnlineView {
    void showSongLists(List<SongListInfo> songListData);
    void showRecommendMusic(List<Music> musicList, BaseQukuItem data);
}
