/*
 * Sends the Hi-Res zone and track-list requests through IxraVioV2 and hands each result to the
 * attached GarviLinView. Zones are kept only if they have a title, a digest and a non-empty module
 * list; when none remain, the view gets showState(mapErrorCode(3)). Track requests ask for 100
 * items from the given offset, tag each Music with the source type, and end in showAlbumMusics or
 * showPlaylistMusics, or in a toast code. Every CancelableRequest is kept so onDestroy can cancel
 * it.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.hires;

import androidx.annotation.Nullable;

import cn.zenrevik.base.bean.GarviLin;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.mod.pagination.playlist.PlaylistPaginationConfig;
import cn.zenrevik.open.base.FetchSongLitMusicType;
import cn.zenrevik.statistics.SourceType;

import app.presenter.RequestPresenter;

import app.phone.CancelableRequest;

import app.ixravio.IxraVioV2;
import app.ixravio.Callback;

import app.bean.GenericResult;

import app.playlist.pagination.PlaylistPaginationHelper;

import app.playback3.MusicListUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class GarviLinPresenter extends RequestPresenter<GarviLinView> {

    /**
     * Every request started is appended here. Entries stay until onDestroy, even after they
     * complete.
     */
    private final List<CancelableRequest> requests = new ArrayList<>();

    /**
     * Only the id is set on the AlbumInfo. The result goes to onPlaylistLoaded, which checks for a
     * view and calls showPlaylistMusics.
     */
    public void  loadAlbumMusics(long itemId, int from, SourceType sourceType){


        AlbumInfo albumInfo = new AlbumInfo();
        albumInfo.setItemId(String.valueOf(itemId));

        CancelableRequest request = IxraVioV2.fetchAlbumMusic(albumInfo, from, 100, result -> {
            onPlaylistLoaded(sourceType, itemId, result);
        });
        requests.add(request);
    }


    public void loadZones() {

        // Without a view no loading state can be shown, so no request is sent.
        if (getView() == null) {
            return;
        }

        getView().showLoading();

        CancelableRequest request = IxraVioV2.fetchHiResZones(result -> {
            onZonesLoaded(result);
        });
        requests.add(request);
    }

    public void loadSongMusics(long rid, int from, SourceType sourceType) {

        // On success with at least one track it calls showAlbumMusics with this rid. An empty or
        // null list gives toast code 3, and a failure maps the result code.
        CancelableRequest request = IxraVioV2.fetchMusicBySongListId(rid, from, 100, FetchSongLitMusicType.Filter, new Callback<KwList<Music>>() {
            @Override
            public void onResult(GenericResult<KwList<Music>> result) {
                if (getView() == null) {
                    return;
                }
                if (result.isOk()) {
                    KwList<Music> list = result.getData();
                    if (list == null || list.getSize() == 0) {
                        getView().showToast(3);
                    } else {
                        MusicListUtils.setMusicsSourceFromType(list.getList(), sourceType, true);
                        getView().showAlbumMusics(list.getList(), rid, sourceType);
                    }
                } else {
                    getView().showToast(mapErrorCode(result.getCode()));
                }
            }
        });
        requests.add(request);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing through the iterator avoids ConcurrentModificationException; null entries are
        // skipped and left in the list.
        Iterator<CancelableRequest> iterator = requests.iterator();
        while (iterator.hasNext()) {
            CancelableRequest request = iterator.next();
            if (request != null) {
                request.cancel();
                iterator.remove();
            }
        }
    }

    private void onZonesLoaded(GenericResult resultData) {

        if (getView() == null) {
            return;
        }

        // Here a code of 0 is treated as success, while the track callbacks use isOk.
        if (resultData.getCode() == 0) {
            List<GarviLin> zones = (List<GarviLin>) resultData.getData();

            if (zones.size() == 0) {
                getView().showState(mapErrorCode(3));
                return;
            }

            // For example, three zones where one has a null digest lead to showZones with the
            // other two.
            List<GarviLin> validZones = new ArrayList<>();
            for (GarviLin zone : zones) {
                if (zone != null && isValidZone(zone)) {
                    validZones.add(zone);
                }
            }

            if (validZones.isEmpty()) {
                getView().showState(mapErrorCode(3));
            } else {
                getView().showZones(validZones);
            }

        } else {
            getView().showState(mapErrorCode(resultData.getCode()));
        }
    }

    private void onPlaylistLoaded(SourceType sourceType, long playlistId, GenericResult resultData) {

        if (getView() == null) {
            return;
        }
        if (resultData.isOk()) {
            // An empty or null list gives toast code 3; a non-empty one is tagged with the source
            // type and passed to showPlaylistMusics.
            KwList<Music> list = (KwList) resultData.getData();
            if (list == null || list.getSize() == 0) {
                getView().showToast(3);
            } else {
                MusicListUtils.setMusicsSourceFromType(list.getList(), sourceType, true);
                getView().showPlaylistMusics(list.getList(), playlistId, sourceType);
            }
        } else {
            getView().showToast(mapErrorCode(resultData.getCode()));
        }
    }

    @Nullable
    public PlaylistPaginationConfig getSongListPage(long playlistId, SourceType sourceType) {

        // Page 1, size 100, with the path built from sourceType as its origin; showPlaylistMusics
        // uses this config.
        String from = SourceType.makeSourceTypeWithRoot(sourceType).generatePath();
        return PlaylistPaginationHelper.INSTANCE.createAlbumPaginationByIdDefault(playlistId, 1, 100, from);
    }

    @Nullable
    public PlaylistPaginationConfig getAlbumPage(long albumId, SourceType sourceType) {

        // Page 1, size 100, with the same kind of origin path; showAlbumMusics uses this config.
        String from = SourceType.makeSourceTypeWithRoot(sourceType).generatePath();
        return PlaylistPaginationHelper.INSTANCE.createSongListPaginationById(albumId, 1, 100, from);
    }

    private boolean isValidZone(GarviLin zone) {

        // A zone missing a title, a digest or any module is dropped before showZones, so the
        // fragment can read these fields without a null check.
        if (zone.getTitle() == null || zone.getDigest() == null || zone.getModules() == null ||  zone.getModules().isEmpty()) {
            return false;
        }
        return true;
    }
}
