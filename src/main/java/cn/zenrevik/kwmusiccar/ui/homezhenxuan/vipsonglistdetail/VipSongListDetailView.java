/*
 * Declares the callbacks that a song list detail screen implements on top of IOnlineView: collect
 * status, like and collect results, and the song list.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.vipsonglistdetail;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.CollectStatusInfo;
import cn.zenrevik.mvp.iview.IOnlineView;

interface VipSongListDetailView extends IOnlineView {
    //显示收藏状态
    void showCollectStatus(CollectStatusInfo result);

    void showLikeResult(boolean result);

    void showCollectResult(boolean result);

    //显示歌单中所有歌曲
    void showMusicList(KwList<Music> result);
}
