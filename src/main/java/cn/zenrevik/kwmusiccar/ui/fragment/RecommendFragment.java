/*
 * Shows a grid of recommended song lists. The lists come either from the fragment arguments or
 * from the presenter, which loads them by tag or as hot lists. Arguments are read in onCreate, and
 * the adapter and grid are built in onViewCreated. The first visible call attaches the presenter
 * and then either shows the passed list or requests data. Presenter callbacks drive the StateView
 * and the adapter. Tapping a card opens its detail page. The quick-play button either toggles
 * playback or asks the presenter to load and play the list, and both paths report click statistics
 * built from a SourceType path.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.SongListAdapter2;
import app.callback2.PlaySongsCallback;
import app.config2.PreferenceStore;
import app.ui.decoration2.GridItemDecoration;
import app.ui.facade.UiBridge;
import app.playback3.AutoFitGridRecyclerView;
import app.playback3.PlayController;
import app.layout.DecorationFactory;
import app.layout.LayoutManagers;
import app.log.LogManager;
import app.ixravio.KwLog;
import xpm2.XpmManager;
import app.navigation.NavControllerProxy;
import app.navigation.PageBundles;
import app.log2.LogReporter;
import app.player5.ServiceHub;
import app.presenter.SongListPresenter;
import app.adapter2.BaseRecyclerAdapter;
import app.skin.SkinManager;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.config.ContinuePlayFrom;
import cn.zenrevik.base.log.sevicelevel.bean.PageLogExt;
import cn.zenrevik.base.uilib.AutoSplitTextView;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.util.ViewBatchUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.KwCarPlay.KwCarPlay;
import cn.zenrevik.kwmusiccar.ui.StateView;
import cn.zenrevik.kwmusiccar.ui.base.BaseMvpFragment;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.statistics.SourceType;
import cn.zenrevik.unkeep.base.bean.PlayFrom;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class RecommendFragment extends BaseMvpFragment<PlaySongsCallback, SongListPresenter> implements PlaySongsCallback {
    private final String TAG = "RecommendFragment";
    private SongListAdapter2 adapter;
    private RecyclerView recyclerView;
    private StateView loadingHelper;
    /**
     * Starts empty and may be replaced by the "Title" argument. It is the fallback header text and
     * is also appended to the source path as the list page name.
     */
    private String title = "";
    /**
     * Filled from the "Recommend_List" argument. When it is non-empty, the first load and retries
     * show it directly instead of requesting data.
     */
    private List<SongListInfo> songList;
    /**
     * Set from the scheme JSON "key_tag". When non-empty it takes priority over title for the
     * header and selects loadRecommendByTag over loadHotSongLists.
     */
    private String keyTag;

    public RecommendFragment() {
        setContentLayoutRes(R.layout.fragment_recommend);
        // The group layout is chosen once, at construction, from the portrait mode at that moment.
        if (ScreenUtils.isPortraitMode()) {
            setGroupLayoutRes(R.layout.fragment_refresh_list_group_portrait);
        } else {
            setGroupLayoutRes(R.layout.fragment_refresh_list_group);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public String getPageType() {
        return "MusicListHomeTab";
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads from getArguments(). savedInstanceState is only handed on for scheme parsing and
        // the page-load reporter.
        readArguments(savedInstanceState);
    }

    private void initRecyclerView(View rootView) {
        recyclerView = rootView.findViewById(R.id.rv_content);
        boolean isPortrait = ScreenUtils.isPortrait(true, KwApp.getInstance());

        // In auto-load mode, AutoFitGridRecyclerView derives the column count from item width and
        // spacing and reports it to updateSpanCount. Otherwise a fixed GridLayoutManager is used,
        // with a decoration chosen by orientation.
        if (UiBridge.impl.isAutoLoadEnabled()) {
            int paddingHorizontal = (int) getResources().getDimension(R.dimen.dp_18);
            recyclerView.setPadding(paddingHorizontal, recyclerView.getPaddingTop(),
                    paddingHorizontal, recyclerView.getPaddingBottom());
            // 竖屏时将父布局的左右 padding 置为 0
            if (isPortrait) {
                ViewParent parent = recyclerView.getParent();

                // The parent padding is only cleared when the parent is a View; otherwise it is
                // left untouched.
                if (parent instanceof View) {
                    View parentView = (View) parent;

                    parentView.setPadding(0,
                            parentView.getPaddingTop(),
                            0,
                            parentView.getPaddingBottom());
                }
            }
            int itemWidth = getResources().getDimensionPixelOffset(R.dimen.category_playlist_width);
            int horizontalSpacing = (int) getResources().getDimension(R.dimen.dp_18);
            int verticalSpacing = (int) getResources().getDimension(R.dimen.dp_35);

          new AutoFitGridRecyclerView(recyclerView, itemWidth, horizontalSpacing, verticalSpacing, (Integer spanCount) -> {
            updateSpanCount(spanCount);
          });
        } else {
            GridLayoutManager layoutManager = LayoutManagers.createGridLayoutManager(getActivity(), isPortrait);
            recyclerView.setLayoutManager(layoutManager);
            if (isPortrait) {
                recyclerView
                        .addItemDecoration(new GridItemDecoration(KwApp.getInstance().getResources().getDimensionPixelOffset(R.dimen.dp_24), 0));
            } else {
                recyclerView
                        .addItemDecoration(DecorationFactory.createSpacingDecoration(R.dimen.portrait_right_item_decoration_71dp,
                                R.dimen.playlist_category_spacing));

            }
        }

        // Each scroll state change is reported to XpmManager under this page's key.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                XpmManager.instance.reportScroll(2, "RECOMMEND_FRAGMENT", newState);
            }
        });
        // This local shadows the title field, so the field is read as this.title below.
        AutoSplitTextView title = rootView.findViewById(R.id.tv_category_name);
        if (title != null) {
            // Header priority is keyTag first, then the built-in default when the field title is
            // blank, then the field title. For example, keyTag "a" with title "b" shows "a", and
            // an empty keyTag with title "b" shows "b".
            if (!StringUtils.isBlankOrNullText(keyTag)) {
                title.setText(keyTag);
            } else if (StringUtils.isBlankOrNullText(this.title)) {
                title.setText("推荐歌单");
            } else {
                title.setText(this.title);
            }
        }
        // The adapter already exists here, so its deep mode is set. loadingHelper is still null at
        // this point, so the theme is not applied to it.
        updateLoginState(SkinManager.getInstance().isDeepMode());
        SourceType sourceNode = getSourceType();
        if (sourceNode != null) {
            // Two child nodes are appended to the page's source type every time this method runs.
            sourceNode.appendChild("更多");
            sourceNode.appendChild(this.title + "列表页");
        }
    }

    /**
     * Forwards the span count from the auto-fit grid as both arguments of setItemSize. It does
     * nothing while the adapter is null.
     */
    private void updateSpanCount(Integer resultSpan) {
        if (adapter != null) {
            int id = resultSpan;
            adapter.setItemSize(id, id);
        }
    }

    /**
     * Error or empty icons replace the list only when the adapter holds no items. With items
     * already shown, or with a null adapter, the result goes to showErrorTip instead.
     */
    @Override
    public void onLoadingProgress(int resultType) {
        // Results that arrive before onViewCreated has built the StateView are dropped.
        if (loadingHelper == null) {
            return;
        }
        // Leaves the loading state before the error display is chosen.
        loadingHelper.showContent();
        if (adapter != null && adapter.getItemCount() <= 0) {
            // 3: 空数据，2: 网络错误，其余为服务端错误
            if (resultType == 3) {
                loadingHelper.showEmptyWithIcon();
            } else if (resultType == 2) {
                loadingHelper.showNetworkErrorWithIcon();
            } else {
                loadingHelper.showServerErrorWithIcon();
            }
        } else {
            showErrorTip(resultType);
        }
    }

    @Override
    public void onDataChanged() {
        if (loadingHelper != null) {
            loadingHelper.showLoading();
        }
    }

    @Override
    protected void onFragmentFirstVisible(Bundle savedInstanceState) {
        super.onFragmentFirstVisible(savedInstanceState);
        // Attaching before loading ensures the presenter's callbacks reach this view.
        presenter.attachView(this);

        if (songList != null && songList.size() > 0) {
            onSuccess(songList);
        } else {
            requestData();
        }
    }

    private void requestData() {
        if (!TextUtils.isEmpty(keyTag)) {
            presenter.loadRecommendByTag(keyTag);
        } else {
            presenter.loadHotSongLists();
        }
    }

    /**
     * Used as the StateView retry action. With a non-empty passed list it redisplays that list
     * without a request.
     */
    private void loadSongList() {
        if (songList != null && songList.size() > 0) {
            onSuccess(songList);
        } else {
            requestData();
        }
    }

    private void readArguments(Bundle arguments) {
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }

        // When scheme parameters are found, the Title and Recommend_List arguments are ignored.
        boolean hasSchemeParams = parseSchemeParams(arguments, bundle);

        if (!hasSchemeParams) {
            if (bundle.containsKey("Title")) {
                title = PageBundles.getBundleValue(bundle, "Title");
            }
            if (bundle.containsKey("Recommend_List")) {
                songList = PageBundles.getBundleValue(bundle, "Recommend_List");
            }
        }

        // The page-load reporter is set up whether or not scheme parameters were present.
        getPageLoadReporter(arguments);
    }

    @Override
    protected void reportPageIn() {
        KwLog.logError(getPageType());
        String sourcePath = null;
        // The page-in log is only written when a page name exists, and sourcePath stays null
        // without a SourceType.
        if (!TextUtils.isEmpty(getPageName())) {
            SourceType sourceNode = getSourceType();
            if (sourceNode != null) {
                sourcePath = sourceNode.generatePath(true);
            }
            LogReporter.reportPageLogExt(PageLogExt.LogType.PageIn, sourcePath, getPageType(), "", "", -1, getSchemeStatKey());
            LogReporter.saveCurrentPage(sourcePath);
        }
        // Reset on every page-in so that reportPageOut measures from the latest entry.
        pageStartTime = SystemClock.elapsedRealtime();
        LogReporter.saveKuwoPageShowTime(pageStartTime);
    }

    @Override
    protected void reportPageOut() {
        if (!TextUtils.isEmpty(getPageName())) {
            SourceType sourceNode = getSourceType();
            String sourcePath = null;
            if (sourceNode != null) {
                sourcePath = sourceNode.generatePath(true);
            }
            // Stay time is elapsed real time since reportPageIn. For example, in at 10000 ms and
            // out at 13500 ms gives 3500.
            long stayTime = SystemClock.elapsedRealtime() - pageStartTime;
            LogReporter.reportPageLogExt(PageLogExt.LogType.PageOut, sourcePath, getPageType(), "", "", stayTime, getSchemeStatKey());
        }
        // The current page is cleared even when no page-out log was written.
        LogReporter.saveCurrentPage(null);
    }

    @Override
    protected void onSchemeParamsParsed(Bundle bundle, JSONObject jsonObject) {
        super.onSchemeParamsParsed(bundle, jsonObject);
        // optString returns an empty string when the key is missing, so requestData then falls
        // back to hot lists.
        keyTag = jsonObject.optString("key_tag");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            adapter.clearFragment();
        }
    }

    @Override
    public void onSuccess(List<SongListInfo> list) {
        if (loadingHelper != null) {
            loadingHelper.showContent();
        }
        if (adapter == null) {
            LogManager.error(TAG, "onSuccess recommendAdapter is null");
        } else if (list != null && list.size() > 0) {
            adapter.setSongs(list);
        }
        markPageLoadStageDefault("SONGLIST_RECOMMEND");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The adapter is created before super.onViewCreated and initRecyclerView, so
        // updateSpanCount and updateLoginState called from there find it non-null.
        adapter = new SongListAdapter2(this);
        super.onViewCreated(view, savedInstanceState);
        initRecyclerView(view);
        adapter.setOnSongClickListener(new SongListAdapter2.OnSongClickListener() {
            @Override
            public void onSongClick(int position) {
                final SongListInfo songList = adapter.getItem(position);
                // The click path starts from the page's source type and gets the list name
                // appended when it has one.
                SourceType sourceNode = SourceType.makeSourceTypeWithRoot(getSourceType());
                if (songList != null && songList.getName() != null) {
                    sourceNode.appendChild(songList.getName());
                }

                // When the tapped list matches the previous play source, the button acts as a
                // toggle: it continues playback unless already playing or buffering, and otherwise
                // pauses. Any other list has its songs loaded from index 0 by the presenter.
                if (PlayerStateManager.getInstance().isPrePlayFrom(songList.getItemId())) {
                    KwCarPlay.setPlayFrom(PlayFrom.TOUCHSCREEN);
                    if (ServiceHub.getNetworkInfo().getStatus() != PlayProxy.Status.PLAYING && ServiceHub.getNetworkInfo().getStatus() != PlayProxy.Status.BUFFERING) {
                        PlayController.getInstance().continuePlay2(1, ContinuePlayFrom.RECOMMEND_FRG);
                        sourceNode.appendChild("快捷播放按钮");
                        Map<String, String> statDatas = new HashMap<>();
                        statDatas.put("EVENT_NAME", "click_HeadListHome_Play");
                        statDatas.put("page_id", getPageType());
                        statDatas.put("elem_id", String.valueOf(songList.getItemId()));
                        statDatas.put("elem_name", SourceType.makeNoEmptyStr(songList.getName()));
                        statDatas.put("list_class", songList.getAuthor());
                        String srcPath = sourceNode.generatePath(true);
                        LogReporter.reportCustomEventWithParams(srcPath, "PLAY", statDatas);
                    } else {
                        ServiceHub.getNetworkInfo().pause();
                        sourceNode.appendChild("快捷播放按钮");
                        Map<String, String> statDatas = new HashMap<>();
                        statDatas.put("EVENT_NAME", "click_HeadListHome_Play");
                        statDatas.put("page_id", getPageType());
                        statDatas.put("elem_id", String.valueOf(songList.getItemId()));
                        statDatas.put("elem_name", SourceType.makeNoEmptyStr(songList.getName()));
                        statDatas.put("list_class", songList.getAuthor());
                        String srcPath = sourceNode.generatePath(true);
                        LogReporter.reportCustomEventWithParams(srcPath, "PAUSE", statDatas);
                    }
                } else {
                    sourceNode.appendChild("快捷播放按钮");
                    Map<String, String> statDatas = new HashMap<>();
                    statDatas.put("EVENT_NAME", "click_HeadListHome_Play");
                    statDatas.put("page_id", getPageType());
                    statDatas.put("elem_id", String.valueOf(songList.getItemId()));
                    statDatas.put("elem_name", SourceType.makeNoEmptyStr(songList.getName()));
                    statDatas.put("list_class", songList.getAuthor());
                    String srcPath = sourceNode.generatePath(true);
                    LogReporter.reportCustomEventWithParams(srcPath, "PLAY", statDatas);
                    // The presenter loads the songs and hands them back through onSongsPlayed,
                    // which starts playback.
                    presenter.loadMusicsOfItem(songList, 0, sourceNode);
                }
            }
        });

        adapter.setItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter adapter, int position) {

                // Items that are not SongListInfo are ignored.
                if (adapter.getItem(position) instanceof SongListInfo) {
                    SongListInfo songList = (SongListInfo) adapter.getItem(position);
                    SourceType sourceNode = SourceType.makeSourceTypeWithRoot(getSourceType());
                    if (songList != null && songList.getName() != null) {
                        sourceNode.appendChild(songList.getName());
                        // Navigation only happens when the list has a name; otherwise a warning is
                        // logged. The OPEN_PAGE event below is reported in both cases.
                        NavControllerProxy.navigateTo(SongListDetailFragment.class, PageBundles.newBuilder()
                                .put("songlist", songList)
                                .setPageName(songList.getName())
                                .setPagePath(sourceNode)
                                .getBundle());
                    } else {
                        LogManager.warn(TAG, StringUtils.format(" onItemClick item:%s ", songList));
                    }
                    Map<String, String> statDatas = new HashMap<>();
                    statDatas.put("EVENT_NAME", "click_HeadListHome_HeadList");
                    statDatas.put("page_id", getPageType());
                    statDatas.put("elem_id", String.valueOf(songList.getItemId()));
                    statDatas.put("elem_name", SourceType.makeNoEmptyStr(songList.getName()));
                    statDatas.put("list_class", songList.getAuthor());
                    String srcPath = sourceNode.generatePath(true);
                    LogReporter.reportCustomEventWithParams(srcPath, "OPEN_PAGE", statDatas);
                }
            }
        });
        // Set after both click listeners are attached. The StateView is created afterwards with
        // loadSongList as its retry action.
        recyclerView.setAdapter(adapter);
        onRecyclerReady(recyclerView);
        loadingHelper = new StateView(view, () -> loadSongList());


        // The page controller is only set up in landscape.
        if (!ScreenUtils.isPortraitMode()) {
            initPageController(view);
            getPageController().setSourceType(getSourceType());
        }
    }

    @Override
    public void onSongsPlayed(List<Music> list, BaseQukuItem base, SourceType sourceNode) {
        // Replaces the queue with the loaded songs, starting at index 0, using a paged source
        // built from the list and the click path.
        PlayController.getInstance().replaceAndPlayWithPagination(list, 0, presenter.createPagedSource(base, sourceNode));
        // Stores the list's id as a string under "appconfig" / "key_pre_play_list_from".
        PreferenceStore.putString(
                "appconfig",
                "key_pre_play_list_from",
                base.getItemId() + "",
                true);
    }

    @Override
    protected void updateLoginState(boolean isDeepMode) {
        super.updateLoginState(isDeepMode);

        // The background color is picked by deep mode. The null checks below are needed because
        // initRecyclerView calls this before loadingHelper exists.
        int bg = SkinManager.getInstance().getColor(isDeepMode ? R.color.main_bg : R.color.main_bg_white);

        ViewBatchUtils.setBackgroundColor(bg, getRootView());

        if (adapter != null) {
            adapter.setDeepMode(isDeepMode);
        }

        if (loadingHelper != null) {
            loadingHelper.applyTheme();
        }

        UiBridge.impl.getStatisticsProvider().setLoginState(this, isDeepMode);
    }

    @Override
    protected SongListPresenter createPresenter() {
        return new SongListPresenter();
    }
}
