/*
 * Loads the VIP song-list screen's data (song lists, banner ads and the tracks of a chosen list)
 * and passes each outcome to the attached VipSongListView. Requests go out through IxraVioV2 and
 * AdApi with callbacks. Each callback reads getView() again and skips rendering when it is null,
 * so results that arrive after the view is gone are dropped. The song-list and track request
 * handles are kept so onDestroy can cancel them. fetchSongListPage sends no request; it only
 * builds a pagination config.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.vipsonglist;

import androidx.annotation.Nullable;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.VipSongListInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.commercialization.AdType;
import cn.zenrevik.mod.pagination.playlist.PlaylistPaginationConfig;
import cn.zenrevik.open.base.FetchSongLitMusicType;

import app.bean.GenericResult;
import app.ixravio.Callback;
import app.ixravio.IxraVioV2;
import app.phone.CancelableRequest;
import app.playlist.pagination.PlaylistPaginationHelper;
import app.presenter.RequestPresenter;

import ad.request.AdApi;
import model2.AdItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 新版精选-VIP专属歌单二屏-Presenter
 */
class VipSongListPresenter extends RequestPresenter<VipSongListView> {

    /**
     * Latest handles only: each load call overwrites its field, and onDestroy cancels and clears
     * both.
     */
    private CancelableRequest songListRequest;
    private CancelableRequest songMusicRequest;

    /**
     * Writes sourceType into both playSrc and lsrc of every track, puts the list back into the
     * same KwList and shows it. A null or empty list shows error 3 instead.
     */
    private void handleMusicList(GenericResult<KwList<Music>> result, VipSongListInfo songListInfo, String sourceType) {
        KwList<Music> data = result.getData();
        if (data == null || data.getSize() == 0) {
            //列表为空，提示无歌曲
            if (getView() != null) {
                getView().showError(3);
            }
            return;
        }
        // The new list holds the same Music objects, so the tagging also changes them in the
        // original list.
        List<Music> music = new ArrayList<>();
        List<Music> list = data.getList();
        for (int i = 0; i < list.size(); i++) {
            Music item = list.get(i);
            item.playSrc = sourceType;
            item.lsrc = sourceType;
            music.add(item);
        }
        data.setList(music);
        if (getView() != null) {
            getView().showSongListMusic(data, songListInfo, sourceType);
        }

    }

    /**
     * Success here means code 0. Any other code goes to showErrorCode unchanged, while
     * loadSongListMusic maps codes first.
     */
    private void onSongListResult(GenericResult<KwList<VipSongListInfo>> result) {
        if (result.getCode() == 0) {
            handleSongListResult(result);
        } else {
            showErrorCode(result.getCode());
        }
    }

    /**
     * 处理轮播位数据的结果
     */
    private void handleBannerResult(GenericResult<List<AdItem>> result) {
        // A null result, null data or zero items all end in showBannerEmpty rather than an empty
        // banner list.
        if (result != null && result.getData() != null && result.getData().size() > 0) {
            if (getView() != null) {
                getView().showBanners(result.getData());
            }
        } else {
            if (getView() != null) {
                getView().showBannerEmpty();
            }
        }
    }

    /**
     * 处理歌单信息的结果
     */
    private void handleSongListResult(GenericResult<KwList<VipSongListInfo>> result) {
        KwList<VipSongListInfo> data = result.getData();
        // Emptiness is judged by getTotal, not by the size of the returned list.
        if (data.getTotal() == 0) {
            showErrorCode(3);
            return;
        }
        showSongLists(data);
    }

    /**
     * 加载歌单列表
     */
    public void loadSongLists(int page, int pageSize) {
        // The base empty state is set before the fetch starts; the callback later shows either
        // lists or an error code.
        super.showEmpty();
        // Overwriting the handle means onDestroy can cancel only the most recent song-list
        // request.
        songListRequest = IxraVioV2.fetchVipSongList(101L, page, pageSize, result -> onSongListResult(result));
    }

    protected void showSongLists(KwList<VipSongListInfo> list) {
        if (getView() != null) {
            getView().showSongLists(list);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (songListRequest != null) {
            songListRequest.cancel();
            songListRequest = null;
        }
        if (songMusicRequest != null) {
            songMusicRequest.cancel();
            songMusicRequest = null;
        }
    }


    @Nullable
    public PlaylistPaginationConfig fetchSongListPage(VipSongListInfo songListInfo, String sourceType) {
        // Only the numeric id is copied, as a string, into a fresh SongListInfo, which is then
        // passed to the helper with the fixed arguments 1 and 100.
        SongListInfo songListInfoParam = new SongListInfo();
        songListInfoParam.setItemId(String.valueOf(songListInfo.getId()));
        return PlaylistPaginationHelper.INSTANCE.createSongListPaginationWithSource(songListInfoParam, 1, 100, sourceType);
    }

    public void loadBanners() {
        // This request is not stored, so onDestroy cannot cancel it. handleBannerResult still
        // guards against a missing view.
        AdApi.fetchFocusPics(AdType.VIP_BANNER.getCode(), new Callback<List<AdItem>>() {
            @Override
            public void onResult(GenericResult<List<AdItem>> result) {
                handleBannerResult(result);
            }
        });
    }

    public void loadSongListMusic(final VipSongListInfo songListInfo, int pageNum, final String sourceType) {
        // Requests page pageNum of this list's tracks with the Filter type; songListInfo and
        // sourceType are captured so handleMusicList can tag the tracks.
        songMusicRequest = IxraVioV2.fetchMusicBySongListId(songListInfo.getId(), pageNum, 100, FetchSongLitMusicType.Filter, new Callback<KwList<Music>>() {

            @Override
            public void onResult(GenericResult<KwList<Music>> result) {
                // Success is tested with isOk here, not with the code-0 check used for song lists.
                if (result.isOk()) {
                    handleMusicList(result, songListInfo, sourceType);
                } else {
                    if (getView() != null) {
                        // Request failures pass through mapErrorCode, while a successful but empty
                        // result shows 3 directly.
                        int mappedErrorCode = RequestPresenter.mapErrorCode(result.getCode());
                        getView().showError(mappedErrorCode);
                    }
                }
            }

        });
    }

}
