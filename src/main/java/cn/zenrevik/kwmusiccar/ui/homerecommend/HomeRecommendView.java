/*
 * Callbacks through which HomeRecommendPresenter hands song lists, track lists and ad results to
 * the screen.
 */
package cn.zenrevik.kwmusiccar.ui.homerecommend;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.commercialization.AdType;
import cn.zenrevik.statistics.SourceType;

import app.callback2.BaseCallback;

import model2.AdItem;

import java.util.List;

interface HomeRecommendView extends BaseCallback {

    void showPopupAd(AdItem adInfo);

    void showSongLists(KwList<SongListInfo> data);

    void showFocusPicAds(List<AdItem> adInfo, AdType adType);

    /**
     * Called for both an empty focus-picture result and a failed request.
     */
    void onFocusPicAdEmpty(AdType adType);

    void showMusicList(List<Music> data, BaseQukuItem item, SourceType type);
}
