/*
 * Serves song-list screens for a PlaySongsCallback view. It loads the hot song lists, filters the
 * home recommendations by tag, and fetches the songs of a billboard or song list for playback
 * after giving each song a play source. It also builds pagination configs for the same two item
 * types. Empty or failed loads go through showErrorCode, so the view sees a mapped loading state.
 */
package app.presenter;

import androidx.annotation.Nullable;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.BillboardInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.kwmusiccar.ui.homerecommend.HomeRecommendViewModel;
import cn.zenrevik.mod.pagination.playlist.PlaylistPaginationConfig;
import cn.zenrevik.open.base.FetchSongListType;
import cn.zenrevik.open.base.FetchSongLitMusicType;
import cn.zenrevik.statistics.SourceType;

import app.bean.GenericResult;
import app.callback2.PlaySongsCallback;
import app.ixravio.Callback;
import app.ixravio.IxraVioV2;
import app.phone.CancelableRequest;
import app.playback3.MusicListUtils;
import app.playlist.pagination.PlaylistPaginationHelper;

import java.util.ArrayList;
import java.util.List;

public class SongListPresenter extends RequestPresenter<PlaySongsCallback> {

    private CancelableRequest hotSongListTask;
    private CancelableRequest billboardTask;
    private CancelableRequest songListTask;
    /**
     * Created on the first loadRecommendByTag call and reused after that.
     */
    private HomeRecommendViewModel recommendViewModel;

    private void handleSongLists(KwList<SongListInfo> songList) {
        // Emptiness is judged by getTotal, not by the size of the returned page.
        if (songList == null || songList.getTotal() == 0) {
            showErrorCode(3);
        } else {
            showSongLists(songList.getList());
        }
    }

    private void filterSongListsByTag(String selectedTag, KwList<SongListInfo> responseData) {
        // Treated as empty only when the size is 0 and the list is also null or empty.
        if (responseData.getSize() == 0 && (responseData.getList() == null || responseData.getList().size() == 0)) {
            showErrorCode(3);
        } else {
            List<SongListInfo> filteredList = new ArrayList<>();
            for (SongListInfo songListInfo : responseData.getList()) {
                // Tags must match exactly: with tags ["a", "b", "a"] and selectedTag "a", two
                // lists are kept. When none match, state 3 is shown.
                if (songListInfo.getTag().equals(selectedTag)) {
                    filteredList.add(songListInfo);
                }
            }
            if (filteredList.size() == 0) {
                showErrorCode(3);
            } else {
                if (getView() != null) {
                    getView().onSuccess(filteredList);
                }
            }
        }
    }

    private void handleSongListMusic(KwList<Music> musicList, BaseQukuItem songListInfo, SourceType sourceType) {
        if (musicList == null || musicList.getSize() == 0) {
            showErrorCode(3);
        } else {
            if (getView() != null) {
                // Each song's source is set from sourceType before the list goes to onSongsPlayed;
                // nothing is set when there is no view.
                MusicListUtils.setMusicsSourceFromType(musicList.getList(), sourceType, true);
                getView().onSongsPlayed(musicList.getList(), songListInfo, sourceType);
            }
        }
    }

    /**
     * A null result is reported as 1000, which mapErrorCode turns into state 2; returns null
     * because the loader's callback expects a Unit.
     */
    private kotlin.Unit handleFilteredSongLists(String selectedTag, GenericResult result) {
        if (result == null || result.getData() == null || !result.isOk()) {
            super.showErrorCode(result == null ? 1000 : result.getCode());
        } else {
            filterSongListsByTag(selectedTag, (KwList<SongListInfo>) result.getData());
        }
        return null;
    }

    public void loadHotSongLists() { // 加载热门歌单
        super.showEmpty();
        // Asks for the first 30 hot lists, starting at offset 0.
        hotSongListTask = IxraVioV2.fetchRecommendOrHotSongList(FetchSongListType.Hot, 0, 30, new Callback<KwList<SongListInfo>>() {
            @Override
            public void onResult(GenericResult<KwList<SongListInfo>> result) {
                if (result.isOk()) {
                    handleSongLists(result.getData());
                } else {
                    showErrorCode(result.getCode());
                }
            }
        });
    }

    public void loadRecommendByTag(String selectedTag) { // 加载推荐标签
        super.showEmpty();
        if (recommendViewModel == null) {
            recommendViewModel = new HomeRecommendViewModel();
        }
        // The view model call returns no handle, so onDestroy cannot cancel this load.
        recommendViewModel.fetchHomeData(false, result -> handleFilteredSongLists(selectedTag, result));
    }

    public void loadMusicsOfItem(BaseQukuItem songListInfo, int tabFrom, SourceType sourceType) {
        // BillboardInfo is checked before SongListInfo. An item of any other type starts no
        // request and gets no callback.
        if (songListInfo instanceof BillboardInfo) {
            billboardTask = IxraVioV2.fetchBillboardMusic((BillboardInfo) songListInfo, tabFrom, 100, new Callback<KwList<Music>>() {

                @Override
                public void onResult(GenericResult<KwList<Music>> result) {
                    if (result.isOk()) {
                        handleSongListMusic(result.getData(), songListInfo, sourceType);
                    } else {
                        // The qualified super call reaches RequestPresenter's showErrorCode from
                        // inside the anonymous class. SongListPresenter does not override that
                        // method, so this behaves the same as a plain call.
                        SongListPresenter.super.showErrorCode(result.getCode());
                    }
                }
            });
        } else if (songListInfo instanceof SongListInfo) {
            // Requests up to 100 songs with tabFrom passed along, using the Filter music type.
            songListTask = IxraVioV2.fetchMusicBySongListId(songListInfo.getId(), tabFrom, 100, FetchSongLitMusicType.Filter, new Callback<KwList<Music>>() {
                @Override
                public void onResult(GenericResult<KwList<Music>> result) {
                    if (result.isOk()) {
                        handleSongListMusic(result.getData(), songListInfo, sourceType);
                    } else {
                        SongListPresenter.super.showErrorCode(result.getCode());
                    }
                }
            });
        }
    }

    protected void showSongLists(List<SongListInfo> songLists) {
        if (getView() != null) {
            getView().onSuccess(songLists);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (hotSongListTask != null) {
            hotSongListTask.cancel();
        }
        if (billboardTask != null) {
            billboardTask.cancel();
        }
        if (songListTask != null) {
            songListTask.cancel();
        }
    }

    @Nullable
    public PlaylistPaginationConfig createPagedSource(BaseQukuItem item, SourceType currentSourceType) {
        // The path comes from a source type rooted at currentSourceType. Both configs start at
        // page 1 with 100 items; any other item type gives null.
        String pltype = SourceType.makeSourceTypeWithRoot(currentSourceType).generatePath();
        if (item instanceof BillboardInfo) {
            return PlaylistPaginationHelper.INSTANCE.createBillboardPaginationWithSource(
                    ((BillboardInfo) item), 1, 100, pltype);
        } else if (item instanceof SongListInfo) {
            return PlaylistPaginationHelper.INSTANCE.createSongListPaginationWithSource(
                    (SongListInfo) item, 1, 100, pltype);
        } else {
            return null;
        }
    }
}
