/*
 * Drives the home featured screen through four sections (vinyl albums, tagged albums, the list
 * passed to showHiResZones, and VIP song lists). Each section's load method marks its state field
 * LOADING and shows a loading view. An async callback then hands the result to a handler, which
 * records SUCCESS or a mapped failure state and calls the matching show or error method. Song
 * requests for a chosen album or list use separate load methods that report through a song show
 * method or showSongsError. Every callback checks getView() before touching the view. Requests
 * that return a CancelableRequest are kept in pendingTasks for onDestroy to cancel, and
 * retryFailedRequests reloads only sections whose state is CONNECT_FAILED.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan;

import androidx.annotation.Nullable;

import cn.zenrevik.base.bean.GarviLin;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.VipSongListInfo;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.FiveOneAlbumInfo;
import cn.zenrevik.base.bean.vinylquku.VinylAlbumInfo;
import cn.zenrevik.mod.quku.QukuRequestState;
import cn.zenrevik.mvp.presenter.RequestState;
import cn.zenrevik.open.base.FetchSongLitMusicType;
import cn.zenrevik.statistics.SourceType;

import app.bean.GenericResult;
import app.ixravio.Callback;
import app.ixravio.IxraVioV2;
import app.ixravio.KwFiveOneApi;
import app.ixravio.TypedCallback;
import app.ixravio.VinylAlbumListListener;
import app.phone.CancelableRequest;
import app.playback3.MusicListUtils;
import app.playlist.pagination.PlaylistPaginationHelper;
import app.presenter.RequestPresenter;
import vinyl.api.VinylPartApiRouter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

class HomeFeaturedPresenter extends RequestPresenter<HomeFeaturedView> {

    /**
     * Per-section states: each starts at NONE, becomes LOADING when its load starts, and then
     * becomes SUCCESS or a state mapped from the failure; retryFailedRequests reads all four.
     */
    private RequestState vinylState = RequestState.NONE;
    private RequestState albumState = RequestState.NONE;
    private RequestState hiResState = RequestState.NONE;
    private RequestState vipListState = RequestState.NONE;

    /**
     * Every load that returns a CancelableRequest appends it here, and entries are removed only in
     * onDestroy.
     */
    private List<CancelableRequest> pendingTasks = new ArrayList<>();

    // ==================== Data Loading ====================

    public void loadVinylAlbums() {
        // Without a view nothing is requested and vinylState keeps its previous value, so a
        // pending retry is not lost.
        if (getView() == null) {
            return;
        }
        vinylState = RequestState.LOADING;
        getView().showVinylLoading();

        // The listener can report LOADING before the final state; that only shows the loading view
        // again and leaves vinylState as it is.
        VinylPartApiRouter.fetchAlbumInfo(new VinylAlbumListListener() {
            @Override
            public void onResult(QukuRequestState state, String message, List<VinylAlbumInfo> albumInfos) {
                if (getView() == null) {
                    return;
                }
                switch (state) {
                    case LOADING:
                        getView().showVinylLoading();
                        break;

                    default: {
                        // Any state other than LOADING or SUCCESS counts as a failure, and the
                        // mapped state decides whether retryFailedRequests reloads this section.
                        vinylState = RequestState.Companion.fromQukuState(state);
                        getView().showVinylError(mapRequestState(state));
                        break;
                    }
                    case SUCCESS: {
                        // The state is set before the size check, so an empty list still counts as
                        // SUCCESS and is not retried.
                        vinylState = RequestState.SUCCESS;

                        if (albumInfos.size() == 0) {
                            getView().showVinylError(mapErrorCode(3));
                            return;
                        }

                        // Shuffles the received list in place, so each load shows the albums in a
                        // new order.
                        Collections.shuffle(albumInfos);

                        getView().showVinylAlbums(albumInfos);

                        break;
                    }
                }
            }
        });
    }

    public void loadAlbums() {
        if (getView() == null) {
            return;
        }
        albumState = RequestState.LOADING;
        getView().showAlbumLoading();

        // handleAlbumsResult checks the view again when the result arrives, because the view may
        // be gone by then.
        CancelableRequest task = KwFiveOneApi.fetchFiveOneAlbums(new TypedCallback<KwList<AlbumInfo>>() {
            @Override
            public void onResult(GenericResult<KwList<AlbumInfo>> result) {
                handleAlbumsResult(result);
            }
        });
        pendingTasks.add(task);
    }

    /**
     * There is no view check and no state change here; handleAlbumSongsResult checks the view and
     * stamps each song with sourcePath when the result arrives.
     */
    public void loadAlbumSongs(AlbumInfo albumInfo, String sourcePath) {
        CancelableRequest task = KwFiveOneApi.fetchFiveOneMusic(albumInfo, new TypedCallback<KwList<Music>>() {
            @Override
            public void onResult(GenericResult<KwList<Music>> result) {
                handleAlbumSongsResult(sourcePath, albumInfo, result);
            }
        });
        pendingTasks.add(task);
    }

    public void loadHiResZones() {
        if (getView() == null) {
            return;
        }
        hiResState = RequestState.LOADING;
        getView().showHiResLoading();

        // The result goes to handleHiResResult, which sets hiResState from the result code.
        CancelableRequest task = IxraVioV2.fetchHiResZones(new Callback<List<GarviLin>>() {
            @Override
            public void onResult(GenericResult<List<GarviLin>> result) {
                handleHiResResult(result);
            }
        });
        pendingTasks.add(task);
    }

    /**
     * Requests the list with the page index, the fixed value 100 and the Filter type, and reports
     * the result through showMusicList or showSongsError.
     */
    public void loadMusicList(long songListId, int pageIndex, SourceType sourceType) {
        CancelableRequest task = IxraVioV2.fetchMusicBySongListId(songListId, pageIndex,
                100,
                FetchSongLitMusicType.Filter,
                new Callback<KwList<Music>>() {
                    @Override
                    public void onResult(GenericResult<KwList<Music>> result) {

                        if (getView() == null) {
                            return;
                        }

                        if (result.isOk()) {
                            KwList<Music> data = result.getData();
                            // The empty check uses getTotal: no data, or a total of 0, shows code
                            // 3 without calling showMusicList.
                            if (data == null || data.getTotal() == 0) {
                                getView().showSongsError(3);
                                return;
                            }

                            // Runs before showMusicList, so the list reaches the view already
                            // carrying the source taken from sourceType.
                            MusicListUtils.setMusicsSourceFromType(data.getList(), sourceType, true);
                            getView().showMusicList(data.getList(), songListId, sourceType);
                        } else {
                            getView().showSongsError(mapErrorCode(result.getCode()));
                        }
                    }
                });
        pendingTasks.add(task);
    }

    public void loadSongs(final long id, int pageIndex, SourceType sourceType) {
        // The AlbumInfo built here carries only the id.
        AlbumInfo albumInfo = new AlbumInfo();
        albumInfo.setId(id);
        CancelableRequest task = IxraVioV2.fetchAlbumMusic(albumInfo, pageIndex,
                100,
                new Callback<KwList<Music>>() {
                    @Override
                    public void onResult(GenericResult<KwList<Music>> result) {

                        // The view is checked again inside handleMusicResult, so a missing view
                        // returns at either point.
                        if (getView() == null) {
                            return;
                        }

                        handleMusicResult(sourceType, id, result);
                    }
                });
        pendingTasks.add(task);
    }

    public void loadVipSongLists() {
        if (getView() == null) {
            return;
        }
        vipListState = RequestState.LOADING;
        getView().showVipLoading();

        // A fixed id is passed as the first argument of fetchVipSongList, followed by 0 and 100.
        long vipUserId = 101;
        CancelableRequest task = IxraVioV2.fetchVipSongList(vipUserId, 0, 100,
                new Callback<KwList<VipSongListInfo>>() {
                    @Override
                    public void onResult(GenericResult<KwList<VipSongListInfo>> result) {

                        if (getView() == null) {
                            return;
                        }

                        handleVipListResult(result);
                    }
                });
        pendingTasks.add(task);
    }

    /**
     * Unlike loadMusicList, this method judges emptiness by getSize instead of getTotal, and tags
     * the songs with sourcePath instead of a SourceType.
     */
    public void loadVipSongs(VipSongListInfo vipSongListInfo, int pageIndex, String sourcePath) {
        CancelableRequest task = IxraVioV2.fetchMusicBySongListId(vipSongListInfo.getId(), pageIndex,
                100,
                FetchSongLitMusicType.Filter,
                new Callback<KwList<Music>>() {

                    @Override
                    public void onResult(GenericResult<KwList<Music>> result) {
                        if (getView() == null) {
                            return;
                        }

                        if (result.isOk()) {
                            KwList<Music> data = result.getData();
                            // A null body or a size of 0 counts as empty, shown with code 3 as in
                            // loadMusicList.
                            if (data == null || data.getSize() == 0) {
                                if (getView() != null) {
                                    getView().showSongsError(3);
                                }
                                return;
                            }

                            ArrayList<Music> musics = new ArrayList<>();
                            List<Music> datalist = data.getList();
                            // Sets both sourcePath and playSrc on each response object in place,
                            // then copies the songs into a new list.
                            for (int i = 0; i < datalist.size(); i++) {
                                Music music = datalist.get(i);
                                music.sourcePath = sourcePath;
                                music.playSrc = sourcePath;
                                musics.add(music);
                            }

                            // The rebuilt list replaces the response list, so getList returns the
                            // stamped songs for showVipSongs.
                            data.setList(musics);

                            if (getView() != null) {
                                getView().showVipSongs(data.getList(), vipSongListInfo.getId(), sourcePath);
                            }
                        } else {
                            if (getView() != null) {
                                int errorCode = mapErrorCode(result.getCode());
                                getView().showSongsError(errorCode);
                            }
                        }
                    }
                });
        pendingTasks.add(task);
    }

    // ==================== Error Handling ====================

    public void retryFailedRequests() {
        // Each section is checked on its own, so one call can start up to four reloads. Sections
        // left in any other failure state are not reloaded.
        if (getView() == null) {
            return;
        }

        if (vinylState == RequestState.CONNECT_FAILED) {
            loadVinylAlbums();
        }

        if (albumState == RequestState.CONNECT_FAILED) {
            loadAlbums();
        }

        if (hiResState == RequestState.CONNECT_FAILED) {
            loadHiResZones();
        }

        if (vipListState == RequestState.CONNECT_FAILED) {
            loadVipSongLists();
        }
    }

    // ==================== Lifecycle ====================

    @Override
    public void onDestroy() {
        // super.onDestroy runs first; after that each tracked request is cancelled and taken out
        // of pendingTasks through the iterator, which avoids a concurrent modification.
        super.onDestroy();

        for (Iterator<CancelableRequest> iterator = pendingTasks.iterator(); iterator.hasNext(); ) {
            CancelableRequest task = iterator.next();
            if (task != null) {
                task.cancel();
                iterator.remove();
            }
        }
    }

    @Nullable
    public cn.zenrevik.mod.pagination.playlist.PlaylistPaginationConfig createPlaylistByPath(long artistId, String sourcePath) {
        // Builds a song-list pagination config from page 1 with the value 100, using the caller's
        // sourcePath as given; the helper may return null.
        return PlaylistPaginationHelper.INSTANCE.createSongListPaginationById(
                artistId, 1, 100, sourcePath);
    }

    // ==================== Logic Processing ====================

    private void handleMusicResult(SourceType sourceType, long id, GenericResult<KwList<Music>> result) {
        // Called from loadSongs, which has already checked the view; this second check covers
        // direct callers.
        if (getView() == null) {
            return;
        }

        if (result.isOk()) {
            KwList<Music> data = result.getData();
            // Example: a successful response whose total is 0 shows code 3 even if its list holds
            // items.
            if (data == null || data.getTotal() == 0) {
                getView().showSongsError(3);
                return;
            }

            // The songs get their source from sourceType before showSongList, matching
            // loadMusicList.
            MusicListUtils.setMusicsSourceFromType(data.getList(), sourceType, true);
            getView().showSongList(data.getList(), id, sourceType);
        } else {
            getView().showSongsError(mapErrorCode(result.getCode()));
        }
    }

    /**
     * Stamps sourcePath and playSrc on each song before calling showAlbumSongs with the album id.
     * An empty size shows code 3, and a failed result shows the mapped code.
     */
    private void handleAlbumSongsResult(String sourcePath, AlbumInfo albumInfo, GenericResult<KwList<Music>> result) {
        if (getView() == null) {
            return;
        }

        if (result.isOk()) {
            KwList<Music> data = result.getData();
            if (data.getSize() == 0) {
                if (getView() != null) {
                    getView().showSongsError(3);
                }
                return;
            }

            ArrayList<Music> musics = new ArrayList<>();
            List<Music> datalist = data.getList();
            for (int i = 0; i < datalist.size(); i++) {
                Music music = datalist.get(i);
                music.sourcePath = sourcePath;
                music.playSrc = sourcePath;
                musics.add(music);
            }

            data.setList(musics);

            if (getView() != null) {
                getView().showAlbumSongs(data.getList(), albumInfo.getId());
            }
        } else {
            if (getView() != null) {
                int errorCode = mapErrorCode(result.getCode());
                getView().showSongsError(errorCode);
            }
        }
    }

    /**
     * A non-zero code is a failure and sets albumState from it. Code 0 sets SUCCESS before
     * filtering, so an album list that filters down to nothing still counts as a success.
     */
    private void handleAlbumsResult(GenericResult<KwList<AlbumInfo>> result) {
        if (getView() == null) {
            return;
        }

        int errorCode = result.getCode();

        if (errorCode != 0) {
            albumState = RequestState.Companion.fromErrorCode(errorCode);
            if (getView() != null) {
                getView().showAlbumError(mapErrorCode(errorCode));
            }
            return;
        }

        albumState = RequestState.SUCCESS;

        KwList<AlbumInfo> data = result.getData();

        // The zero-total check runs before the tag filter, so only a response that is empty from
        // the start shows code 3.
        if (data.getTotal() == 0) {
            getView().showAlbumError(mapErrorCode(3));
            return;
        }

        // 只保留标签与 matcherStr 中某一项相同的专辑
        String matcherStr = "精选";
        // Splitting on a literal "|" lets matcherStr hold several tags; the current value contains
        // no "|", so names has exactly one entry.
        String[] names = matcherStr.split("\\|");
        List<AlbumInfo> list = new ArrayList<>();
        // Only FiveOneAlbumInfo items whose trimmed tag equals a trimmed name are kept; a tag with
        // surrounding spaces still matches, and other AlbumInfo types are dropped.
        for (AlbumInfo albumInfo : data.getList()) {
            if (albumInfo instanceof FiveOneAlbumInfo) {
                FiveOneAlbumInfo fiveOneAlbumInfo = (FiveOneAlbumInfo) albumInfo;

                String playlistTag = fiveOneAlbumInfo.getTag();
                playlistTag = playlistTag.trim();
                for (String m : names) {
                    if (m.trim().equals(playlistTag)) {
                        list.add(albumInfo);
                    }
                }
            }
        }

        // The filtered list is shuffled and put back into the same KwList, which is then passed to
        // showAlbums.
        Collections.shuffle(list);
        data.setList(list);

        if (getView() != null) {
            getView().showAlbums(data);
        }
    }

    /**
     * Follows the same code-then-empty pattern as handleAlbumsResult: non-zero code maps to a
     * failure state, code 0 is SUCCESS, and an empty list shows code 3.
     */
    private void handleHiResResult(GenericResult<List<GarviLin>> result) {
        if (getView() == null) {
            return;
        }

        int errorCode = result.getCode();

        if (errorCode != 0) {
            hiResState = RequestState.Companion.fromErrorCode(errorCode);
            getView().showHiResError(mapErrorCode(errorCode));
            return;
        }

        hiResState = RequestState.SUCCESS;

        List<GarviLin> data = result.getData();

        // The emptiness check here uses the list's own size because the payload is a plain List,
        // not a KwList.
        if (data.size() == 0) {
            getView().showHiResError(mapErrorCode(3));
            return;
        }

        if (getView() != null) {
            getView().showHiResZones(data);
        }
    }

    /**
     * Sets vipListState from the code in the same way as the other section handlers. A zero total
     * shows code 3 in place of the lists.
     */
    private void handleVipListResult(GenericResult<KwList<VipSongListInfo>> result) {
        if (getView() == null) {
            return;
        }

        int errorCode = result.getCode();

        if (errorCode != 0) {
            vipListState = RequestState.Companion.fromErrorCode(errorCode);
            getView().showVipListError(mapErrorCode(errorCode));
            return;
        }
        vipListState = RequestState.SUCCESS;

        KwList<VipSongListInfo> data = result.getData();

        if (data.getTotal() == 0) {
            getView().showVipListError(mapErrorCode(3));
            return;
        }

        if (getView() != null) {
            getView().showVipSongLists(data);
        }
    }

    @Nullable
    public cn.zenrevik.mod.pagination.playlist.PlaylistPaginationConfig createSongListPlaylist(
            long playlistId,
            SourceType sourceType) {
        // Derives the source path from sourceType through makeSourceTypeWithRoot, whereas
        // createPlaylistByPath takes the path directly.
        String sourcePath = SourceType.makeSourceTypeWithRoot(sourceType).generatePath();
        return PlaylistPaginationHelper.INSTANCE.createSongListPaginationById(
                playlistId, 1, 100, sourcePath);
    }

    @Nullable
    public cn.zenrevik.mod.pagination.playlist.PlaylistPaginationConfig createRecommendPlaylist(
            long albumId,
            SourceType sourceType) {
        String sourcePath = SourceType.makeSourceTypeWithRoot(sourceType).generatePath();
        // Uses the album pagination variant with the same start page 1 and value 100 as the
        // song-list configs.
        return PlaylistPaginationHelper.INSTANCE.createAlbumPaginationByIdDefault(
                albumId, 1, 100, sourcePath);
    }
}
