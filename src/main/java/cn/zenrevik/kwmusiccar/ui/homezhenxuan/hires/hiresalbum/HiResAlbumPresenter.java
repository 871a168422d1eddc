/*
 * Fetches zone data and track pages for the Hi-Res zone screen and reports results through
 * HiResAlbumView. loadZone picks the zone whose digest matches the requested id.
 * loadPlayableTracks and loadAlbumTracks fetch the first page of a song list or album and hand it
 * to the view for playback, and the pager methods build pagination configs for later pages. Every
 * callback returns early when no view is attached.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.hires.hiresalbum;

import androidx.annotation.Nullable;

import app.bean.GenericResult;
import app.ixravio.Callback;
import app.ixravio.IxraVioV2;
import app.phone.CancelableRequest;
import app.playback3.MusicListUtils;
import app.playlist.pagination.PlaylistPaginationHelper;
import app.presenter.RequestPresenter;

import cn.zenrevik.base.bean.GarviLin;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.mod.pagination.playlist.PlaylistPaginationConfig;
import cn.zenrevik.open.base.FetchSongLitMusicType;
import cn.zenrevik.statistics.SourceType;

import java.util.ArrayList;
import java.util.List;

class HiResAlbumPresenter extends RequestPresenter<HiResAlbumView> {
    private final List<CancelableRequest> subscriptions;

    public HiResAlbumPresenter() {
        subscriptions = new ArrayList<>();
    }

    /**
     * An empty or missing list shows error 3, and a failure passes its code through mapErrorCode.
     * Otherwise each track is tagged with the source path before playSongList starts playback.
     */
    private void onAlbumsFetched(SourceType sourceType, long albumId, GenericResult<KwList<Music>> result) {
        if (getView() == null) {
            return;
        }
        if (result.isOk()) {
            KwList<Music> tracks = result.getData();
            if (tracks == null || tracks.size() == 0) {
                getView().showError(3);
                return;
            }
            MusicListUtils.setMusicsSourceFromType(tracks.getList(), sourceType, true);
            getView().playSongList(tracks.getList(), albumId, sourceType);
        } else {
            getView().showError(mapErrorCode(result.getCode()));
        }
    }

    /**
     * Code 0 means success. The first zone whose digest equals zoneId is delivered. An empty list
     * or no match both report mapErrorCode(3), so asking for an id absent from three returned
     * zones ends in that error.
     */
    private void onZonesFetched(String zoneId, GenericResult<List<GarviLin>> result) {
        if (getView() == null) {
            return;
        }
        if (result.getCode() == 0) {
            List<GarviLin> zones = result.getData();
            if (zones.size() == 0) {
                getView().showError(mapErrorCode(3));
                return;
            }
            for (GarviLin zone : zones) {
                if (zone.getDigest().equals(zoneId)) {
                    getView().onZoneLoaded(zone);
                    return;
                }
            }
            getView().showError(mapErrorCode(3));
        } else {
            getView().showError(mapErrorCode(result.getCode()));
        }
    }

    public void loadAlbumTracks(long albumId, int page, SourceType sourceType) {
        AlbumInfo info = new AlbumInfo();
        info.setItemId(String.valueOf(albumId));
        // Requests 100 tracks of the given page and registers the request through addTask.
        addTask(IxraVioV2.fetchAlbumMusic(info, page, 100, result -> onAlbumsFetched(sourceType, albumId, result)));
    }

    public void loadZone(String zoneId) {
        if (getView() == null) {
            return;
        }
        // The view shows its loading state before the request starts.
        getView().onDataChanged();
        CancelableRequest req = IxraVioV2.fetchHiResZones(result -> onZonesFetched(zoneId, result));
        // This request is kept in subscriptions rather than passed to addTask.
        subscriptions.add(req);
    }

    public void loadPlayableTracks(long songListId, int page, SourceType sourceType) {
        // Song-list counterpart of onAlbumsFetched that uses the Filter fetch type and ends in
        // playAlbumList.
        addTask(IxraVioV2.fetchMusicBySongListId(songListId, page, 100, FetchSongLitMusicType.Filter, new Callback<KwList<Music>>() {
            @Override
            public void onResult(GenericResult<KwList<Music>> result) {
                if (getView() == null) {
                    return;
                }
                if (result.isOk()) {
                    KwList<Music> tracks = result.getData();
                    if (tracks == null || tracks.size() == 0) {
                        getView().showError(3);
                        return;
                    }
                    MusicListUtils.setMusicsSourceFromType(tracks.getList(), sourceType, true);
                    getView().playAlbumList(tracks.getList(), songListId, sourceType);
                } else {
                    getView().showError(mapErrorCode(result.getCode()));
                }
            }
        }));
    }

    @Nullable
    public PlaylistPaginationConfig createAlbumPager(long albumId, SourceType sourceType) {
        AlbumInfo albumMusicInfo = new AlbumInfo();
        albumMusicInfo.setItemId(String.valueOf(albumId));
        final String sourcePath = SourceType.makeSourceTypeWithRoot(sourceType).generatePath();
        return PlaylistPaginationHelper.INSTANCE.createAlbumPaginationWithSource(albumMusicInfo, 1, 100, sourcePath);
    }


    @Nullable
    public PlaylistPaginationConfig createSongListPager(long songListId, SourceType sourceType) {
        SongListInfo songListInfo = new SongListInfo();
        songListInfo.setItemId(String.valueOf(songListId));
        final String sourcePath = SourceType.makeSourceTypeWithRoot(sourceType).generatePath();
        return PlaylistPaginationHelper.INSTANCE.createSongListPaginationWithSource(songListInfo, 1, 100, sourcePath);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


}
