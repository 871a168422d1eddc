/*
 * Callback interface the presenter drives: each section gets a loading, a success and an error
 * method, errors arrive as int codes, and all song requests share showSongsError.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan;

import cn.zenrevik.base.bean.GarviLin;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.VipSongListInfo;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.vinylquku.VinylAlbumInfo;
import cn.zenrevik.statistics.SourceType;

import app.callback2.BaseCallback;

import java.util.List;

interface HomeFeaturedView extends BaseCallback {

    void showVinylLoading();

    void showVinylAlbums(List<VinylAlbumInfo> albumInfoList);

    void showVinylError(int errorCode);

    void showAlbumLoading();

    void showAlbums(KwList<AlbumInfo> albumInfoList);

    void showAlbumError(int errorCode);

    void showAlbumSongs(List<Music> musics, long albumId);

    void showMusicList(List<Music> musics, long id, SourceType sourceType);

    void showSongList(List<Music> musics, long id, SourceType sourceType);

    /**
     * Shared by every song request; it receives 3 for an empty result, or otherwise the mapped
     * failure code.
     */
    void showSongsError(int errorCode);

    void showHiResLoading();

    void showHiResZones(List<GarviLin> hiResZones);

    void showHiResError(int errorCode);

    void showVipLoading();

    void showVipSongLists(KwList<VipSongListInfo> vipSongListInfos);

    void showVipListError(int errorCode);

    /**
     * sourcePath is the same path already stamped on each song's sourcePath and playSrc.
     */
    void showVipSongs(List<Music> musics, long playlistId, String sourcePath);
}
