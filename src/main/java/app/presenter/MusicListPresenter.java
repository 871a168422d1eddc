/*
 * Abstract paged loader of songs for a MusicPageCallback view, with nested subclasses for
 * billboard, album, album-detail, artist and song-list sources. refresh picks the page, and the
 * subclass's requestPage issues the fetch and routes its result through handleResult to
 * handleMusicList. appendMusic then tags the new songs, adds them to the accumulated musicList and
 * forwards the page to the view. The page counter is shared state: refresh resets or advances it,
 * and createPlaylistPage reads it to build a pagination config that starts after the last loaded
 * page. savePlayFrom records a play-from id in PreferenceStore, and checkPayInfo fetches pay-bar
 * info only when none is cached.
 */
package app.presenter;

import androidx.annotation.Nullable;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.base.bean.quku.BillboardInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.mod.pagination.playlist.PlaylistPaginationConfig;
import cn.zenrevik.open.base.FetchSongLitMusicType;
import cn.zenrevik.open.base.SortArtistAlbumType;
import cn.zenrevik.statistics.SourceType;

import app.bean.GenericResult;
import app.callback2.MusicPageCallback;
import app.ixravio.IxraVioV2;
import app.ixravio.KwFiveOneApi;
import app.log.LogManager;
import app.model2.PaySwitchPayBarInfo;
import app.phone.CancelableRequest;
import app.playback3.MusicListUtils;
import app.playback3.PaySwitchUtil;
import app.playlist.pagination.PlaylistPaginationHelper;
import app.config2.PreferenceStore;

import java.util.ArrayList;
import java.util.List;

public abstract class MusicListPresenter extends RequestPresenter<MusicPageCallback> {
    /**
     * Every song loaded since the last refresh(true), in load order; it is the same list that
     * getMusicList hands out.
     */
    private final List<Music> musicList = new ArrayList<>();

    /**
     * Zero-based index of the latest requested page; each request asks for 100 songs.
     */
    private int page = 0;
    private int pageSize = 100;
    private CancelableRequest request;
    private SourceType sourceType;

    /**
     * Entry point for every subclass result: a null list or a total of 0 reports code 3 and leaves
     * musicList untouched.
     */
    private void handleMusicList(@Nullable KwList<Music> musicList) {
        if (musicList == null || musicList.getTotal() == 0) {
            showErrorCode(3);
            return;
        }
        appendMusic(musicList);
    }

    /**
     * Registers only the first PaySwitchPayBarInfo of an ok, non-empty result with PaySwitchUtil;
     * a failure, null data or an empty list is only logged.
     */
    private static void fetchPayBarInfo(GenericResult<?> genericResult) {
        if (genericResult.isOk() && genericResult.getData() != null && ((List) genericResult.getData()).size() > 0) {
            PaySwitchUtil.getInstance().addListener((PaySwitchPayBarInfo) ((List) genericResult.getData()).get(0));
        } else {
            LogManager.info("BaseMusicListPresenter", "fetchPaySwitchPayBarInfo error");
        }
    }

    public void setSourceType(SourceType type) {
        sourceType = type;
    }

    public SourceType getSourceType() {
        return sourceType;
    }

    public abstract CancelableRequest requestPage(int page, int pageSize);

    @Nullable
    protected abstract PlaylistPaginationConfig createPagination(int startPage, int pageSize, String root);

    @Nullable
    public PlaylistPaginationConfig createPlaylistPage() {
        String root = SourceType.makeSourceTypeWithRoot(getSourceType()).generatePath();
        return createPagination(page + 1, pageSize, root);
    }

    /**
     * When init is true, loading restarts at page 0 and the accumulated songs are dropped; when
     * false, it advances one page, so calls must follow loaded pages in order. The returned handle
     * replaces the previous one, which is not cancelled here.
     */
    public void refresh(boolean init) {
        super.showEmpty();
        if (init) {
            page = 0;
            musicList.clear();
        } else {
            page++;
        }
        request = requestPage(page, pageSize);
    }

    public void savePlayFrom() {
        // The base class stores an empty play-from value; subclasses that have an id override
        // this.
        PreferenceStore.putString("appconfig", "key_pre_play_list_from", "", true);
    }

    /*
     * 本地没有该付费条信息时才去请求
     */
    public void checkPayInfo(String source) {
        // Skips the request when PaySwitchUtil already holds an entry for source; the result is
        // handled by fetchPayBarInfo.
        if (PaySwitchUtil.getInstance().findByKey(source) == null) {
            IxraVioV2.fetchPaySwitchPayBarInfo(source, result -> MusicListPresenter.fetchPayBarInfo(result));
        }
    }
    public String getListTag() {
        return "MUSICLIST";
    }

    public int getPage() {
        return page;
    }

    protected void tagMusic(List<Music> musicList) {
        MusicListUtils.setMusicsSourceFromType(musicList, getSourceType(), true);
    }

    /**
     * With no view attached nothing is appended, so songs arriving after the view is gone are not
     * kept. Otherwise the new songs are tagged before they join musicList and before the same
     * KwList goes to onMusicPageLoaded.
     */
    protected void appendMusic(@Nullable KwList<Music> musicList) {
        MusicPageCallback callback = getView();
        if (callback == null) {
            return;
        }
        if (musicList != null) {
            List<Music> newMusics = musicList.getList();
            tagMusic(newMusics);
            this.musicList.addAll(newMusics);
            musicList.setList(newMusics);
        }
        callback.onMusicPageLoaded(musicList);
    }

    /**
     * Returns the live list, so callers see later appends and the clear done by refresh(true).
     */
    public List<Music> getMusicList() {
        return musicList;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (request != null) request.cancel();
    }

    /**
     * Pages a billboard by its id through IxraVioV2.fetchBandListInfo.
     */
    public static class BillboardMusicPresenter extends MusicListPresenter {
        private final BillboardInfo info;

        public BillboardMusicPresenter(BillboardInfo info) {
            this.info = info;
        }

        @Override
        public CancelableRequest requestPage(int page, int pageSize) {
            return IxraVioV2.fetchBandListInfo(info.getId(),page,pageSize,this::handleResult);
        }

        @Nullable
        @Override
        public PlaylistPaginationConfig createPagination(int startPage, int pageSize, String root) {
            return PlaylistPaginationHelper.INSTANCE.createBillboardPaginationWithSource(info, startPage, pageSize, root);
        }

        /**
         * The raw GenericResult's data is cast unchecked to a KwList of Music; failures forward
         * the result's own code.
         */
        private void handleResult(GenericResult result) {
            if (result.isOk()) {
                super.handleMusicList((KwList<Music>) result.getData());
            } else {
                showErrorCode(result.getCode());
            }
        }
    }

    /**
     * Loads an album through KwFiveOneApi. requestPage ignores page and pageSize, and
     * createPagination returns null, so createPlaylistPage gives no config for this source.
     */
    public static class AlbumDetailMusicPresenter extends MusicListPresenter {
        private final AlbumInfo info;

        public AlbumDetailMusicPresenter(AlbumInfo info) {
            this.info = info;
        }

        @Override
        public CancelableRequest requestPage(int page, int pageSize) {
            return KwFiveOneApi.fetchFiveOneMusic(info, this::handleResult);
        }

        @Nullable
        @Override
        public PlaylistPaginationConfig createPagination(int startPage, int pageSize, String root) {
            return null;
        }

        @Override
        public void savePlayFrom() {
            // Stores the album id as text, or an empty value when info is null.
            PreferenceStore.putString("appconfig", "key_pre_play_list_from", info == null ? "" : String.valueOf(info.getId()), true);
        }

        private void handleResult(GenericResult result) {
            if (result.isOk()) {
                super.handleMusicList((KwList<Music>) result.getData());
            } else {
                showErrorCode(result.getCode());
            }
        }

    }

    /**
     * Pages an album through IxraVioV2.fetchAlbumMusic and saves the album id as the play-from
     * value.
     */
    public static class AlbumMusicPresenter extends MusicListPresenter {
        private final AlbumInfo info;

        public AlbumMusicPresenter(AlbumInfo info) {
            this.info = info;
        }

        @Override
        public CancelableRequest requestPage(int page, int pageSize) {
            return IxraVioV2.fetchAlbumMusic(info, page, pageSize, this::handleResult);
        }

        @Override
        public PlaylistPaginationConfig createPagination(int startPage, int pageSize, String root) {
            return PlaylistPaginationHelper.INSTANCE.createAlbumPaginationWithSource(info, startPage, pageSize, root);
        }

        @Override
        public void savePlayFrom() {
            PreferenceStore.putString("appconfig", "key_pre_play_list_from", info != null ? "" + info.getId() : "", true);

        }

        private void handleResult(GenericResult result) {
            if (result.isOk()) {
                super.handleMusicList((KwList<Music>) result.getData());
            } else {
                showErrorCode(result.getCode());
            }
        }
    }

    /**
     * Pages an artist's songs sorted by SortArtistAlbumType.Hot, and keeps the base class's empty
     * play-from value.
     */
    public static class ArtistMusicPresenter extends MusicListPresenter {
        private final ArtistInfo info;

        public ArtistMusicPresenter(ArtistInfo info) {
            this.info = info;
        }

        @Override
        public CancelableRequest requestPage(int page, int pageSize) {
            return IxraVioV2.fetchArtistMusic(info, SortArtistAlbumType.Hot, page, pageSize, this::handleResult);
        }

        @Override
        public PlaylistPaginationConfig createPagination(int startPage, int pageSize, String root) {
            return PlaylistPaginationHelper.INSTANCE.createArtistPaginationWithSource(info, startPage, pageSize, root);
        }

        private void handleResult(GenericResult result) {
            if (result.isOk()) {
                super.handleMusicList((KwList<Music>) result.getData());
            } else {
                showErrorCode(result.getCode());
            }
        }
    }

    /**
     * Pages a song list with FetchSongLitMusicType.Filter and saves the list id as play-from;
     * unlike SongListMusicPresenter, it keeps the base tagging.
     */
    public static class SongListDetailPresenter extends MusicListPresenter {
        private final SongListInfo info;

        public SongListDetailPresenter(SongListInfo info) {
            this.info = info;
        }

        @Override
        public CancelableRequest requestPage(int page, int pageSize) {
            return IxraVioV2.fetchMusicBySongListId(info.getId(), page, pageSize, FetchSongLitMusicType.Filter, this::handleResult);
        }

        @Nullable
        @Override
        public PlaylistPaginationConfig createPagination(int startPage, int pageSize, String root) {
            return PlaylistPaginationHelper.INSTANCE.createSongListPaginationWithSource(info, startPage, pageSize, root);
        }

        private void handleResult(GenericResult result) {
            if (result.isOk()) {
                super.handleMusicList((KwList<Music>) result.getData());
            } else {
                showErrorCode(result.getCode());
            }
        }

        @Override
        public void savePlayFrom() {
            PreferenceStore.putString("appconfig", "key_pre_play_list_from", info == null ? "" : String.valueOf(info.getId()), true);
        }
    }

    /**
     * Same requests and pagination as SongListDetailPresenter; only tagMusic differs.
     */
    public static class SongListMusicPresenter extends MusicListPresenter {
        private final SongListInfo info;

        public SongListMusicPresenter(SongListInfo info) {
            this.info = info;
        }

        @Override
        public CancelableRequest requestPage(int page, int pageSize) {
            return IxraVioV2.fetchMusicBySongListId(info.getId(), page, pageSize, FetchSongLitMusicType.Filter, this::handleResult);
        }

        @Nullable
        @Override
        public PlaylistPaginationConfig createPagination(int startPage, int pageSize, String root) {
            return PlaylistPaginationHelper.INSTANCE.createSongListPaginationWithSource(info, startPage, pageSize, root);
        }

        private void handleResult(GenericResult result) {
            if (result.isOk()) {
                super.handleMusicList((KwList<Music>) result.getData());
            } else {
                showErrorCode(result.getCode());
            }
        }

        @Override
        public void savePlayFrom() {
            PreferenceStore.putString("appconfig", "key_pre_play_list_from", info == null ? "" : String.valueOf(info.getId()), true);
        }

        /**
         * Instead of the shared tagging utility, sets both playSrc and sourcePath of each non-null
         * song to the root path of the current source type. A null or empty list is left alone.
         */
        @Override
        protected void tagMusic(List<Music> musicList) {
            if (musicList != null && musicList.size() > 0) {
                String root = SourceType.makeSourceTypeWithRoot(getSourceType()).generatePath();
                for (Music m : musicList) {
                    if (m != null) {
                        m.playSrc = root;
                        m.sourcePath = root;
                    }
                }
            }
        }
    }
}
