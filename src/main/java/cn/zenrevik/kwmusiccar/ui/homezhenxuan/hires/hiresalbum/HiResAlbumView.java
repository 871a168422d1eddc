/*
 * Contract the presenter uses to drive the Hi-Res zone screen: report error codes, start playback
 * of fetched tracks with their source, and deliver the matched zone.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.hires.hiresalbum;

import cn.zenrevik.base.bean.GarviLin;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.statistics.SourceType;

import app.callback2.BaseCallback;

import java.util.List;

interface HiResAlbumView extends BaseCallback {
    void showError(int retCode);

    void playSongList(List<Music> musics, long populListId, SourceType navigateFrom);

    void playAlbumList(List<Music> musics, long albumIId, SourceType navigateFrom);

    void onZoneLoaded(GarviLin zone);
}
