/*
 * Drives the home recommend screen for a HomeRecommendView. requestRecommend fetches song lists
 * through the view model and records a RequestState, and reloadRecommend uses that state to retry
 * only after a connection failure. Other entry points fetch up to 100 tracks of a billboard or
 * song list, build pagination configs, toggle daily-recommend playback, and load focus-picture and
 * popup ads. switchListener is kept in a final field so registerSwitchObserver and
 * unregisterSwitchObserver add and remove the same instance. Every view call is skipped while no
 * view is attached.
 */
package cn.zenrevik.kwmusiccar.ui.homerecommend;

import android.content.Context;

import androidx.annotation.Nullable;

import ad.request.AdApi;
import ad.log.AdLogManager;
import model2.AdItem;
import ads.AdManager;
import adurl.AdUrlManagerUtils;
import app.bus.MessageManager;
import quarania.QuaraNiaCallback;
import quarania.QuaraNiaInfo;
import quarania.QuaraNiaPlayer;
import app.holder.SlotHolder;
import app.ixravio.Callback;
import app.ixravio.IxraVioV2;
import app.log.LogManager;
import app.base.task.MuteListener;
import app.playlist.pagination.PlaylistPaginationHelper;
import app.playback3.MusicListUtils;
import app.playback3.PlayController;
import app.playback3.ToastUtil;
import app.player5.ServiceHub;
import app.player5.ServiceLocator;
import app.presenter.RequestPresenter;
import app.bean.GenericResult;
import app.ui.item.TrackInfo;
import app.util.UnitValue;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.BillboardInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.config.ContinuePlayFrom;
import cn.zenrevik.commercialization.AdType;
import cn.zenrevik.mod.pagination.playlist.PlaylistPaginationConfig;
import cn.zenrevik.mod.playcontrol.PlayerState;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import cn.zenrevik.mvp.presenter.RequestState;
import cn.zenrevik.open.base.FetchSongLitMusicType;
import cn.zenrevik.statistics.SourceType;

import java.util.List;

class HomeRecommendPresenter extends RequestPresenter<HomeRecommendView> {

    private final HomeRecommendViewModel viewModel = new HomeRecommendViewModel();
    private RequestState requestState = RequestState.NONE;
    /**
     * Created once so that removal in unregisterSwitchObserver matches the listener added in
     * registerSwitchObserver.
     */
    private final MuteListener switchListener;

    HomeRecommendPresenter() {
        this.switchListener = resp -> onRecommendSwitchChanged(resp);
    }

    private void onSongListLoaded(KwList<SongListInfo> songListInfoKwList) {
        // Counts as empty only when both the total is 0 and the list is null or empty. A total of
        // 0 with 2 items in the list still reaches showSongLists.
        if (songListInfoKwList.getTotal() == 0 && (songListInfoKwList.getList() == null || songListInfoKwList.getList().size() == 0)) {
            showErrorCode(3);
        } else {
            if (getView() != null) {
                getView().showSongLists(songListInfoKwList);
            }
        }
    }

    private void onMusicListLoaded(KwList<Music> musicKwList, BaseQukuItem item, SourceType sourceType) {
        // A zero total returns without telling the view anything, not even an error.
        if (musicKwList.getTotal() == 0) {
            return;
        }
        if (getView() != null) {
            if (sourceType != null) {
                MusicListUtils.setMusicsSourceFromType(musicKwList.getList(), sourceType, true);
            }
            getView().showMusicList(musicKwList.getList(), item, sourceType);
        }
    }

    /**
     * Fetches the first 100 tracks from offset 0 for billboards and song lists and ignores any
     * other item type. A failed fetch forwards the result code to showErrorCode.
     */
    public void loadItemMusic(BaseQukuItem item, int id, SourceType sourceType) {
        if (item instanceof BillboardInfo) {
            IxraVioV2.fetchBillboardMusic((BillboardInfo) item, 0, 100, new Callback<KwList<Music>>() {
                @Override
                public void onResult(GenericResult<KwList<Music>> result) {
                    if (result.isOk()) {
                        onMusicListLoaded(result.getData(), item, sourceType);
                    } else {
                        showErrorCode(result.getCode());
                    }
                }
            });
        } else if (item instanceof SongListInfo) {
            IxraVioV2.fetchMusicBySongListId(item.getItemId(), 0, 100, FetchSongLitMusicType.Filter, new Callback<KwList<Music>>() {
                @Override
                public void onResult(GenericResult<KwList<Music>> result) {
                    if (result.isOk()) {
                        onMusicListLoaded(result.getData(), item, sourceType);
                    } else {
                        showErrorCode(result.getCode());
                    }
                }
            });
        }
    }

    public void onRecommendClick(Context context) {
        if (context == null) {
            ToastUtil.postDefaultShow("每日推荐获取失败");
            return;
        }
        playRecommend();
    }

    @Nullable
    public PlaylistPaginationConfig createPlaylist(BaseQukuItem item, SourceType sourceType) {
        String path = SourceType.makeSourceTypeWithRoot(sourceType).generatePath();
        if (item instanceof BillboardInfo) {
            return PlaylistPaginationHelper.INSTANCE.createBillboardPaginationWithSource((BillboardInfo) item, 1, 100, path);
        } else if (item instanceof SongListInfo) {
            return PlaylistPaginationHelper.INSTANCE.createSongListPaginationWithSource((SongListInfo) item, 1, 100, path);
        } else {
            return null;
        }
    }

    /**
     * The daily list is fetched and played from index 0 when no list info exists or the loaded
     * list is not active. Otherwise playback is paused and muted if recommend is playing, or
     * continued if it is not.
     */
    private void playRecommend() {
        QuaraNiaPlayer seldaTia = ServiceLocator.getSeldaTia();
        if (seldaTia.getQuaraNiaInfo() == null) {
            loadDailyRecommend();
            return;
        }
        boolean isSameList = seldaTia.isQuaraNiaActive();
        if (!isSameList) {
            loadDailyRecommend();
            return;
        }

        if (isRecommendPlaying()) {
            PlayController.getInstance().pauseByUserAndMute();
        } else {
            PlayController.getInstance().continuePlayCurrent(ContinuePlayFrom.HOME_RECOMMEND_PRESENTER);
        }
    }

    public boolean isRecommendPlaying() {
        PlayerState state = PlayerStateManager.getInstance().getPlayerState();
        // True only when a state exists, its play mode is 1 and its status is PLAYING.
        return state != null
                && 1 == state.getPlayMode()
                && state.getStatus() == PlayerState.Status.PLAYING;
    }

    public void loadRecommend(boolean reload) {
        requestRecommend(reload);
        // A failed, null or empty spectrum result leaves AdManager.freeModeList at its previous
        // value.
        AdApi.fetchSpectrumConfig(new Callback<List<TrackInfo>>() {
            @Override
            public void onResult(GenericResult<List<TrackInfo>> result) {
                if (result != null && result.isOk() && result.getData() != null
                        && result.getData().size() > 0) {
                    AdManager.freeModeList = result.getData();
                }
            }
        });
    }

    @SuppressWarnings("ConstantConditions")
    private kotlin.Unit onRecommendLoaded(GenericResult<KwList<SongListInfo>> result) {
        if (result == null || result.getData() == null || !result.isOk()) {
            int code = (result == null) ? 1000 : result.getCode();
            requestState = RequestState.Companion.fromErrorCode(code);
            super.showErrorCode(code);
        } else {
            requestState = RequestState.SUCCESS;
            onSongListLoaded(result.getData());
        }
        return kotlin.Unit.INSTANCE;
    }

    public void reloadRecommend() {
        // Does nothing without a view. Any state other than CONNECT_FAILED, including LOADING,
        // does not trigger a new request.
        if (getView() == null) return;
        if (requestState == RequestState.CONNECT_FAILED) {
            LogManager.debug("HomeRecommendPresenter", "reloadData");
            requestRecommend(false);
        }
    }

    private void requestRecommend(boolean reload) {
        // The view is cleared and the state set to LOADING before the fetch, so reloadRecommend
        // sees LOADING until the result arrives.
        super.showEmpty();
        requestState = RequestState.LOADING;
        viewModel.fetchHomeData(reload, result -> onRecommendLoaded(result));
    }

    private void loadDailyRecommend() {
        ServiceLocator.getSeldaTia().fetchDiscoverList(new QuaraNiaCallback() {
            @Override
            public void onSuccess(@Nullable QuaraNiaInfo quaraNiaInfo, @Nullable List<Music> musicList) {
                // Plays the fetched list from its first track. An error only shows a toast.
                ServiceLocator.getSeldaTia().playQuaraNia(quaraNiaInfo, musicList, 0);
            }

            @Override
            public void onError(int errorCode) {
                ToastUtil.postDefaultShow("获取每日推荐失败");
            }
        });
    }


    /**
     * Any change on the switch reloads with reload set to true, whether it was opened or closed.
     */
    private void onRecommendSwitchChanged(boolean recommendSwitchOpen) {
        LogManager.warn("HomeRecommendPresenter", "recommendSwitchObserver open : " + recommendSwitchOpen);
        loadRecommend(true);
    }

    private void onFocusPicAdLoaded(AdType adTypeRequest, GenericResult<List<AdItem>> result) {
        // On success with at least one ad, an ad log URL is built from the first item and sent
        // before the ads are shown. An empty list and a failed request both end in
        // onFocusPicAdEmpty.
        if (result.isOk()) {
            List<AdItem> adInfoList = result.getData();
            int adSize = adInfoList != null ? adInfoList.size() : 0;
            LogManager.info("HomeRecommendPresenter", " fetchFocusPicAdInfo success adInfoList: " + adTypeRequest + ", size:" + adSize);
            if (adSize > 0) {
                String url = AdUrlManagerUtils.buildAdLogUrl(adInfoList.get(0), 0);
                AdLogManager.sendLog(url, "");
                if (getView() != null) {
                    getView().showFocusPicAds(adInfoList, adTypeRequest);
                }
            } else {
                LogManager.info("HomeRecommendPresenter", " fetchFocusPicAdInfo failed adInfoList is null, " + adTypeRequest);
                if (getView() != null) {
                    getView().onFocusPicAdEmpty(adTypeRequest);
                }
            }
        } else {
            LogManager.error("HomeRecommendPresenter", " fetchFocusPicAdInfo failed " + adTypeRequest + ", error:" + result.getMessage());
            if (getView() != null) {
                getView().onFocusPicAdEmpty(adTypeRequest);
            }
        }
    }

    public void registerSwitchObserver() {
        MessageManager.getInstance().addMessageListener(SlotHolder.RECOMMEND_SWITCH, switchListener);
    }

    public void unregisterSwitchObserver() {
        MessageManager.getInstance().removeMessageListener(SlotHolder.RECOMMEND_SWITCH, switchListener);
    }

    public void loadFocusPicAd(AdType adType) {
        AdApi.fetchFocusPics(adType.getCode(), result -> onFocusPicAdLoaded(adType, result));
    }

    public void loadPopupAd(AdType adType) {
        AdApi.fetchPopupAds(adType.getCode(), result -> onPopupAdLoaded(result));
    }

    /**
     * A failed popup request is only logged, and the view is not notified.
     */
    private void onPopupAdLoaded(GenericResult<AdItem> result) {
        if (result.isOk()) {
            LogManager.info("HomeRecommendPresenter", " fetchPopupAdInfo success");
            if (getView() != null) {
                getView().showPopupAd(result.getData());
            }
        } else {
            LogManager.info("HomeRecommendPresenter", " fetchPopupAdInfo failed error:" + result.getMessage());
        }
    }
}
