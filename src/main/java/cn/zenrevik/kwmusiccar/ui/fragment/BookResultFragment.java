/*
 * Shows a paged grid of books requested through CollectedBookPresenter and lets the user open one
 * in the album detail screen. onCreate reads the list type from the arguments, and onViewCreated
 * builds the grid, the refresh layout and the click handling. The first time the fragment becomes
 * visible it attaches itself to the presenter and asks for page 0. Pull-to-refresh, load-more,
 * retry and item-changed messages all go through loadData, which resets or advances the page
 * counter before calling the presenter. Replies come back through onSuccess, which appends to the
 * shared books list and rebinds the adapter, or through onLoadingProgress, which picks an error or
 * empty state.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.BookInfoAdapter;
import app.bus.Event;
import app.bus.MessageManager;
import app.callback2.BookListResultCallback;
import app.callback2.CallbackHelper;
import app.callback2.ViewStateCallback;
import app.ui.decoration2.HeaderPaddingDecoration;
import app.ui.facade.UiBridge;
import app.holder.SlotHolder;
import app.layout.AutoAdaptHelper;
import app.layout.Metrics;
import app.layout.SupportRegistry;
import app.layout.ViewLifecycleListener;
import app.base.task.ItemListener;
import app.navigation.NavControllerProxy;
import app.presenter.CollectedBookPresenter;
import app.adapter2.BaseRecyclerAdapter;
import refresh.RefreshListener;
import xpm2.XpmManager;
import app.playback3.AutoFitGridRecyclerView;
import app.playback3.ToastUtil;

import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.util.ScreenInfo;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.StateView;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.base.BaseMvpFragment;
import cn.zenrevik.kwmusiccar.ui.view.CommonScrollBar;
import cn.zenrevik.kwmusiccar.ui.view.KwGridLayoutManager;
import cn.zenrevik.kwmusiccar.ui.view.refresh.CommonRefreshLayout;
import cn.zenrevik.statistics.SourceType;
import cn.zenrevik.ixrovik.fragment.IxroVikAlbumDetailFragment;

import java.util.ArrayList;
import java.util.List;

public class BookResultFragment extends BaseMvpFragment<BookListResultCallback, CollectedBookPresenter>
        implements BookListResultCallback, StateView.RetryListener, ViewStateCallback, ViewLifecycleListener {

    private StateView stateView;
    private CommonRefreshLayout refreshLayout;
    private CommonScrollBar scrollBar;
    private RecyclerView recyclerView;
    private BookInfoAdapter bookAdapter;
    /**
     * Accumulates results across pages; only a refresh clears it, and this same list object is
     * handed to the adapter on every refreshList call.
     */
    private List<BookBean> books = new ArrayList<>();
    /**
     * Read from the key_musiclist_type argument in onCreate; stays -1 when there are no arguments
     * or the key is absent.
     */
    private int musicListType = -1;// 类型
    private String keyword;
    /**
     * Zero-based page index sent to the presenter; onLoadingProgress treats page 0 as a first load
     * and any higher value as a failed load-more.
     */
    private int page = 0;// 当前页面
    private int pageSize = 30;//默认每页加载30条

    public BookResultFragment() {
        super();
        setGroupLayoutRes(R.layout.fragment_chapter_group);
    }

    private void initViews(View contentView) {
        stateView = new StateView(contentView, this);
        // The loading state stays up until the presenter answers through onSuccess or
        // onLoadingProgress.
        stateView.showLoading();
        refreshLayout = contentView.findViewById(R.id.refresh_layout);
        scrollBar = contentView.findViewById(R.id.cttingkit_scrollbar);
        recyclerView = contentView.findViewById(R.id.recycler_view);
        bookAdapter = new BookInfoAdapter(this);
        if (UiBridge.AppThemeSettings.useAutoFitGrid()) {
            int padding = (int) getResources().getDimension(R.dimen.dialog_dynamic_interval);
            // Only the right padding is replaced; left, top and bottom keep their layout values.
            recyclerView.setPadding(recyclerView.getPaddingLeft(), recyclerView.getPaddingTop(), padding,
                    recyclerView.getPaddingBottom());
            int itemWidth = getResources().getDimensionPixelOffset(R.dimen.collect_book_max_width);
            int gap = (int) getResources().getDimension(R.dimen.collect_book_item_gap);
            int verticalGap = (int) getResources().getDimension(R.dimen.collect_book_item_vertical_gap);
            // The helper is created for its effect on the list; it reports each computed item
            // width to onSizeChanged, which makes the items square.
            new AutoFitGridRecyclerView(recyclerView, itemWidth, gap, verticalGap,
                    this::onSizeChanged);
        } else {
            boolean isPortait = ScreenUtils.isPortraitMode();
            // Portrait gets 3 columns and landscape 4; the same count feeds the item sizing, the
            // layout manager and the header decoration so they agree.
            int spanCount = getColumnCount(isPortait);
            updateItemSize(spanCount, isPortait);
            KwGridLayoutManager layoutManager = new KwGridLayoutManager(getContext(), spanCount, 1, false);
            int top = (int) getResources().getDimension(R.dimen.display_list_item_divider);
            HeaderPaddingDecoration decoration = new HeaderPaddingDecoration(spanCount, top, true);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.addItemDecoration(decoration);
        }
        recyclerView.setAdapter(bookAdapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView view, int scrollState) {
                super.onScrollStateChanged(view, scrollState);
                // selectListener comes from the base class and may be unset, so the raw scroll
                // state is forwarded only when it is present.
                if (BookResultFragment.this.selectListener != null) {
                    BookResultFragment.this.selectListener.onSelected(scrollState);
                }
                XpmManager.INSTANCE.reportScroll(2, "CHANGTING_COLLECT", scrollState);
            }
        });

        onRecyclerReady(recyclerView);
        bookAdapter.setItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter adapter, int position) {
                // The instanceof check skips positions whose item is not a BookBean, so only book
                // rows navigate.
                Object o = adapter.getItem(position);
                if (o instanceof BookBean) {
                    BookBean bookBean = (BookBean) adapter.getItem(position);
                    // The book name, made non-empty, becomes both the fragment tag and the child
                    // segment appended to this screen's source path; the detail screen gets the
                    // whole book under the bookBean key.
                    String tag = SourceType.makeNoEmptyStr(bookBean.mName);
                    Bundle bundle = BaseKuwoFragment.createArguments(tag,
                            SourceType.makeSourceTypeWithRoot(getSourceType()).appendChild(tag));
                    bundle.putParcelable("bookBean", bookBean);
                    NavControllerProxy.navigateTo(IxroVikAlbumDetailFragment.class, bundle);
                }
            }
        });
        initRefreshLayout();
    }

    private void initRefreshLayout() {
        refreshLayout.ensureLoadFooter();
        refreshLayout.setScrollBar(scrollBar);
        // Refresh restarts from page 0 and load-more asks for the next page; both end in the
        // presenter call inside loadData.
        refreshLayout.setRefreshListener(new RefreshListener() {
            @Override
            public void onLoadMore() {
                loadData(false);
            }

            @Override
            public void onRefresh() {
                loadData(true);
            }
        });
    }

    /**
     * Relies on the presenter attached in onFragmentFirstVisible. Example: after pages 0 and 1
     * have loaded, load-more requests page 2 and its results are appended, while refresh sets page
     * back to 0 and empties books so the new first page replaces the old content.
     */
    private void loadData(boolean isRefresh) {
        if (isRefresh) {
            page = 0;
            books.clear();
        } else {
            page++;
        }
        presenter.loadLocalBooks(musicListType, keyword, page, pageSize);
    }

    private void refreshList() {
        if (bookAdapter == null) {
            return;
        }
        // Skips binding while bookAdapter does not exist yet; books still holds the data.
        bookAdapter.setBooks(books);
    }

    @Override
    protected void onFragmentFirstVisible(Bundle savedInstanceState) {
        super.onFragmentFirstVisible(savedInstanceState);
        // The same event instance is removed in onDestroy, so any ITEM_CHANGED message until then
        // reloads the first page.
        MessageManager.getInstance().addMessageListener(SlotHolder.ITEM_CHANGED, event);
        // Attached before the first loadData call, which goes through the presenter.
        presenter.attachView(this);
        loadData(true);
    }

    @Override
    public void onRetry() {
        // Retry starts over from page 0, discarding the books already held.
        stateView.showLoading();
        loadData(true);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            musicListType = bundle.getInt("key_musiclist_type", -1);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (refreshLayout != null) {
            refreshLayout.release();
        }
        MessageManager.getInstance().removeMessageListener(SlotHolder.ITEM_CHANGED, event);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in onViewCreated so the registry does not keep this
        // fragment past its view.
        SupportRegistry.unregister(this);
    }

    @Override
    public void onSuccess(List<BookBean> bookBeans) {
        // Each successful reply finishes both the refresh and load-more indicators, switches
        // load-more off, and appends the results to books before rebinding.
        stateView.hideContent();
        refreshLayout.finishLoading(true);
        refreshLayout.finishRefreshing(true);
        refreshLayout.setLoadEnabled(false);
        books.addAll(bookBeans);
        refreshList();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        SupportRegistry.register(this);
    }

    private int getColumnCount(boolean isPort) {
        return isPort ? 3 : 4;
    }

    /**
     * Landscape only: portrait returns early and keeps the adapter's own item size. Requires
     * bookAdapter, which initViews creates before calling this.
     */
    private void updateItemSize(int columnCount, boolean isProtrait) {
        if (isProtrait) {
            return;
        }
        if (bookAdapter == null) {
            return;
        }
        ViewGroup recyclerView = getRecyclerView();
        // Before the first layout the list width is 0, so the width is estimated as screen width
        // minus the menu width; for example a 1920 px screen with a 240 px menu gives 1720.
        int width = recyclerView != null && recyclerView.getWidth() != 0 ? recyclerView.getWidth()
                : ScreenInfo.getWidth() - getResources().getDimensionPixelSize(R.dimen.menu_width);
        // The available width, the column count and two dimension sizes reach AutoAdaptHelper
        // through this Metrics instance, with a scale of 1.
        Metrics metrics = new Metrics() {
            @Override
            public int getSpanCount() {
                return width;
            }

            @Override
            public int getSpacing() {
                return columnCount;
            }

            @Override
            public int getPadding() {
                return getResources().getDimensionPixelSize(R.dimen.display_list_item_icon_height) ;
            }

            @Override
            public int getMaxItems() {
                return getResources().getDimensionPixelSize(R.dimen.common_album_c_width);
            }

            @Override
            public float getScale() {
                return 1.f;
            }
        };
        int[] sizes = AutoAdaptHelper.calculateColumnWidths(metrics);
        // The first two values returned by calculateColumnWidths go to the adapter as its item
        // size.
        bookAdapter.setItemSize(sizes[0], sizes[1]);
    }

    private void onSizeChanged(Integer itemWidth) {
        // Uses the width reported by AutoFitGridRecyclerView for both dimensions, so auto-fit
        // items are square.
        bookAdapter.setItemSize(itemWidth, itemWidth);
    }

    private void onItemChanged(BaseQukuItem baseQukuItem, boolean isDefaultTheme) {
        // Both arguments are ignored; any item change reloads the list from the first page.
        loadData(true);
    }

    /**
     * Kept as a field so the identical listener object can be added in onFragmentFirstVisible and
     * removed in onDestroy.
     */
    private Event event = (ItemListener) (baseQukuItem, isDefaultTheme) -> {
        onItemChanged(baseQukuItem, isDefaultTheme);
    };

    @Override
    public void onPrepare() {
        CallbackHelper.dispatch(this);
    }

    @Override
    public void onDataChanged() {
    }

    @Nullable
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    protected CollectedBookPresenter createPresenter() {
        return new CollectedBookPresenter();
    }

    @Override
    protected void updateLoginState(boolean login) {
        super.updateLoginState(login);
        if (bookAdapter != null) {
            // Rebinds every row so items redraw for the new login state.
            bookAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoadingProgress(int result) {
        // Page 0 means the first page failed: result 2 shows the network-error state, 3 rebinds
        // whatever books holds and shows the empty state, and any other value rebinds and shows
        // the server-error state.
        if (page == 0) {
            refreshLayout.finishRefreshing(false);
            if (result == 2) {
                stateView.showNetworkErrorWithIcon();
            } else if (result == 3) {
                refreshList();
                stateView.showEmptyWithIcon();
            } else {
                refreshList();
                stateView.showServerErrorWithIcon();
            }
        } else {
            // A failed load-more keeps the current list, only stops the footer and shows a toast.
            refreshLayout.finishLoading(false);
            ToastUtil.postDefaultShow("网络异常");
        }
    }
}
