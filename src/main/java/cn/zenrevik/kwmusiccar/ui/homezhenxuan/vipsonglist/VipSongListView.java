/*
 * Callbacks that VipSongListPresenter drives: song lists, a chosen list's tagged tracks with its
 * info and source type, banner items or their empty state, and integer error codes.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.vipsonglist;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.VipSongListInfo;

import app.callback2.BaseCallback;
import model2.AdItem;

import java.util.List;

interface VipSongListView extends BaseCallback {

    void showSongLists(KwList<VipSongListInfo> songListList);

    void showSongListMusic(KwList<Music> data, VipSongListInfo songListInfo, String sourceType);

    void showError(int code);

    void showBanners(List<AdItem> data);

    /**
     * 轮播位无数据
     */
    void showBannerEmpty();
}
