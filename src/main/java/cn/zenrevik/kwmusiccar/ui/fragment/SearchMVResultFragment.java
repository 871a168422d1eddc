/*
 * Shows MV search results for a keyword as a paged video grid and opens the player page on a tap.
 * onCreate reads the keyword, onViewCreated builds the grid, state view and refresh layout, then
 * attaches the presenter. Pull-to-refresh and load-more both go through loadData, which asks the
 * presenter for the next slice. Results come back through onPageLoaded, which appends them to
 * videoList and pushes that list to the adapter. Failures come back through onLoadingProgress,
 * which shows a full-page state when nothing is shown yet and a toast otherwise.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.VideoAdapter;
import app.adapter2.BaseRecyclerAdapter;
import app.callback2.CallbackHelper;
import app.ixravio.KwLog;
import app.layout.AutoAdaptHelper;
import app.layout.Metrics;
import app.layout.SupportRegistry;
import app.layout.ViewLifecycleListener;
import app.log.LogManager;
import app.log3.SearchLogHelper;
import xpm2.XpmManager;
import app.navigation.NavControllerProxy;
import app.navigation.PageBundles;
import app.playback3.AutoFitGridRecyclerView;
import app.playback3.StrongLoginUtils;
import app.playback3.ToastUtil;
import app.presenter.VideoListPresenter;
import app.ui.decoration2.HeaderPaddingDecoration;
import app.ui.facade.UiBridge;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.video.Video;
import cn.zenrevik.base.util.AccessibilityUtil;
import cn.zenrevik.base.util.ScreenInfo;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.base.BaseOnlineListFragment;
import cn.zenrevik.kwmusiccar.ui.bean.KwMusic;
import cn.zenrevik.kwmusiccar.ui.StateView;
import cn.zenrevik.kwmusiccar.ui.mv.MvFragment;
import cn.zenrevik.kwmusiccar.ui.view.CommonScrollBar;
import cn.zenrevik.kwmusiccar.ui.view.KwGridLayoutManager;
import cn.zenrevik.kwmusiccar.ui.view.refresh.CommonRefreshLayout;

import app.callback2.ViewStateCallback;
import app.callback2.VideoPageCallback;

import refresh.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class SearchMVResultFragment extends BaseOnlineListFragment<VideoPageCallback, VideoListPresenter, Video>
        implements VideoPageCallback, StateView.RetryListener, ViewStateCallback, ViewLifecycleListener {

    private static final String TAG = "SearchMVResultFragment";
    private RecyclerView recyclerView;
    private VideoAdapter adapter;
    /**
     * Accumulates every page received since the last refresh; the click handler hands this same
     * list to the player page, so indexes match adapter positions.
     */
    private List<Video> videoList = new ArrayList<>();
    private String keyword;
    /**
     * Number of videos requested per call; also the step by which the offset grows after each full
     * page.
     */
    private int pageSize = 30; //一次加载的数量
    /**
     * Not reassigned here, so every request passes -1 to the presenter.
     */
    private int category = -1;
    private CommonRefreshLayout refreshLayout;
    private CommonScrollBar scrollBar;
    private StateView stateHelper;

    public SearchMVResultFragment() {
        setGroupLayoutRes(2131427788);
    }


    private void initRefreshLayout() {
        refreshLayout.ensureLoadFooter();
        refreshLayout.setScrollBar(scrollBar);
        refreshLayout.setRefreshListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more keeps videoList and continues from the current item count.
                loadData(false);
            }

            @Override
            public void onRefresh() {
                loadData(true);
            }
        });
    }

    private int getVideoCount() {
        // Returns 0 before initView has created the adapter, so early failures are treated as an
        // empty page.
        return adapter == null ? 0 : adapter.getItemCount();
    }

    private void initView(View view) {
        LogManager.info(TAG, "initView----------" + (null == stateHelper));
        // Runs once per view. stateHelper is cleared in onDestroyView, so a recreated view is set
        // up again.
        if (stateHelper != null) {
            return;
        }
        stateHelper = new StateView(view, this);
        // The loading state stays visible until onPageLoaded or onLoadingProgress replaces it.
        stateHelper.showLoading();

        refreshLayout = view.findViewById(R.id.refresh_layout);
        scrollBar = view.findViewById(R.id.scroll_bar);

        recyclerView = view.findViewById(R.id.recycler_view);
        adapter = new VideoAdapter(this);
        if (UiBridge.impl.useAutoFitGrid()) {
            // Copies the left padding onto the right so the grid sits symmetrically.
            recyclerView.setPadding(recyclerView.getPaddingLeft(), recyclerView.getPaddingTop(), recyclerView.getPaddingLeft(), recyclerView.getPaddingBottom());
            int basePadding = getResources().getDimensionPixelOffset(2131100471);
            int baseColGap = (int) getResources().getDimension(2131099743);
            int baseRowGap = (int) getResources().getDimension(2131099746);
            // The auto-fit grid computes its own columns and reports each item width to
            // resizeItem.
            new AutoFitGridRecyclerView(recyclerView, basePadding, baseColGap, baseRowGap, this::resizeItem);

        } else {


            boolean isPortrait = ScreenUtils.isPortraitMode();
            int spanCount = calcColumnCount(isPortrait);
            // On this path columns and item size are fixed once, when the view is built.
            updateItemViewSize(spanCount, isPortrait);
            RecyclerView.LayoutManager layoutManager = new KwGridLayoutManager(getContext(), spanCount, LinearLayoutManager.VERTICAL, false);

            RecyclerView.ItemDecoration itemDecoration = new HeaderPaddingDecoration(spanCount, (int) getResources().getDimension(2131100722), true);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.addItemDecoration(itemDecoration);
        }


        onRecyclerReady(recyclerView);
        AccessibilityUtil.applyAccessibility(recyclerView, 2);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                XpmManager.instance.reportScroll(2, "MV_LIST", newState);
            }
        });
        adapter.setItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {


            // Stops here if the strong-login check shows a login prompt; otherwise it builds a
            // type-3 KwMusic carrying the whole list and the tapped index.
            private void openMv(int position) {
                //强登录
                if (StrongLoginUtils.showLoginIfRequired()) {
                    return;
                }
                KwMusic kwMusic = new KwMusic();
                kwMusic.setType(3);
                kwMusic.setVideos(videoList);
                kwMusic.setIndex(position);

                NavControllerProxy.navigateTo(MvFragment.class, PageBundles.newBuilder().put("kwmusic", kwMusic).getBundle());
            }

            @Override
            public void onItemClick(BaseRecyclerAdapter adapter, int position) {
                // openMv runs only inside UiBridge's runWithCheck wrapper for this fragment.
                UiBridge.impl.runWithCheck(SearchMVResultFragment.this, () -> openMv(position));
            }
        });
        initRefreshLayout();
    }

    /**
     * 根据总可用宽度计算每个item的宽高
     *
     * @param spanCount
     */
    private void updateItemViewSize(int spanCount, boolean isPortrait) {
        // In portrait the adapter keeps whatever item size it already has.
        if (isPortrait) {
            return;
        }

        if (null == adapter) {
            return;
        }

        //获取父容器宽度
        int parentSize;
        ViewGroup parentView = getContainer();
        // Width is 0 before the container is laid out, so the fallback subtracts two dimension
        // resources from the screen width instead.
        if (null != parentView && parentView.getWidth() != 0) {
            parentSize = parentView.getWidth();
            LogManager.info(TAG, "updateItemViewSize-parentSize:" + parentSize);
        } else {
            parentSize = ScreenInfo.getWidth() - getResources().getDimensionPixelSize(2131099772) - getResources().getDimensionPixelSize(2131101122);
            LogManager.info(TAG, "updateItemViewSize-[no parent width]-parentSize:" + parentSize);
        }

        //尝试手动控制宽度的适配
        int availableWidth = parentSize - getResources().getDimensionPixelSize(2131100382);

        int w = 0;
        int h = 0;
        // Passes the available width, span count, two dimension resources and the ratio 1.7857143
        // to calculateColumnWidths; that ratio is 300/168, the same width-to-height ratio
        // resizeItem uses. The first two array entries are taken as width and height.
        int[] size = AutoAdaptHelper.calculateColumnWidths(new Metrics() {
            @Override
            public int getSpanCount() {
                return availableWidth;
            }

            @Override
            public int getSpacing() {
                return spanCount;
            }

            @Override
            public int getPadding() {
                return getResources().getDimensionPixelSize(AutoAdaptHelper.dimenRes);
            }

            @Override
            public int getMaxItems() {
                return getResources().getDimensionPixelSize(2131100471);
            }

            @Override
            public float getScale() {
                return 1.7857143F;
            }
        });
        w = size[0];
        h = size[1];
        LogManager.info(TAG, "updateItemViewSize-w:" + w + " h:" + h);
        adapter.setItemSize(w, h);


    }

    @Override
    public void onLoadingProgress(int status) {
        // With nothing shown, a failure replaces the grid: status 2 shows no network, 3 shows
        // need-login, and any other value shows a generic error. With items already shown, only
        // the load-more footer fails and a toast appears.
        if (getVideoCount() == 0) {
            refreshLayout.finishRefreshing(false);
            if (status == 2) {
                stateHelper.showNoNetwork();
            } else if (status == 3) {
                stateHelper.showNeedLogin();
            } else {
                stateHelper.showError();
            }
        } else {
            refreshLayout.finishLoading(false);
            ToastUtil.postDefaultShow("网络异常");
        }
    }

    @Override
    public void onVisibilityChanged(boolean isVisibleToUser) {
        super.onVisibilityChanged(isVisibleToUser);
        if (null != stateHelper) {
            stateHelper.refreshSkin();
        }
        if (null != adapter) {
            // Rebinds all visible items when visibility changes, alongside the skin refresh of the
            // state view.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPageLoaded(KwList<Video> page) {
        super.onPageLoaded(page);
        stateHelper.showContent();

        // Both are closed because the same callback serves refresh and load-more, and this method
        // does not track which one started the request.
        refreshLayout.finishRefreshing(true);
        refreshLayout.finishLoading(true);

        List<Video> videos = page.getList();
        this.videoList.addAll(videos);

        // Load-more turns off only on an exact match. For example, with a total of 75, pages of
        // 30, 30 and 15 reach 75 and disable it.
        if (videoList.size() == page.getTotal()) {
            refreshLayout.setLoadEnabled(false);
        }

        // The same list object is passed on every page.
        setVideos(videoList);
    }

    @Override
    public void onPrepare() {
        CallbackHelper.dispatch(this);
    }

    @Override
    public void onDataChanged() {

    }

    @Override
    protected VideoListPresenter createPresenter() {
        return new VideoListPresenter();
    }

    @Override
    protected void loadData(boolean isRefresh) {
        super.loadData(isRefresh);
        if (isRefresh) {
            // A refresh drops the accumulated pages so the new first page is not appended to old
            // results.
            videoList.clear();
        }
        KwLog.logError(getPageName());
        SearchLogHelper.handleSearchFrom(getArguments());
        // The offset is the adapter's item count. For example, after two full pages it is 60, so
        // the next request asks for 30 items starting at 60.
        int offset = getVideoCount();
        presenter.loadVideos(category, keyword, offset, pageSize);
    }

    @Override
    public void onRetry() {
        // A retry starts over from the first page with the loading state shown.
        stateHelper.showLoading();
        loadData(true);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Stays null if the arguments are missing or have no "key" entry, and is passed to the
            // presenter as is.
            keyword = bundle.getString("key");
        }
        LogManager.info(TAG, "onCreate----------");
    }

    @Override
    public String getPageName() {
        return "SearchResultMV";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogManager.info(TAG, "onDestroy----------");
    }

    @Override
    public void onDestroyView() {
        if (recyclerView != null) {
            // Detaching the adapter and releasing the refresh layout let the old view go. Nulling
            // stateHelper lets initView build everything again for the next view.
            recyclerView.setAdapter(null);
        }
        if (null != refreshLayout) {
            refreshLayout.release();
        }
        stateHelper = null;

        if (null != adapter) {
            adapter.clearFragment();
        }
        super.onDestroyView();

        LogManager.info(TAG, "onDestroyView----------");
        // Pairs with the register call in onViewCreated.
        SupportRegistry.unregister(this);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogManager.info(TAG, "onViewCreated----------");
        // Views are built before the presenter is attached because the callbacks dereference
        // stateHelper and refreshLayout.
        initView(view);
        presenter.attachView(this);
        SupportRegistry.register(this);
    }

    /**
     * 计算列数
     *
     * @param isPortrait
     */
    private int calcColumnCount(boolean isPortrait) {
        // Portrait uses 2 columns and landscape 3, but a dimension below 540 px forces 2 in either
        // mode.
        int count = isPortrait ? 2 : 3;
        int size = getResources().getDimensionPixelOffset(2131101356);
        if (size < 540) {
            return 2;
        }
        return count;
    }

    private void resizeItem(Integer i) {
        // Keeps a 300:168 width-to-height ratio. For example, a width of 300 gives a height of
        // 168, and 450 gives 252.
        adapter.setItemSize(i, (int) (168F * i / 300F));
    }

    private void setVideos(List<Video> videos) {
        adapter.setVideos(videos);
    }
}
