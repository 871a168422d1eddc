/*
 * Shows the home "recommend" tab: the presenter loads recommended song lists, the fragment groups
 * them by tag on a pool thread, and it builds one TabEntity card per group before attaching the
 * cards on the main thread. The layout and card style depend on isLargeScreen, which is fixed in
 * the constructor from ScreenUtils.isPortraitMode(). The lifecycle order is: onCreate attaches the
 * presenter, onContentViewCreated builds the static views and registers listeners, and
 * onViewCreated starts the load and the first page-in. On each page-in, a popup ad (when due) and
 * then a strong-login dialog are queued through one DialogQueue. classifyAdapters is the shared
 * card map that forEachAdapter walks for theme, autoplay and teardown.
 */
package cn.zenrevik.kwmusiccar.ui.homerecommend;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.config.ContinuePlayFrom;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.CancelableActionJavaHelper;
import cn.zenrevik.base.util.MainThreadUtils;
import cn.zenrevik.base.util.NetworkUtils;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.commercialization.AdType;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.KwCarPlay.KwCarPlay;
import cn.zenrevik.kwmusiccar.ui.StateView;
import cn.zenrevik.kwmusiccar.ui.base.BaseMvpFragment;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogQueue;
import cn.zenrevik.kwmusiccar.ui.fragment.RecommendFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.SongListDetailFragment;
import cn.zenrevik.kwmusiccar.ui.homeradio.TabEntity;
import cn.zenrevik.kwmusiccar.ui.view.KwLinearLayoutManager;
import cn.zenrevik.mod.playcontrol.PlayerState;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import cn.zenrevik.mod.stronglogin.StrongLoginManager2;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.statistics.SourceType;
import cn.zenrevik.unkeep.base.bean.PlayFrom;

import app.adapter2.BaseRecyclerAdapter;
import appstate.AppForegroundState;
import app.base.task.ExitListener;
import app.bus.MessageManager;
import app.callback5.Consumer2;
import app.cache.CacheManager;
import app.config2.PreferenceStore;
import app.holder.SlotHolder;
import app.ixravio.KwLog;
import app.zenratro.LimitLogUtils;
import app.log.LogManager;
import app.log2.LogReporter;
import app.log4.ShowLog;
import app.navigation.NavControllerProxy;
import app.navigation.PageBundles;
import app.player5.ServiceHub;
import playback.ActivityStateUtils;
import app.playback3.PlayController;
import app.playback3.SettingsPreferences;
import app.playback3.StrongLoginUtils;
import app.playback3.ToastUtil;
import app.playcontrol.PlayerStateUtil;
import app.listener2.ObjectListener;
import app.track.StrongLoginStrategy;
import app.skin.SkinManager;
import app.ui.decoration2.BottomSpacingDecoration;
import app.ui.decoration2.EdgeGridDecoration;
import app.ui.facade.UiBridge;
import refresh.HomeRefreshListener;
import ads.AdManager;
import model2.AdItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页-推荐板块
 */
public class HomeRecommendFragment extends BaseMvpFragment<HomeRecommendView, HomeRecommendPresenter> implements HomeRecommendView, StateView.RetryListener {
    private static final String TAG = "HomeRecommendFragment";
    /**
     * Loading, empty and error overlay. It is created in onContentViewCreated, so callbacks that
     * can arrive earlier null-check it first.
     */
    private StateView pageState;
    /**
     * Starts true and is cleared for good by the first reportPageOut. After that, every
     * reportPageIn skips the popup-ad cache check and runs the strong-login check directly.
     */
    private boolean popupAdEnabled = true;
    private PersonalRecommendView homeBanner;
    /**
     * One queue for the popup-ad dialog (key prefix "popupAd") and the strong-login dialog (key
     * "stronglogin"), so their show and resume callbacks are sequenced by the queue.
     */
    private DialogQueue dialogQueue = new DialogQueue(this);
    private LinearLayout recommendListLayout;
    private FrameLayout adBannerLayout;
    private View headerView, backToTopView;
    private FrameLayout classifyContainer;
    /**
     * Built for the AD_BANNER_KEY group in assembleClassifyData. It joins classifyAdapters, and
     * its container joins the list, only when showFocusPicAds receives RECOMMAND_VER_BANNER ads.
     */
    private TabEntity<SongListInfo> adBannerAdapter;
    /**
     * One-shot flags. Nothing in this class sets them back to true, so each exposure report fires
     * at most once per fragment instance.
     */
    private boolean canHidePlayBar = true , canShowPlayBar = true;
    /**
     * Card adapters by group key, replaced as a whole in showClassifyList on the main thread.
     * While this is null or empty, onLoadingProgress may show an empty or error state; once
     * filled, those states are suppressed.
     */
    private Map<String, TabEntity<SongListInfo>> classifyAdapters;
    private List<SongListInfo> songLists;
    /**
     * Groups keyed by item tag, plus AD_BANNER_KEY. A LinkedHashMap keeps the order in which each
     * tag first appears in the response.
     */
    private Map<String, List<SongListInfo>> classifyGroups;
    /**
     * Tag to group title, where the title is the author of the first item seen with that tag.
     * openMoreList looks titles up here by key.
     */
    private Map<String, String> classifyTitles;
    private AdItem popupAd;
    private KwList<SongListInfo> songListData;
    private boolean isLargeScreen;
    /**
     * Set on any scroll event, even one below the threshold; shouldKeepAlive reports it.
     */
    private boolean hasScrolled = false;
    /**
     * Holds a single entry for group "2": its title mapped to its first four items at most.
     * reportFirstGroupExposure reads it.
     */
    private Map<String, List<SongListInfo>> firstGroupMap;

    public HomeRecommendFragment() {
        // The layout resource is chosen here, before any view exists, so isLargeScreen and the
        // layout both follow the screen mode at construction time for the whole life of this
        // instance.
        isLargeScreen = ScreenUtils.isPortraitMode();
        if (isLargeScreen){
            setRootLayoutRes(R.layout.fragment_home_recommend_large);
        }else {
            setRootLayoutRes(R.layout.fragment_home_recommend_small);
        }
    }

    @Override
    protected HomeRecommendPresenter createPresenter() {
        return new HomeRecommendPresenter();
    }

    @Override
    public String getPageType() {
        return "HomeTab";
    }

    @Override
    protected void onContentViewCreated(LayoutInflater inflater, View rootView, Bundle savedInstanceState) {
        pageState = new StateView(rootView, this);
        FrameLayout flHomeRecommend = rootView.findViewById(R.id.fl_home_recommend);
        FrameLayout scrollContent = rootView.findViewById(R.id.fl_content);
        classifyContainer = scrollContent.findViewById(R.id.fl_home_recommend_list);
        // The scroll listener needs API 23 and is set only when not isLargeScreen. In every other
        // case backToTopView, the play bar and the two threshold flags are never toggled by
        // scrolling.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            if (!isLargeScreen){
                scrollContent.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                    @Override
                    public void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                        // The content scrolls horizontally, so the threshold uses the header's
                        // width. For example, with a 400 px header and dp_70 resolving to 70 px,
                        // the threshold is 470, and scrollX 500 shows the back-to-top button.
                        // Without a header the threshold is 300 px.
                        int hideHeight = headerView != null ? headerView.getWidth() + getResources().getDimensionPixelOffset(R.dimen.dp_70) : 300;
                        hasScrolled = true;
                        if (scrollX > hideHeight) {
                            backToTopView.setVisibility(View.VISIBLE);
                            hidePlayBar();
                            getPageController().setControllerVisibility(false , true);
                            // isPastThreshold drives needsTitleBar and isTopVisible drives
                            // needsFocusRestore, so the host can react to the current scroll
                            // position.
                            isPastThreshold = true;
                            isTopVisible = false;
                        } else {
                            getPageController().setControllerVisibility(true , false);
                            backToTopView.setVisibility(View.GONE);
                            showPlayBar();
                            isPastThreshold = false;
                            isTopVisible = true;
                        }
                    }
                });
            }
        }
        recommendListLayout = rootView.findViewById(R.id.ll_home_recommend_list);
        // Same condition as the scroll listener, so backToTopView, which the listener uses without
        // a null check, is looked up whenever that listener exists.
        if (!isLargeScreen){
            headerView = rootView.findViewById(R.id.ll_large_header_view);
            backToTopView = rootView.findViewById(R.id.fl_return_top_container);
        }
        // homeBanner exists only if the fragment is attached here, which is why every later use
        // checks it for null.
        if (getActivity() != null) {
            homeBanner = new PersonalRecommendView(getActivity(), isLargeScreen, presenter);
            homeBanner.setSourceType(getSourceType());
            homeBanner.fetchQuaraNia();
            flHomeRecommend.addView(homeBanner.getRootView());
        }
        // The page controller is created only outside portrait mode. showPlayBar and hidePlayBar
        // therefore check getPageController() for null before using it.
        if (!ScreenUtils.isPortraitMode()) {
            initPageController(rootView);
            getPageController().setSourceType(getSourceType());
        }
        // Applies the theme before any card exists, with SkinManager's deep-mode flag as the
        // argument, so only the state view, controller and banner are themed at this point.
        updateLoginState(SkinManager.getInstance().isDeepMode());
        // 让根布局获取焦点
        FrameLayout homeRecommend = rootView.findViewById(R.id.fl_home_root);
        // requestFocus in touch mode succeeds only if the view is focusable in touch mode, so both
        // flags are set before the request.
        homeRecommend.setFocusable(true);
        homeRecommend.setFocusableInTouchMode(true);
        homeRecommend.requestFocus();
        // Paired with removeMessageListener in onDestroyView. The listener's onRefresh is empty.
        MessageManager.getInstance().addMessageListener(SlotHolder.OBSERVER_HOME_REFRESH, homeRefreshListener);
        setPlayerStateListener(new PlayerStateManager.PlayerStateListener() {
            @Override
            public void onCoverChanged() {
                if (homeBanner != null){
                    homeBanner.refreshIfEnabled();
                }
            }

            @Override
            public void onStateChanged(PlayerState state) {
                // A player state change makes every card adapter refresh its items against the new
                // player state.
                forEachAdapter(adapter -> {
                    if (adapter != null){
                        adapter.notifyDataChanged();
                    }
                });
                if (homeBanner != null){
                    homeBanner.refreshIfEnabled();
                }
            }

            @Override
            public void onSeek(int progress) {
                PlayerStateUtil.onSeek(this, progress);
            }

            @Override
            public void onContentTypeChanged() {
                PlayerStateUtil.onContentTypeChanged(this);
            }
        });
        // Paired with unregisterSwitchObserver in onDestroyView.
        presenter.registerSwitchObserver();
    }

    /**
     * 上报第一个分类的曝光
     */
    public void reportFirstGroupExposure() {
        // Nothing is reported until assembleClassifyData has built group "2". It runs from there
        // (on the pool thread) and again on every onFragmentResume.
        if (firstGroupMap == null || firstGroupMap.isEmpty()) {
            return;
        }
        // firstGroupMap is built with exactly one entry, so the first entry is the only one.
        Map.Entry<String, List<SongListInfo>> entry = firstGroupMap.entrySet().iterator().next();
        String title = entry.getKey();
        List<SongListInfo> songListInfos = entry.getValue();
        ArrayList<Long> idList = new ArrayList<>();
        ArrayList<String> titleList = new ArrayList<>();
        for (int i = 0; i < songListInfos.size(); i++) {
            SongListInfo item = songListInfos.get(i);
            idList.add(item.getItemId());
            titleList.add(item.getName());
        }
        KwLog.logError(getPageType());
        // The path is the page's source type plus the group title. The report's location string
        // appends "->" and the joined item names to that path.
        SourceType st = SourceType.makeSourceTypeWithRoot(getSourceType());
        st.appendChild(SourceType.makeNoEmptyStr(title));
        String elemId = ShowLog.joinWithComma(idList);
        String elemName = ShowLog.joinWithComma(titleList);
        LogReporter.reportActionLog(
                st.generatePath(true) + "->" + elemName,
                "exp_Home_HeadListModel",
                getPageType(),
                elemId,
                elemName
        );
    }


    @Override
    public void onDataChanged() {
        if (pageState != null) {
            // Any data change puts the page back into the loading state until showSongLists or
            // onLoadingProgress replaces it.
            pageState.showLoading();
        }
    }

    /**
     * 显示广告
     */
    @Override
    public void showFocusPicAds(List<AdItem> adList, AdType type) {
        switch (type) {
            case HOME_BANNER:
                if (homeBanner != null) {
                    homeBanner.onLoadAdInfoSuccess(adList, type);
                }
                break;
            // Handled only once assembleClassifyData has built adBannerAdapter; otherwise the ads
            // are dropped. Adding the adapter to classifyAdapters makes theme, autoplay and
            // clearContext reach it.
            case RECOMMAND_VER_BANNER:
                if (adBannerAdapter != null) {
                    adBannerAdapter.setAdItems(adList, type);
                    if (classifyAdapters != null) {
                        classifyAdapters.put(AD_BANNER_KEY, adBannerAdapter);
                    }
                    adBannerAdapter.reattachView();
                    // A View may have only one parent, and addView throws if it already has one.
                    // Detaching first lets repeated ad deliveries re-add the container, always at
                    // the end of the list.
                    ViewGroup adParent = (ViewGroup) adBannerLayout.getParent();
                    if (adParent != null) {
                        adParent.removeView(adBannerLayout);
                    }
                    recommendListLayout.addView(adBannerLayout);
                }
                break;
        }
    }

    @Override
    public void onFocusPicAdEmpty(AdType type) {
        // Only the home banner reacts to an empty result. An empty RECOMMAND_VER_BANNER result
        // leaves the ad container unattached.
        if (type == AdType.HOME_BANNER) {
            if (homeBanner != null) {
                homeBanner.onLoadAdInfoFailed();
            }
        }
    }

    /**
     * 弹窗广告
     */
    @Override
    public void showPopupAd(AdItem adItem) {
        Activity activity = getActivity();
        // A destroyed or finishing activity can't host the dialog, so nothing is queued.
        if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
            return;
        }
        StringBuilder keyBuilder = new StringBuilder();
        keyBuilder.append("popupAd");
        // The dialog key is "popupAd" followed by the popupAd field's id when that field is set.
        if (popupAd != null) {
            keyBuilder.append(popupAd.id);
        }
        DialogQueue.DialogHandle dialogHandle = new DialogQueue.DialogHandle() {
            @Override
            public boolean tryShow(final Runnable onResume) {
                // On success, the strong-login check and the queue's resume run when the ad dialog
                // closes. On failure they run at once. Either way, the strong-login check follows
                // the popup attempt exactly once.
                boolean showState = AdManager.getInstance().showAdDialog(AdType.HOME_POPUP, getContext(),
                        adItem, dialogInterface -> {
                            checkStrongLogin();
                            onResume.run();
                        });
                // 弹窗失败，立即激活弹窗队列开启Runnable
                if (!showState) {
                    checkStrongLogin();
                    onResume.run();
                }
                return showState;
            }

            @Override
            public void dismiss() {
                AdManager.getInstance().dismissDialog();
            }
        };
        // Queued with priority argument 1; the strong-login dialog uses 2 under its own key.
        dialogQueue.enqueue(keyBuilder.toString(), 1, false, dialogHandle);
    }

    @Override
    public void onLoadingProgress(int state) {
        if (pageState == null) {
            return;
        }
        // The content is hidden even when cards exist. The early return below only skips the state
        // overlay so that cards already shown stay in place.
        pageState.hideContent();
        if (classifyAdapters != null && !classifyAdapters.isEmpty()) {
            return;
        }
        // State codes: 3 gives the empty view, 2 the network error, and any other value the server
        // error. For example, state 2 with no cards shows the network-error icon.
        if (state == 3) {
            pageState.showEmptyWithIcon();
        } else {
            if (state == 2) {
                pageState.showNetworkErrorWithIcon();
            } else {
                pageState.showServerErrorWithIcon();
            }
        }
    }

    @Override
    public void updateLoginState(boolean isLogin) {
        // Propagates the theme flag to every card, the state view, the page controller and the
        // banner. showClassifyList calls this again after new cards are attached.
        forEachAdapter(adapter -> {
            if (adapter != null) {
                adapter.updateTheme(isLogin);
            }
        });
        if (pageState != null) {
            pageState.applyTheme();
        }
        if (getPageController() != null){
            getPageController().updateTheme(isLogin);
        }
        if (homeBanner != null) {
            homeBanner.applyTheme(isLogin);
        }
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        LogManager.info(TAG, getClass().getSimpleName() + "@" + getPageId() + " onFragmentPause");
        if (getView() != null) {
            // Hands focus back to the root view when the page pauses.
            getView().requestFocus();
        }
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        LogManager.info(TAG, getClass().getSimpleName() + "@" + getPageId() + " onFragmentResume");
        // The first-group exposure is reported on every resume, while showPlayBar's one-shot flag
        // means the play-control exposure is sent only on the first resume that reaches it.
        reportFirstGroupExposure();
        LimitLogUtils.INSTANCE.logDailyRecomExposure(getPageType());
        LimitLogUtils.INSTANCE.logLikeRecExposure(getPageType());
        showPlayBar();
    }

    @Override
    protected void onFragmentFirstVisible(Bundle savedInstanceState) {
        super.onFragmentFirstVisible(savedInstanceState);
    }

    /**
     * Skips a null action, a null or empty map and null values, so callers can run it before any
     * card exists.
     */
    private void forEachAdapter(Consumer2<TabEntity<SongListInfo>> action) {
        if (action == null) {
            return;
        }
        if (classifyAdapters == null || classifyAdapters.isEmpty()) {
            return;
        }
        for (Map.Entry<String, TabEntity<SongListInfo>> entry : classifyAdapters.entrySet()) {
            TabEntity<SongListInfo> adapter = entry.getValue();
            if (adapter != null) {
                action.accept(adapter);
            }
        }
    }

    private void showPlayBar() {
        if (getPageController() == null){
            return;
        }
        // The first call reports the play-control exposure; later calls do nothing.
        if (canShowPlayBar){
            canShowPlayBar = false;
            getPageController().onPlayControlExposure();
        }
    }

    private void hidePlayBar() {
        if (getPageController() == null){
            return;
        }
        // The first call reports the mini-bar exposure; later calls do nothing.
        if (canHidePlayBar){
            canHidePlayBar = false;
            getPageController().onMiniBarExposure();
        }
    }


    @Override
    protected void reportPageOut() {
        super.reportPageOut();
        // Once cleared, later page-ins skip the popup-ad path; reportPageIn then checks strong
        // login and restarts the banners directly.
        popupAdEnabled = false;
        if (homeBanner != null) {
            homeBanner.stopBanner();
        }
        forEachAdapter(adapter -> {
            if (adapter != null) {
                // Stops card banner rotation while the page is out; refreshAdapters restarts it.
                adapter.setBannerAutoPlay(false);
            }
        });
    }

    @Override
    protected void reportPageIn() {
        super.reportPageIn();
        if (popupAdEnabled) {
            final AdType adType = AdType.HOME_POPUP;
            // Cancels a cache check that has not finished, so only the newest page-in's callback
            // runs.
            if (popupAction != null) {
                popupAction.cancel();
            }
            // 先判断缓存中有没有广告
            (popupAction = new CancelableActionJavaHelper<Boolean>()
                    .doAction(() -> !CacheManager.getInstance().contains("AD_CACHE", adType.toString())))
                    .setOptCallback((result, err) -> {
                                // Cleared once the callback runs, so a later page-in or
                                // onDestroyView won't cancel an action that has already finished.
                                popupAction = null;
                                if (err) {
                                    return false;
                                }
                                LogManager.info(TAG, " AdType.HOME_POPUP isOutFile:" + result);
                                // Once the last popup's entry is out of date (or absent) a popup
                                // ad is loaded, and its dialog runs the strong-login check when it
                                // closes. Within its interval the check runs here, so each page-in
                                // reaches checkStrongLogin exactly once on success. An error
                                // result skips both it and refreshAdapters.
                                if (result) {
                                    presenter.loadPopupAd(adType);
                                } else {
                                    checkStrongLogin();
                                }
                                refreshAdapters();
                                return true;
                            }
                    );
        } else {
            // The path taken after the first page-out: no popup ad, only the strong-login check
            // and the banner restart.
            checkStrongLogin();
            refreshAdapters();
        }

    }

    /**
     * Inverse of reportPageOut: re-registers the banner's listeners and turns card banner autoplay
     * back on.
     */
    private void refreshAdapters() {
        if (homeBanner != null) {
            homeBanner.registerListeners();
        }
        forEachAdapter(adapter -> {
            if (adapter != null) {
                adapter.setBannerAutoPlay(true);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling keeps a pending cache-check callback from loading ads or queuing dialogs
        // after the views are gone.
        if (popupAction != null) {
            popupAction.cancel();
        }
        presenter.unregisterSwitchObserver();
        if (homeBanner != null){
            homeBanner.unregisterListeners();
        }
        // Each card drops its context so no card holds the destroyed view's activity.
        forEachAdapter(adapter -> {
            if (adapter != null) {
                adapter.clearContext();
            }
        });
        MessageManager.getInstance().removeMessageListener(SlotHolder.OBSERVER_HOME_REFRESH, homeRefreshListener);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (homeBanner != null){
            homeBanner.onFragmentResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (homeBanner != null){
            homeBanner.onFragmentPause();
        }
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // startLoading requests the first non-forced load and also performs the first page-in.
        startLoading();
        // Bound to the view lifecycle, so the observer stops with the view. If the LiveData
        // already holds true, it is delivered once the view is started, which reloads right after
        // the initial load.
        AppForegroundState.INSTANCE.getForegroundLiveData().observe(getViewLifecycleOwner(), isForeground -> onLoginChanged(isForeground));
    }

    private void onLoginChanged(@NonNull Boolean isForeground) {
        // Only a change to the foreground reloads the recommendations; going to the background is
        // ignored.
        if (isForeground) {
            presenter.reloadRecommend();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getPageLoadReporter(savedInstanceState);
        // Attached in onCreate, so the presenter can call back before the content view exists;
        // pageState and homeBanner are null-checked for that reason.
        presenter.attachView(this);
        getPageLoadReporter(savedInstanceState);
    }

    @Override
    public void onRetry() {
        // Ends the current page-load measurement before a forced reload, which passes true where
        // startLoading passes false.
        endPageLoad();
        presenter.loadRecommend(true);

    }

    /**
     * Registered in onContentViewCreated and removed in onDestroyView; its onRefresh is empty, so
     * refresh messages change nothing here.
     */
    HomeRefreshListener homeRefreshListener = new HomeRefreshListener() {
        @Override
        public void onRefresh() {
        }
    };

    @Override
    public void showSongLists(KwList<SongListInfo> songList) {
        markPageLoadStage("REQUEST_COST");
        markPageLoadStage("DATA_RENDER_COST");
        markPageLoadStageDefault("MAIN_RECOMMEND");
        // pageState is not null-checked here, so this relies on onContentViewCreated having run
        // first.
        pageState.hideContent();
        // Grouping and card inflation run on the pool thread; the finished cards come back through
        // showClassifyList on the main thread.
        assembleClassifyDataInBackground(songList);

    }

    private void startLoading() {
        markPageLoadStage("INFLATE_COST");
        presenter.loadRecommend(false);
        reportPageIn();
    }

    @Override
    public void showMusicList(List<Music> updateList, BaseQukuItem item, SourceType stAppend) {
        if (pageState != null) {
            pageState.hideContent();
        }
        // Replaces the play queue with the loaded songs, starting at index 0, using the playlist
        // the presenter builds for this item and path.
        PlayController.getInstance().replaceAndPlayWithPagination(updateList, 0, presenter.createPlaylist(item, stAppend));
        // Stores the played item's id as a string under "key_pre_play_list_from" in the
        // "appconfig" preferences.
        PreferenceStore.putString("appconfig", "key_pre_play_list_from", item.getItemId() + "", true);
    }

    @Override
    public boolean needsTitleBar() {
        return isPastThreshold;
    }

    /**
     * Both flags change only in the scroll listener. Where that listener is not installed (large
     * screen or below API 23), both stay false.
     */
    private boolean isTopVisible = false;
    private boolean isPastThreshold = false;
    @Override
    public boolean needsFocusRestore() {
        return isTopVisible;
    }

    @Override
    public boolean shouldKeepAlive() {
        // True after any scroll, even one below the threshold.
        return hasScrolled;
    }

    private void checkStrongLogin() {
        // Offline, the flag is set and nothing is queued. The same flag also blocks the online
        // branch below, so no login dialog is enqueued while it stays true.
        if (!NetworkUtils.isConnected()) {
            StrongLoginUtils.strongLoginDialogShown = true;
            return;
        }
        StrongLoginManager2.getInstance().isStartupNeedLogin2(new ObjectListener() {
            @Override
            public void onResult(@NonNull StrongLoginStrategy strategy) {
                // The result is handled on the main thread because it enqueues a dialog on
                // dialogQueue.
                MainThreadUtils.runOnMainThread(() -> {
                    if (strategy.isLoginRequired() && !StrongLoginUtils.strongLoginDialogShown) {
                        DialogQueue.DialogHandle dialogWrapper = new DialogQueue.DialogHandle() {
                            @Override
                            public boolean tryShow(Runnable onDismiss) {
                                return StrongLoginUtils.showLoginUI2(getActivity(), 1, strategy, onDismiss);
                            }

                            // Empty, so the queue itself can't close the login UI; only its own
                            // dismissal runs onDismiss.
                            @Override
                            public void dismiss() {
                            }
                        };
                        dialogQueue.enqueue("stronglogin", 2, false, dialogWrapper);
                    }
                    return null;
                });
            }

            @Override
            public void onChanged(boolean timeOut) {
            }
        });
    }

    private void onSongListClick(BaseRecyclerAdapter adapter, int position) {
        // instanceof is false for null as well as for other item types, so empty slots and
        // non-list items are ignored.
        if (!(adapter.getItem(position) instanceof SongListInfo)) {
            return;
        }
        SongListInfo info = (SongListInfo) adapter.getItem(position);
        // The path is root, then "歌单", then the author (the group title), then the list name; the
        // same path goes to the detail page and to the click report.
        SourceType sourceType = SourceType.makeSourceTypeWithRoot(getSourceType());
        sourceType.appendChild("歌单");
        sourceType.appendChild(SourceType.makeNoEmptyStr(info.getAuthor()));
        sourceType.appendChild(SourceType.makeNoEmptyStr(info.getName()));

        NavControllerProxy.navigateTo(
                SongListDetailFragment.class,
                PageBundles.newBuilder()
                        .setPageName(info.getName())
                        .setPagePath(sourceType)
                        .put("songlist", info)
                        .getBundle()
        );

        Map<String, String> map = new HashMap<>();
        map.put("EVENT_NAME", "click_Home_HeadListModel");
        map.put("page_id", getPageType());
        map.put("elem_id", String.valueOf(info.getItemId()));
        map.put("elem_name", SourceType.makeNoEmptyStr(info.getName()));
        map.put("list_class", info.getAuthor());
        LogReporter.reportCustomEventWithParams(sourceType.generatePath(true), "OPEN_PAGE", map);
    }

    private BaseRecyclerAdapter.OnItemClickListener createItemClickListener() {
        return this::onSongListClick;
    }


    private BaseRecyclerAdapter.OnItemClickListener createItemPlayListener() {
        return this::onSongListPlay;
    }

    private void onSongListPlay(BaseRecyclerAdapter adapter, int position) {
        if (!(adapter.getItem(position) instanceof SongListInfo)) {
            return;
        }
        SongListInfo info = (SongListInfo) adapter.getItem(position);
        if (info == null) {
            return;
        }
        SourceType sourceType = SourceType.makeSourceTypeWithRoot(getSourceType());
        sourceType.appendChild("歌单");
        sourceType.appendChild(SourceType.makeNoEmptyStr(info.getAuthor()));
        sourceType.appendChild(SourceType.makeNoEmptyStr(info.getName()));
        // If this list is the recorded pre-play source, the button toggles playback: anything
        // other than PLAYING or BUFFERING resumes through continuePlay2, and otherwise playback is
        // paused. The report action is "PLAY" or "PAUSE" to match.
        if (PlayerStateManager.getInstance().isPrePlayFrom(info.getItemId())) {
            KwCarPlay.setPlayFrom(PlayFrom.TOUCHSCREEN);
            if (ServiceHub.getNetworkInfo().getStatus() != PlayProxy.Status.PLAYING
                    && ServiceHub.getNetworkInfo().getStatus() != PlayProxy.Status.BUFFERING) {
                PlayController.getInstance().continuePlay2(1, ContinuePlayFrom.HOME_RECOMMEND_FRG);
                reportPlayEvent(info, sourceType, "PLAY");
            } else {
                ServiceHub.getNetworkInfo().pause();
                reportPlayEvent(info, sourceType, "PAUSE");
            }
        } else {
            if (NetworkUtils.isConnected()) {
                // reportPlayEvent appends the "快捷播放按钮" segment to sourceType in place, so
                // loadItemMusic receives a path that already includes it. Reordering these two
                // calls changes the path that playback is given.
                reportPlayEvent(info, sourceType, "PLAY");
                presenter.loadItemMusic(info, 0, sourceType);
            } else {
                // Offline with a list that is not the current source, the user only sees a
                // no-network toast.
                ToastUtil.postDefaultShow(getResources().getString(R.string.no_net_work));
            }
        }
    }

    private View.OnClickListener createMoreClickListener(String title, List<SongListInfo> infos) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The key and list are captured when the card is built, but the title is looked up
                // in the classifyTitles current at click time.
                openMoreList(title, infos, v);
            }
        };
    }

    private void openMoreList(String title, List recommendList, View view) {
        Bundle bundle = new Bundle();
        // title is the group key, not the display title. For a key missing from classifyTitles,
        // the page still opens, with a null "Title" and no path or report.
        String classTitle = classifyTitles.get(title);
        bundle.putString("Title", classTitle);
        // The lists passed in come from assembleClassifyData as ArrayLists, so the Serializable
        // cast holds for them.
        bundle.putSerializable("Recommend_List", (Serializable) recommendList);

        if (classTitle != null) {
            SourceType sourceType = SourceType.makeSourceTypeWithRoot(getSourceType());
            sourceType.appendChild("歌单");
            sourceType.appendChild(classTitle);
            bundle.putString("keyPageName", classTitle);
            bundle.putSerializable("keyPagePath", sourceType);

            Map<String, String> map = new HashMap<>();
            map.put("EVENT_NAME", "click_Home_HeadListModel_More");
            map.put("page_id", getPageType());
            map.put("elem_name", "更多");
            LogReporter.reportCustomEventWithParams(sourceType.generatePath(true) + "->更多", "", map);
        }
        NavControllerProxy.navigateTo(
                RecommendFragment.class,
                bundle);
    }

    private void reportPlayEvent(SongListInfo info, SourceType sourceType, String action) {
        // Appends "快捷播放按钮" to the caller's SourceType in place; the caller sees the extended path
        // after this returns.
        sourceType.appendChild("快捷播放按钮");
        Map<String, String> map = new HashMap<>();
        map.put("EVENT_NAME", "click_Home_HeadListModel_Play");
        map.put("page_id", getPageType());
        map.put("elem_id", String.valueOf(info.getItemId()));
        map.put("elem_name", SourceType.makeNoEmptyStr(info.getName()));
        map.put("list_class", info.getAuthor());
        LogReporter.reportCustomEventWithParams(sourceType.generatePath(true), action, map);
    }

    /**
     * Key of the synthetic group that holds every song list for the vertical ad banner; it can't
     * collide with the tag values it sits beside.
     */
    private static final String AD_BANNER_KEY = "ad_banner";

    /**
     * Synchronized so two posted runs can't interleave writes to songLists, classifyGroups,
     * classifyTitles and firstGroupMap. It runs on the pool thread, and only showClassifyList
     * touches views on the main thread.
     */
    private synchronized void assembleClassifyData(final KwList<SongListInfo> aItem) {
        long startTime = System.currentTimeMillis();
        songListData = aItem;
        songLists = aItem.getItems();
        final Map<String, List<SongListInfo>> classifyGroups = new LinkedHashMap<>();
        final Map<String, String> classifyTitles = new LinkedHashMap<>();
        // tag为3的条目不参与分组
        for (int pos = 0; pos < songLists.size(); pos++) {
            SongListInfo item = songLists.get(pos);
            // For example, tags [1,2,1,3] give groups {"1":[a,c], "2":[b]}, and the titles are the
            // authors of a and b.
            if ("3".equals(item.getTag())) {
                continue;
            }
            if (!classifyGroups.containsKey(item.getTag())) {
                final List<SongListInfo> tempList = new ArrayList<>();
                tempList.add(item);
                classifyGroups.put(item.getTag(), tempList);
                classifyTitles.put(item.getTag(), item.getAuthor());
            } else if (classifyGroups.get(item.getTag()) != null) {
                classifyGroups.get(item.getTag()).add(item);
            }
        }
        // 开关关闭时不展示分组 1
        if (!SettingsPreferences.isFirstGroupEnabled()) {
            classifyGroups.remove("1");
            classifyTitles.remove("1");
        }
        // The ad group copies all items, including tag "3" ones, and gets a non-blank title, so
        // the blank-title filter in the loop never drops it.
        classifyGroups.put(AD_BANNER_KEY, new ArrayList<>(songLists));
        classifyTitles.put(AD_BANNER_KEY, "广告");
        // Published before the activity check, so openMoreList sees the new titles even when no
        // views are built.
        this.classifyGroups = classifyGroups;
        this.classifyTitles = classifyTitles;
        final FragmentActivity activity = getActivity();
        if (!ActivityStateUtils.INSTANCE.isAlive(activity)) {
            return;
        }
        final Map<String, TabEntity<SongListInfo>> adapterMap = new HashMap<>();
        final List<View> viewList = new ArrayList<>();
        Iterator<Map.Entry<String, List<SongListInfo>>> iterator = classifyGroups.entrySet().iterator();
        // The item cap for ordinary cards comes from the theme settings; group "2" uses a fixed 4.
        int freqCount = UiBridge.impl.getThemeSettings().getMaxItemCount();

        TabEntity<SongListInfo> item;
        while (iterator.hasNext()) {
            int spanCount = isLargeScreen ? 4 : 2;
            //设置是大板(true)还是小板(false)
            boolean isBigIcon = isLargeScreen ? true : false;
            //配置图片是否需要为圆角(true)
            boolean isRoundConer;
            boolean showFullText;
            int maxItemCount;
            Map.Entry<String, List<SongListInfo>> entry = iterator.next();
            String key = entry.getKey();
            String title = classifyTitles.get(key);
            List<SongListInfo> infoList = entry.getValue();
            LogManager.info(TAG, "key:" + key + " title:" + title);

            // Groups whose first item has a blank author get a blank title and are skipped
            // entirely: no card and no adapter.
            if (StringUtils.isBlankOrNullText(title)) {
                continue;
            }
            FrameLayout frameLayout;
            TabEntity.Builder<SongListInfo> builder;
            boolean isBanner = AD_BANNER_KEY.equals(key);
            // Group "2" renders into the existing classifyContainer instead of a newly inflated
            // frame, with four big items shown as full text and square corners.
            if ("2".equals(key)){
                frameLayout = classifyContainer;
                isBigIcon = true;
                spanCount = 4;
                showFullText = true;
                isRoundConer = false;
                maxItemCount = 4;
                firstGroupMap = new HashMap<>();
                // subList is a view of the first items, at most four: 7 items give 0..4 and 2
                // items give 0..2. The exposure is reported at once, from this thread.
                firstGroupMap.put(title, infoList.subList(0, Math.min(4, infoList.size())));
                reportFirstGroupExposure();
            } else {
                try {
                    // An inflate failure aborts the whole assembly, so none of the cards from this
                    // response are shown.
                    frameLayout = (FrameLayout) LayoutInflater.from(activity).inflate(R.layout.home_recommend_item_container, null);
                } catch (Exception e) {
                    LogManager.error(TAG, "assembleHomeClassifyList inflate error " + e.getMessage());
                    return;
                }
                LinearLayout.LayoutParams param;
                if (isLargeScreen) {
                    param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                    param.topMargin = SkinManager.getInstance().getDimen(R.dimen.dp_20);
                } else {
                    // Outside large screen, each card is a fixed dp_322 wide column with 12 dp
                    // side margins, laid out side by side; large-screen cards fill the width with
                    // a top margin.
                    param = new LinearLayout.LayoutParams(
                            KwApp.getInstance().getResources().getDimensionPixelOffset(R.dimen.dp_322),
                            ViewGroup.LayoutParams.MATCH_PARENT);

                    param.leftMargin = SkinManager.getInstance().getDimen(R.dimen.dp_12);
                    param.rightMargin = SkinManager.getInstance().getDimen(R.dimen.dp_12);
                }
                frameLayout.setLayoutParams(param);
                maxItemCount = freqCount;
                showFullText = false;
                isRoundConer = true;
            }
            frameLayout.setVisibility(View.VISIBLE);
            // ad banner的标题不显示，其余均默认显示
            builder = new TabEntity.Builder<SongListInfo>(activity).setParentContainer(frameLayout)
                    .setShowTitle(!isBanner).setTitle(title).setUseGridLayout(!isBigIcon).setMaxItemCount(maxItemCount).setLayoutMode(2)
                    .setLayoutMode(1)
                    .setSpanCount(spanCount)
                    //是否为圆角
                    .setRoundCorner(isRoundConer).setTitleClickListener(createMoreClickListener(key, infoList))
                    .setLoadMoreListener(createItemClickListener())
                    .setRefreshListener(createItemPlayListener());
            if (!isLargeScreen) {
                builder.setHighlightIconRes(R.drawable.item_play_highlight_icon).setNormalIconRes(R.drawable.item_play_normal_icon);
            } else {
                builder.setItemDecoration(new BottomSpacingDecoration((int) KwApp.getInstance().getResources().getDimension(R.dimen.home_item_bottom_spacing), 0));
                builder.setShowIcon(true);
            }
            // Only group "2" outside large screen gets the horizontal linear layout and its own
            // item layouts; every other card keeps the builder defaults.
            if (showFullText && !isLargeScreen){
                builder.setLayoutId(R.layout.banner_recommend_item_home_list)
                        .setItemLayoutId(R.layout.home_list_recom_item_view)
                        .setLayoutManager(new KwLinearLayoutManager(activity, RecyclerView.HORIZONTAL, false))
                        .setItemDecoration(new EdgeGridDecoration(((int) KwApp.getInstance().getResources().getDimension(R.dimen.dp_antistatic)), 0));
            }
            // 处理展开
            boolean expandable = showFullText;
            // Only group "2" sets showFullText, so it is the only expandable card.
            builder.setExpandable(expandable);
            UiBridge.impl.getBannerFactory().attach(this, builder);
            try {
                // The ad card is built with buildAt(1) and then kept out of adapterMap and
                // viewList; showFocusPicAds inserts it once ads arrive.
                if (isBanner) {

                    builder.setLayoutId(R.layout.home_recommend_ad_banner_item_list);
                    adBannerAdapter = builder.buildAt(1);
                    presenter.loadFocusPicAd(AdType.RECOMMAND_VER_BANNER);
                    adBannerLayout = frameLayout;
                    continue;
                }
                item = builder.build();
                item.setItems(infoList);
                adapterMap.put(key, item);
                // 非展开的卡片放入列表
                if (!showFullText) {
                    viewList.add(frameLayout);
                }
            } catch (Exception e) {
                // Any build error aborts the whole assembly, so the cards built so far are
                // discarded and not shown.
                LogManager.error(TAG, "assembleHomeClassifyList exception: " + e.getMessage());
                return;
            }
        }
        LogManager.info(TAG, "[assembleHomeClassifyList] cost time "
                + (System.currentTimeMillis() - startTime));
        // Views may only be attached on the main thread, so the finished lists are posted there.
        MainThreadUtils.runOnMainThread(() -> {
            showClassifyList(viewList, adapterMap);
            return null;
        });
    }

    private void showClassifyList(List<View> list, Map<String, TabEntity<SongListInfo>> data) {
        // The activity may have died while assembly ran on the pool thread; in that case nothing
        // is attached.
        if (!ActivityStateUtils.INSTANCE.isAlive(getActivity())) {
            LogManager.info(TAG, "showHomeClassifyList activity is finished");
            return;
        }
        LogManager.info(TAG, "[showHomeClassifyList] llRecommendList child count "
                + recommendListLayout.getChildCount());

        long startTime = System.currentTimeMillis();
        // Clears the group "2" container so that a repeated load doesn't stack a second card
        // inside it.
        if (classifyContainer != null && classifyContainer.getChildCount() > 0){
            classifyContainer.removeAllViews();
        }
        if (data != null && !data.isEmpty()) {
            // Reattaching puts each card's content into its parent container, including group "2"
            // inside classifyContainer.
            for (TabEntity<SongListInfo> item : data.values()) {
                item.reattachView();
            }
        }
        // The map is replaced before the list check, so even with no list cards the group "2"
        // adapter gets theme and autoplay calls.
        classifyAdapters = data;
        if (list != null && !list.isEmpty()){
            // Old cards are removed first, so a reload replaces the list instead of appending to
            // it; this also drops an ad container added earlier.
            if (recommendListLayout.getChildCount() > 0){
                recommendListLayout.removeAllViews();
            }
            for (View item : list) {
                recommendListLayout.addView(item);
            }
            // The cards did not exist at the first theme pass in onContentViewCreated, so the
            // theme is applied again now.
            updateLoginState(SkinManager.getInstance().isDeepMode());
            LogManager.info(TAG, "[showHomeClassifyList] cost time "
                    + (System.currentTimeMillis() - startTime));
            // Registers a TypedSubscriber on OBSERVER_MAIN_CONTENT_READY whose call() invokes
            // onExit on its ob. This happens only when at least one list card was attached.
            MessageManager.getInstance().subscribeMessage(
                    SlotHolder.OBSERVER_MAIN_CONTENT_READY,
                    new MessageManager.TypedSubscriber<ExitListener>() {
                        @Override
                        public void call() {
                            ob.onExit();
                        }
                    }
            );
        } else {
            LogManager.info(TAG, "[showHomeClassifyList] viewList is empty");
        }
    }

    @Nullable
    private CancelableActionJavaHelper.ResultAction<Boolean> popupAction = null;
    private void assembleClassifyDataInBackground(final KwList<SongListInfo> aItem){
        // Posting to KwThreadPool keeps grouping and inflation off the main thread;
        // assembleClassifyData posts its results back itself.
        KwThreadPool.post(new Runnable(){
            @Override
            public void run(){
                assembleClassifyData(aItem);
            }
        });
    }

}
