/*
 * Callback through which VinylPresenter delivers the loaded albums.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.vinyl;

import cn.zenrevik.base.bean.vinylquku.VinylAlbumInfo;

import app.callback2.BaseCallback;

import java.util.List;

interface VinylView extends BaseCallback {
    void onSuccess(List<VinylAlbumInfo> data);
}
