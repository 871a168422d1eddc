/*
 * Declares the callbacks a home-recommendation view implements on top of IOnlineView: one that
 * takes a list of music with the library item it belongs to, and one that takes a list of
 * song-list entries.
 */
package cn.zenrevik.kwmusiccar.ui.homerecommend;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.mvp.iview.IOnlineView;

import java.util.List;

interface IHomeRecommendView extends IOnlineView {

    /**
     * 显示推荐音乐列表
     *
     * @param onlineMusicList
     * @param quKuItem
     */
    void showMusicList(List<Music> onlineMusicList, BaseQukuItem quKuItem);

    /**
     * 显示推荐歌单列表
     *
     * @param songListInfoKwList
     */
    void showSongListInfos(KwList<SongListInfo> songListInfoKwList);

}
