/*
 * Shows a paged grid of books that match a search keyword, taken from the "key" argument in
 * onCreate. onViewCreated builds the views once per view and attaches the presenter. Refresh,
 * load-more and retry call loadData, which asks the presenter for a page of pageSize books.
 * Results arrive in onPageLoaded, which appends them to bookList and hands the list to the
 * adapter, or in onLoadingProgress, which shows an error or empty state. Clicking a book opens its
 * album detail page.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.BookBannerAdapter;
import app.adapter2.BaseRecyclerAdapter;
import app.callback2.BookPagedCallback;
import app.callback2.CallbackHelper;
import app.callback2.ViewStateCallback;
import app.ixravio.KwLog;
import app.layout.AutoAdaptHelper;
import app.layout.Metrics;
import app.layout.SupportRegistry;
import app.layout.ViewLifecycleListener;
import app.log.LogManager;
import app.log3.SearchLogHelper;
import app.navigation.NavControllerProxy;
import app.playback3.AutoFitGridRecyclerView;
import app.playback3.ToastUtil;
import app.presenter.BookSearchPresenter;
import app.ui.decoration2.HeaderPaddingDecoration;
import app.ui.facade.UiBridge;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.util.AccessibilityUtil;
import cn.zenrevik.base.util.ScreenInfo;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.StateView;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.base.BaseOnlineListFragment;
import cn.zenrevik.kwmusiccar.ui.view.CommonScrollBar;
import cn.zenrevik.kwmusiccar.ui.view.KwGridLayoutManager;
import cn.zenrevik.kwmusiccar.ui.view.refresh.CommonRefreshLayout;
import cn.zenrevik.statistics.SourceType;
import cn.zenrevik.ixrovik.fragment.IxroVikAlbumDetailFragment;

import refresh.RefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the presenter callback and the StateView retry listener, so the presenter's results
 * and the retry button land in this class's methods.
 */
public class SearchBookResultFragment extends BaseOnlineListFragment<BookPagedCallback, BookSearchPresenter, BookBean> implements BookPagedCallback, StateView.RetryListener, ViewStateCallback, ViewLifecycleListener {

    private BookBannerAdapter adapter;

    private RecyclerView recyclerView;
    private CommonRefreshLayout refreshLayout;
    private CommonScrollBar scrollBar;

    /**
     * All books loaded so far. The list is cleared on refresh, appended to by each page, then
     * given whole to the adapter.
     */
    private List<BookBean> bookList = new ArrayList<>();

    /**
     * Null until initViews runs and null again after onDestroyView; the null check in initViews
     * limits setup to once per view.
     */
    private StateView pageState;
    private int pageSize = 24;
    private String keyword;


    public SearchBookResultFragment() {
        setGroupLayoutRes(R.layout.kwcar_fragment_result);
    }


    /**
     * Only updates the adapter; unlike the empty case in onLoadingProgress, it never changes the
     * StateView.
     */
    private void refreshBookList(List<BookBean> bookBeans) {
        if (this.adapter != null) {
            this.adapter.setBooks(bookBeans);
        }
    }

    /**
     * Sizes items for the fixed-column grid in landscape only, and is skipped before the adapter
     * exists.
     */
    private void updateItemViewSize(final int column, boolean isPortrait) {
        if (isPortrait) {
            return;
        }
        if (adapter == null) {
            return;
        }
        int parentSize;
        ViewGroup parent = getContainer();
        // A container that has not been laid out reports width 0, so a screen-based estimate
        // replaces it: the screen width minus the dp20 and tab indicator dimensions.
        if (parent != null && parent.getWidth() != 0) {
            parentSize = parent.getWidth();
            LogManager.info("SearchBookResultFragment", "updateItemViewSize-parentSize:" + parentSize);
        } else {
            parentSize = ScreenInfo.getWidth() - getResources().getDimensionPixelSize(R.dimen.dp20) - getResources().getDimensionPixelSize(R.dimen.tab_indicator_width);
            LogManager.info("SearchBookResultFragment", "updateItemViewSize-[no parent width]-parentSize:" + parentSize);
        }
        // For example, a 1000 px container and a 40 px horizontal margin give 960 px, which is
        // passed as the helper's span-count value.
        final int availableWidth = parentSize - getResources().getDimensionPixelSize(R.dimen.card_item_margin_horizontal);


        final float imageViewWidth = getResources().getDimensionPixelOffset(R.dimen.card_default_image_size);


        // The helper's two results become the adapter's item width and height.
        final int[] wh = AutoAdaptHelper.calculateColumnWidths(new Metrics() {

            @Override
            public int getSpanCount() {
                return availableWidth;
            }

            @Override
            public float getScale() {
                // Fixed at 1, so card_default_image_size is used unscaled as the item width.
                return 1;
            }

            @Override
            public int getSpacing() {
                return column;
            }

            @Override
            public int getMaxItems() {
                return (int) imageViewWidth;
            }

            @Override
            public int getPadding() {
                return getResources().getDimensionPixelSize(AutoAdaptHelper.dimenRes);
            }
        });
        LogManager.info("SearchBookResultFragment", "updateItemViewSize-w:" + wh[0] + " h:" + wh[1]);
        adapter.setItemSize(wh[0], wh[1]);
    }


    /**
     * A non-null pageState means this view was already set up, so setup is skipped.
     */
    private void initViews(View view) {
        if (pageState == null) {
            pageState = new StateView(view, this);
            pageState.showLoading();
        } else {
            return;
        }

        refreshLayout = view.findViewById(R.id.refresh_layout);
        scrollBar = view.findViewById(R.id.scroll_bar);
        recyclerView = view.findViewById(R.id.recycle_view);

        adapter = new BookBannerAdapter(this, getContext());

        // With auto-load, AutoFitGridRecyclerView is used with updateItemSize as its size
        // callback, and the left padding is copied to the right. Otherwise a 3- or 4-column grid
        // is sized once here, using card_item_margin spacing.
        if (UiBridge.impl.isAutoLoadEnabled()) {
            recyclerView.setPadding(recyclerView.getPaddingLeft(), recyclerView.getPaddingTop(), recyclerView.getPaddingLeft(), recyclerView.getPaddingBottom());
            int mItemWidth = getResources().getDimensionPixelOffset(R.dimen.card_default_image_size);
            int mHorizontalSpace = (int) getResources().getDimension(R.dimen.card_item_horizontal_space);
            int mVerticalSpace = (int) getResources().getDimension(R.dimen.card_item_vertical_space);
            AutoFitGridRecyclerView autoFitGridRecyclerView = new AutoFitGridRecyclerView(recyclerView, mItemWidth, mHorizontalSpace, mVerticalSpace, this::updateItemSize);
        } else {
            boolean isPortrait = ScreenUtils.isPortraitMode();
            int columnCount = getColumnCount(isPortrait);
            updateItemViewSize(columnCount, isPortrait);
            GridLayoutManager layoutManager = new KwGridLayoutManager(getContext(), columnCount, GridLayoutManager.VERTICAL, false);
            RecyclerView.ItemDecoration spaceItemDecoration = new HeaderPaddingDecoration(columnCount, (int) getResources().getDimension(R.dimen.card_item_margin), true);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.addItemDecoration(spaceItemDecoration);
        }
        onRecyclerReady(recyclerView);
        AccessibilityUtil.setImportantForAccessibility(recyclerView, 2);
        recyclerView.setAdapter(adapter);
        adapter.setItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter adapter, int position) {
                // A book click opens the album detail page, passing the book as a Parcelable under
                // "bookBean" with a source path built from its name.
                if (adapter.getItem(position) instanceof BookBean) {
                    BookBean bookBean = (BookBean) adapter.getItem(position);
                    String name = SourceType.makeNoEmptyStr(bookBean.mName);
                    Bundle args = BaseKuwoFragment.createArguments(name, SourceType.makeSourceTypeWithRoot(getSourceType()).appendChild(name));
                    args.putParcelable("bookBean", bookBean);
                    NavControllerProxy.navigateTo(IxroVikAlbumDetailFragment.class, args);
                }
            }


        });

        setupRefreshLayout();
    }

    /**
     * Refresh restarts from the first page; load-more appends the next page.
     */
    private void setupRefreshLayout() {
        refreshLayout.ensureLoadFooter();
        refreshLayout.setScrollBar(scrollBar);
        refreshLayout.setRefreshListener(new RefreshListener() {
            @Override
            public void onRefresh() {
                loadData(true);
            }

            @Override
            public void onLoadMore() {
                loadData(false);
            }
        });
    }

    @Override
    public void onLoadingProgress(int error) {
        if (getPage() == 0) {
            refreshLayout.finishRefreshing(false);
            if (error == 2) {
                pageState.showNetworkErrorWithIcon();
            } else if (error == 3) {
                pageState.showEmptyWithIcon();
            } else {
                pageState.showServerErrorWithIcon();
            }
        } else {
            refreshLayout.finishLoading(false);
            ToastUtil.postDefaultShow("网络异常");
        }
    }

    @Override
    protected void updateLoginState(boolean isLoginSuccess) {
        super.updateLoginState(isLoginSuccess);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPageLoaded(KwList<BookBean> bookInfoBean) {
        super.onPageLoaded(bookInfoBean);

        pageState.hideContent();

        refreshLayout.finishLoading(true);
        refreshLayout.finishRefreshing(true);

        List<BookBean> list = bookInfoBean.getList();
        bookList.addAll(list);
        if (bookList.size() == bookInfoBean.getTotal()) {
            refreshLayout.setLoadEnabled(false);
        } else {
            refreshLayout.setLoadEnabled(true);
        }

        refreshBookList(bookList);
    }


    /**
     * 3 columns in portrait, 4 in landscape.
     */
    private int getColumnCount(boolean isPortraitMode) {
        final int columnCount;
        if (isPortraitMode) {
            columnCount = 3;
        } else {
            columnCount = 4;
        }
        return columnCount;
    }

    @Override
    protected void loadData(boolean isRefresh) {
        super.loadData(isRefresh);
        int page = getPage();
        if (isRefresh) {
            bookList.clear();
        }
        KwLog.logError(getPageType());
        SearchLogHelper.handleSearchFrom(getArguments());
        presenter.searchBooks(keyword, page, pageSize);
    }

    @Override
    public void onRetry() {
        pageState.showLoading();
        loadData(true);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            keyword = args.getString("key");
        }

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
        if (adapter != null) {
            adapter.clearFragment();
        }
        pageState = null;
        super.onDestroyView();
        SupportRegistry.unregister(this);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        presenter.attachView(this);
        SupportRegistry.register(this);
    }

    /**
     * Size callback for the auto-fit path; one size serves as both the item width and height.
     */
    private void updateItemSize(Integer imageSize) {
        adapter.setItemSize(imageSize, imageSize);
    }


    @Override
    public void onPrepare() {
        CallbackHelper.dispatch(this);
    }

    @Override
    public void onDataChanged() {

    }

    @Override
    protected BookSearchPresenter createPresenter() {
        return new BookSearchPresenter();
    }

    @Override
    public String getPageType() {
        return "SearchResultBook";
    }
}
