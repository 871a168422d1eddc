/*
 * Callbacks from GarviLinPresenter to the Hi-Res zone screen: zones to show, loading and error
 * states, toast codes, and fetched album or playlist tracks to play.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.hires;

import cn.zenrevik.base.bean.GarviLin;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.statistics.SourceType;

import app.callback2.BaseCallback;

import java.util.List;

interface GarviLinView extends BaseCallback {

    public void showZones(List<GarviLin> zones);

    public void showLoading();

    void showState(int state);

    void showAlbumMusics(List<Music> Music, long albumId, SourceType sourceType);

    void showPlaylistMusics(List<Music> Music, long playlistId, SourceType sourceType);

    void showToast(int requestCode);
}
