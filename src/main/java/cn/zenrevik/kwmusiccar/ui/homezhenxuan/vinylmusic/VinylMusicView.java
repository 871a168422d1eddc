/*
 * Callbacks the presenter uses to deliver a loaded album detail and to set the like control's
 * collected state.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.vinylmusic;

import cn.zenrevik.base.bean.vinylquku.VinylAlbumDetailInfo;

import app.callback2.BaseCallback;

interface VinylMusicView extends BaseCallback {

    void onAlbumLoaded(VinylAlbumDetailInfo detailInfo);

    void updateLikeState(boolean isLike);

}
