/*
 * Shows a paged grid of song lists for one id and opens a detail page when an item is tapped. The
 * id comes from scheme params or from a category passed in the arguments. onViewCreated reads the
 * arguments, sets up the RecyclerView (an auto-fit grid in touch mode, a GridLayoutManager
 * otherwise), adds a scroll listener and the adapter, then starts the first load. Each load goes
 * through requestSongLists to the presenter, which answers through onSuccess (append and refresh)
 * or onLoadingProgress (error state or page rollback). The fields page, loadingMore and hasMore
 * are shared by the scroll listener and these callbacks, so a new load-more waits until the last
 * one finishes.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.SongListAdapter;
import app.adapter2.BaseRecyclerAdapter;
import app.callback2.SongListsCallback;
import app.log2.LogReporter;
import app.navigation.NavControllerProxy;
import app.navigation.PageBundles;
import app.playback3.AutoFitGridRecyclerView;
import app.playback3.ToastUtil;
import app.presenter.SongListByIdPresenter;
import app.skin.SkinManager;
import app.ui.facade.UiBridge;
import xpm2.XpmManager;

import cn.zenrevik.base.bean.quku.CategoryListInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.uilib.AutoSplitTextView;
import cn.zenrevik.base.util.JumpUtils;
import cn.zenrevik.base.util.InputMethodLeakFixer;
import cn.zenrevik.base.util.ViewBatchUtils;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.base.BaseMvpFragment;
import cn.zenrevik.kwmusiccar.ui.StateView;
import cn.zenrevik.kwmusiccar.ui.relax.RelaxFragment;
import cn.zenrevik.statistics.SourceType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 歌单 fragment
 */
public class SongSheetFragment extends BaseMvpFragment<SongListsCallback, SongListByIdPresenter> implements SongListsCallback, View.OnClickListener, StateView.RetryListener {

    /**
     * Null until initAdapter runs late in onViewCreated, after the RecyclerView and its callbacks
     * exist, which is why those callbacks check it for null.
     */
    private SongListAdapter adapter;

    private StateView statusView;
    private RecyclerView recyclerView;

    private RelativeLayout containerLayout;

    private GridLayoutManager gridLayoutManager;

    /**
     * Zero-based page index sent with each request; load-more raises it before asking, and a
     * failed load-more lowers it again.
     */
    private int page = 0;

    /**
     * Also the end-of-data test: a reply with fewer items than this sets hasMore to false.
     */
    private int pageSize = 20;

    /**
     * Items gathered across all loaded pages; only a refresh clears it.
     */
    private List<SongListInfo> songLists = new ArrayList<>();

    /**
     * Set when the scroll listener starts a load-more and cleared by onSuccess or
     * onLoadingProgress, so repeated scroll events in between start no second request.
     */
    private boolean loadingMore;

    /**
     * Starts false, so scrolling cannot load more until a full first page has arrived.
     */
    private boolean hasMore;

    /**
     * Set from the scheme "key_id"; used only when categoryListInfo is null.
     */
    private long songListId;

    private String title = "歌单";

    /**
     * When present, its item id and name take the place of songListId and title.
     */
    private CategoryListInfo categoryListInfo;

    public SongSheetFragment() {
        setContentLayoutRes(2131427529);
        setGroupLayoutRes(2131427524);
    }

    /**
     * Requests the current page; the category's item id wins over songListId when both are set.
     */
    private void requestSongLists() {
        long id = songListId;
        if (categoryListInfo != null) {
            id = categoryListInfo.getItemId();
        }
        presenter.loadSongs(id, page, pageSize);
    }

    private void initAdapter() {
        // 初始化歌单列表适配器
        final SongListAdapter adapter = new SongListAdapter(this);
        adapter.setItemClickListener((recyclerAdapter, position) -> {
            onItemClick(recyclerAdapter, position);
        });
        this.adapter = adapter;
    }

    /**
     * RecyclerView 列表的 Item 点击事件
     */
    private void onItemClick(BaseRecyclerAdapter adapter, int position) {
        // 具体的点击的 item 对象
        Object item = adapter.getItem(position);
        // Positions that hold anything other than a SongListInfo are ignored.
        if (!(item instanceof SongListInfo)) return;
        // 歌单信息
        SongListInfo songListInfo = (SongListInfo) item;
        // 歌单名字
        String name = SourceType.makeNoEmptyStr(songListInfo.getName());
        // 进到二级页，需上报二级页面来源
        SourceType secondPageSource = SourceType.makeSourceTypeWithRoot(getSourceType()).appendChild(name);
        // 打开歌单日志
        NavControllerProxy.navigateTo(SongListDetailFragment.class,
                PageBundles.newBuilder()
                        .put("songlist", songListInfo)
                        .setPageName(name)
                        .setPagePath(secondPageSource)
                        .getBundle());
        // Reports the same source path that was handed to the detail page.
        LogReporter.reportCustomEvent(secondPageSource.generatePath(), "OPEN_PAGE");
    }

    /**
     * 触屏情况下更新 Item Size 大小
     */
    private void onItemWidthChanged(Integer size) {
        if (adapter != null) {
            // The single width from the auto-fit grid is used for both sides, so items stay
            // square.
            adapter.setItemSize(size, size);
        }
    }

    /**
     * 下拉刷新和上拉加载更多
     */
    private void refreshOrLoadMore(boolean isRefresh) {
        // A refresh starts again from page 0 with an empty list; load-more asks for the next page,
        // e.g. after pages 0 and 1 it asks for page 2 with 20 items.
        if (isRefresh) {
            page = 0;
            songLists.clear();
        } else {
            page = page + 1;
        }
        requestSongLists();
    }

    /**
     * 读取传递参数
     */
    private void readArguments(Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            // The category is read from the "categoryListInfo" bundle key only when the arguments
            // are not handled as scheme params.
            if (!parseSchemeParams(savedInstanceState, arguments)) {
                categoryListInfo = (CategoryListInfo) PageBundles.getBundleValue(getArguments(), "categoryListInfo");
            }
        }
    }

    @Override
    public void onDataChanged() {

    }

    /**
     * Error callback. On the first page the error code picks the full-page state: 2 network error,
     * 3 empty, any other server error. On later pages it shows a toast and moves page back, e.g. a
     * failed page 3 leaves page at 2, so the next scroll asks for page 3 again.
     */
    @Override
    public void onLoadingProgress(int errorCode) {
        // 失败处理
        if (this.page == 0) {
            if (errorCode == 2) {
                statusView.showNetworkErrorWithIcon();
            } else if (errorCode == 3) {
                statusView.showEmptyWithIcon();
            } else {
                statusView.showServerErrorWithIcon();
            }
        } else {
            ToastUtil.postDefaultShow("网络异常");
            page = page - 1;
        }
        // Clearing the flag and the loading row lets a later scroll try again.
        loadingMore = false;
        if (adapter != null) {
            adapter.removeLoadingItem();
        }
    }

    @Override
    protected void updateLoginState(boolean isLogin) {
        super.updateLoginState(isLogin);
        // The flag picks the root background colour; the adapter is then redrawn and the skin
        // dispatcher told, so the items follow the same skin.
        if (isLogin) {
            ViewBatchUtils.setBackgroundColor(SkinManager.getInstance().getColor(2131034219), getRootView());
        } else {
            ViewBatchUtils.setBackgroundColor(SkinManager.getInstance().getColor(2131034398), getRootView());
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        UiBridge.impl
                .getSkinDispatcher()
                .notifySkinChanged(this, isLogin);
    }

    @Override
    protected RecyclerView findAndSetupRecyclerView(View view, int rvId) {
        RecyclerView rv = view.findViewById(rvId);
        // Touch mode pads the list on both sides and lets AutoFitGridRecyclerView size the items
        // from the parent width, margin and gap, reporting each new width to onItemWidthChanged.
        if (UiBridge.impl.isTouchMode()) {
            int leftRightMargin = (int) getResources().getDimension(2131099743);
            rv.setPadding(leftRightMargin,
                    rv.getPaddingTop(),
                    leftRightMargin,
                    rv.getPaddingBottom());
            int parentWidth = getResources().getDimensionPixelOffset(2131099744);
            int inBetween = (int) getResources().getDimension(2131099746);
            new AutoFitGridRecyclerView(
                    rv,
                    parentWidth,
                    leftRightMargin,
                    inBetween,
                    (value) -> onItemWidthChanged(value));
        } else {
            // Otherwise the layout manager and decoration depend on orientation; the cast below
            // assumes createLayoutManager returns a GridLayoutManager.
            boolean isPortrait = ScreenUtils.isPortrait(true, KwApp.getInstance());
            rv.setLayoutManager(createLayoutManager(isPortrait));
            RecyclerView.ItemDecoration itemDecoration = createItemDecoration(isPortrait);
            if (itemDecoration != null) {
                rv.addItemDecoration(itemDecoration);
            }
            gridLayoutManager = (GridLayoutManager) rv.getLayoutManager();
            // The loading row fills a whole row and each other item takes one span; with 4 spans
            // the loading row spans 4.
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

                @Override
                public int getSpanSize(int position) {
                    if (adapter != null && adapter.isLoadingItem(position)) {
                        return gridLayoutManager.getSpanCount();
                    }
                    return 1;
                }
            });
        }
        onRecyclerReady(rv);
        return rv;
    }

    @Override
    public void onRetry() {
        // Asks again for the current page value without resetting it.
        statusView.showLoading();
        requestSongLists();
    }

    @Override
    protected void onSchemeParamsParsed(Bundle savedInstanceState, JSONObject params) {
        super.onSchemeParamsParsed(savedInstanceState, params);
        // optLong gives 0 when "key_id" is absent.
        songListId = params.optLong("key_id");
        title = params.optString("key_title");
    }

    @Override
    protected SongListByIdPresenter createPresenter() {
        return new SongListByIdPresenter();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.global_back_btn:
                NavControllerProxy.popBackStack();
                break;
            case R.id.group_home:
                JumpUtils.jumpToHome(getContext());
                break;
            case R.id.group_relax:
                RelaxFragment.openSourcePage(getSourceType());
                break;
            case R.id.group_search_view:
                // The search entry here only clears the search page's caches.
                SearchFragment.clearCaches();
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getPageLoadReporter(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        InputMethodLeakFixer.clearInputMethodLeak(getContext());
    }

    @Override
    public void onSuccess(List<SongListInfo> list) {
        // 请求歌单成功之后
        if (adapter != null) {
            // Drops the loading row before the new items are added.
            adapter.removeLoadingItem();
        }
        statusView.hideContent();
        songLists.addAll(list);
        // Example: 20 asked and 13 returned sets hasMore false; exactly 20 keeps it true.
        if (list.size() < pageSize) {
            hasMore = false;
        } else {
            hasMore = true;
        }
        loadingMore = false;
        updateAdapterData(songLists);
        markPageLoadStageDefault("SONGLIST_CATEGORY");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Arguments are read first because the title and the first request depend on
        // categoryListInfo and songListId.
        super.onViewCreated(view, savedInstanceState);
        // 读取传参
        readArguments(savedInstanceState);
        // 查找 recyclerView
        recyclerView = findAndSetupRecyclerView(view, R.id.fragment_songlist_rv);
        // 设置状态控件 View
        statusView = new StateView(view, this);
        containerLayout = view.findViewById(R.id.fragment_songlist_rl_container);
        // 设置滚动 recyclerView，用于加载更多列表
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                XpmManager.instance.reportScroll(2, "SONGLIST_CATEGORY_LIST", newState);
                // Loads more only when more pages exist, the last visible position reaches the
                // final item and no load is running; e.g. 20 items with position 19 visible starts
                // page 1 after a loading row is added.
                if (hasMore) {
                    GridLayoutManager gridLayoutManager1 = (GridLayoutManager) SongSheetFragment.this.recyclerView.getLayoutManager();
                    // 当前列表中最后一个可见元素在适配器中的位置
                    int lastCompletelyVisibleItemPosition = gridLayoutManager1.findLastVisibleItemPosition();
                    // 列表中全部元素的个数
                    int itemCount = gridLayoutManager1.getItemCount();
                    if (itemCount > 0 && lastCompletelyVisibleItemPosition >= itemCount - 1 && !loadingMore) {
                        loadingMore = true;
                        adapter.addLoadingItem();
                        refreshOrLoadMore(false);
                    }
                }

            }
        });
        AutoSplitTextView titleWidget = (AutoSplitTextView) view.findViewById(R.id.song_sheet_title);
        if (categoryListInfo != null) {
            titleWidget.setText(categoryListInfo.getName());
        } else {
            titleWidget.setText(title);
        }
        View bottomTab = view.findViewById(R.id.group_common_bottom_tab);
        if (bottomTab != null) {
            // Portrait hides the bottom tab; otherwise it is shown and its page controller is set
            // up with this page's source type.
            if (ScreenUtils.isPortraitMode()) {
                bottomTab.setVisibility(View.GONE);
            } else {
                bottomTab.setVisibility(View.VISIBLE);
                initPageController(view);
                getPageController().setSourceType(getSourceType());
            }
        }
        // The adapter is made only after the RecyclerView is set up, then the first page is
        // requested.
        initAdapter();
        // 设置 adapter
        recyclerView.setAdapter(adapter);
        // 加载歌单列表
        refreshOrLoadMore(true);
        statusView.showLoading();
        // 确定皮肤
        updateLoginState(SkinManager.getInstance().isDeepMode());
        presenter.attachView(this);
    }

    private void updateAdapterData(List<SongListInfo> songLists) {
        // Hands the shared, gathered list to the adapter each time.
        adapter.setItems(songLists);
    }

    @Override
    protected void onFragmentFirstVisible(Bundle savedInstanceState) {
        super.onFragmentFirstVisible(savedInstanceState);
    }

}
