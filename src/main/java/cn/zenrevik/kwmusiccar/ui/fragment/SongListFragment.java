/*
 * Shows a grid of song-list categories passed in the arguments under "list"; tapping one opens
 * SongSheetFragment with the category and a source path extended by its name. onCreate reads the
 * list, then onViewCreated builds the grid and registers with SupportRegistry, which onDestroyView
 * undoes. When auto-load is enabled the grid sizes itself from a minimum item width and reports
 * column changes; otherwise it uses a fixed 3 or 4 columns by orientation, and in landscape the
 * item sizes are computed from the parent width.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.layout.ViewLifecycleListener;

import app.layout.SupportRegistry;

import app.layout.AutoAdaptHelper;

import app.layout.Metrics;

import app.log.LogManager;

import app.log2.LogReporter;

import app.adapter.ClassifiedSongListAdapter;

import app.adapter2.BaseRecyclerAdapter;

import app.callback2.ViewStateCallback;

import app.callback2.CallbackHelper;

import app.navigation.NavControllerProxy;

import app.navigation.PageBundles;

import app.playback3.AutoFitGridRecyclerView;

import app.ui.decoration2.HeaderPaddingDecoration;

import app.ui.facade.AppShell;

import app.ui.facade.UiBridge;

import xpm2.XpmManager;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.quku.CategoryListInfo;
import cn.zenrevik.base.util.ScreenInfo;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.base.LazyLoadFragment;
import cn.zenrevik.kwmusiccar.ui.view.CommonScrollBar;
import cn.zenrevik.kwmusiccar.ui.view.KwGridLayoutManager;
import cn.zenrevik.kwmusiccar.ui.view.refresh.CommonRefreshLayout;
import cn.zenrevik.statistics.SourceType;

public class SongListFragment extends LazyLoadFragment implements ViewStateCallback, ViewLifecycleListener {

    private ClassifiedSongListAdapter adapter;
    private CommonRefreshLayout refreshLayout;
    /**
     * Read in onCreate and handed to the adapter in initViews, so onCreate must run first.
     */
    private KwList<CategoryListInfo> categoryList;
    private RecyclerView recyclerView;
    private CommonScrollBar scrollBar;

    public SongListFragment() {
        setGroupLayoutRes(R.layout.common_recycler_fragment);
    }

    private void initViews(View view) {
        scrollBar = view.findViewById(R.id.scroll_bar);
        recyclerView = view.findViewById(R.id.common_recycler_view);
        AppShell appShell = UiBridge.impl;
        appShell.getDownloadManager().attachTo(recyclerView);
        refreshLayout = view.findViewById(R.id.refresh_layout);
        adapter = new ClassifiedSongListAdapter(this, categoryList);
        if (appShell.isAutoLoadEnabled()) {
            // Replaces the right padding with the left padding value, keeping the horizontal
            // padding symmetrical.
            recyclerView.setPadding(recyclerView.getPaddingLeft(), recyclerView.getPaddingTop(), recyclerView.getPaddingLeft(), recyclerView.getPaddingBottom());
            int itemMinWidth = getResources().getDimensionPixelOffset(R.dimen.cover_pic_width_height);
            int itemHorizontalpacing = (int) getResources().getDimension(R.dimen.item_horizontal_spacing);
            int itemVerticalpacing = (int) getResources().getDimension(R.dimen.item_vertical_spacing);
            // Built from the minimum item width and both spacings; column changes go to
            // onColumnsChanged.
            new AutoFitGridRecyclerView(recyclerView, itemMinWidth, itemHorizontalpacing, itemVerticalpacing, this::onColumnsChanged);
        } else {
            boolean portrait = ScreenUtils.isPortraitMode();
            // Portrait uses 3 columns and landscape 4.
            int columns = getColumnCount(portrait);
            // Safe to call here because the adapter was created above; it returns at once in
            // portrait.
            applyItemSize(columns, portrait);
            KwGridLayoutManager gridLayoutManager = new KwGridLayoutManager(getContext(), columns, GridLayoutManager.VERTICAL, false);
            int bottomSpacing = (int) getResources().getDimension(R.dimen.scroll_bottom_padding);
            // The decoration uses the same column count as the layout manager, plus the bottom
            // scroll padding.
            HeaderPaddingDecoration decoration = new HeaderPaddingDecoration(columns, bottomSpacing, true);
            recyclerView.setLayoutManager(gridLayoutManager);
            recyclerView.addItemDecoration(decoration);
        }
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                XpmManager.INSTANCE.reportScroll(2, "SONGLIST_CATEGORY", newState);
            }
        });

        adapter.setItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter mAdapter, int position) {
                // Items that are not CategoryListInfo are ignored.
                if (mAdapter.getItem(position) instanceof CategoryListInfo) {
                    CategoryListInfo categoryInfo = (CategoryListInfo) mAdapter.getItem(position);

                    String title = SourceType.makeNoEmptyStr(categoryInfo.getName());
                    // The category name is appended as a child of this page's source type; for
                    // example, a category named Pop extends the path with a Pop node, and
                    // makeNoEmptyStr handles an empty name.
                    SourceType sourceType = SourceType.makeSourceTypeWithRoot(getSourceType()).appendChild(title);
                    Bundle args = createArguments(title, sourceType);

                    args.putSerializable("categoryListInfo", categoryInfo);

                    NavControllerProxy.navigateTo(SongSheetFragment.class, args);
                    LogReporter.reportCustomEvent(sourceType.generatePath(), "OPEN_PAGE");
                }
            }
        });
        onRecyclerReady(recyclerView);
        bindScrollBar();

    }

    private void applyItemSize(int columns, boolean portrait) {
        if (portrait) return;
        if (adapter == null) return;
        // Falls back to screen width minus the menu width and side padding when the recycler view
        // is unset or not yet laid out (width 0); for example, 1920 - 300 - 40 = 1580.
        View parent = getRecyclerView();
        int parentWidth = (parent == null || parent.getWidth() == 0) ?
                ScreenInfo.getWidth() - getResources().getDimensionPixelSize(R.dimen.dl_menu_width_l) - getResources().getDimensionPixelSize(R.dimen.left_right_padding) :
                parent.getWidth();

        // Passes parentWidth through getSpanCount and the column count through getSpacing; the two
        // returned values become the item width and height.
        int[] size = AutoAdaptHelper.calculateColumnWidths(new Metrics() {
            @Override
            public int getSpanCount() {
                return parentWidth;
            }

            @Override
            public int getSpacing() {
                return columns;
            }

            @Override
            public int getPadding() {
                return getResources().getDimensionPixelSize(R.dimen.item_padding_s);
            }

            @Override
            public int getMaxItems() {
                return getResources().getDimensionPixelSize(R.dimen.max_covers);
            }

            @Override
            public float getScale() {
                return 1f;
            }
        });
        adapter.setItemSize(size[0], size[1]);
    }

    @Override
    protected void onFragmentFirstVisible(Bundle savedInstanceState) {
        super.onFragmentFirstVisible(savedInstanceState);

        Bundle bundle = getArguments();
        // Page-in is reported only for the first tab; a missing "index" reads as -1 and reports
        // nothing.
        if (null != bundle && bundle.getInt("index", -1) == 0) {
            reportPageIn();
        }

    }

    @Override
    public void onFragmentPause() {
        LogManager.error("kuwolog", this.getClass().getSimpleName() + "@" + getPageId() + " onFragmentPause");
        // Moves focus to the root view on pause.
        if (null != getView()) {
            getView().requestFocus();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        categoryList = (KwList<CategoryListInfo>) PageBundles.getBundleValue(getArguments(), "list");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (refreshLayout != null) {
            refreshLayout.release();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        SupportRegistry.unregister(this);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        SupportRegistry.register(this);
    }

    private void bindScrollBar() {
        // Needs refreshLayout, which is why it runs at the end of initViews.
        refreshLayout.setScrollBar(scrollBar);
    }

    private int getColumnCount(boolean portrait) {
        return portrait ? 3 : 4;
    }

    /**
     * Uses the new column count as both item-size arguments.
     */
    private void onColumnsChanged(Integer columns) {
        adapter.setItemSize(columns, columns);
    }

    @Override
    public void onPrepare() {
        CallbackHelper.dispatch(this);
    }

    @Override
    public void onFragmentResume() {
        LogManager.error("kuwolog", this.getClass().getSimpleName() + "@" + getPageId() + " onFragmentResume");
    }

    /**
     * Returns null before initViews, which applyItemSize handles by using the screen-width
     * fallback.
     */
    @Nullable
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

}
