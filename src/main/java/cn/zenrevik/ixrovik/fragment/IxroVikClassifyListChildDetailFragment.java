/*
 * Shows a paged grid of books for one sub classify, opened as a child of the classify screen. The
 * sub classify comes either from newInstance or from the activity-scoped ClassifyViewModel, where
 * it is looked up by the parentIndex and index arguments whenever the observed list changes. The
 * first change also runs setupList, which wires the grid, click navigation, pull refresh and the
 * presenter. loadData then asks SubClassifyPresenter for pages of pageSize books, and onPageLoaded
 * appends them to bookList and feeds the adapter. Load failures go to the StateView on the first
 * page and to a toast on later pages.
 */
package cn.zenrevik.ixrovik.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter2.BaseRecyclerAdapter;
import app.adapter3.BookGridAdapter;
import app.callback2.BookPagedListCallback;
import app.callback2.CallbackHelper;
import app.callback2.ViewStateCallback;
import app.ui.decoration2.HeaderPaddingDecoration;
import app.ui.facade.UiBridge;
import app.log.LogManager;
import app.navigation.NavControllerProxy;
import app.presenter.SubClassifyPresenter;
import cn.zenrevik.kwmusiccar.ui.view.refresh.RefreshContract.RefreshListener;
import app.log2.LogReporter;
import app.layout.AutoAdaptHelper;
import app.layout.Metrics;
import app.layout.SupportRegistry;
import app.layout.ViewLifecycleListener;
import app.viewmodel.ClassifyViewModel;
import app.playback3.AutoFitGridRecyclerView;
import app.playback3.ToastUtil;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.util.ScreenInfo;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.ClassifyBean;
import cn.zenrevik.bean.SubClassifyBean;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.StateView;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.base.BaseOnlineListFragment;
import cn.zenrevik.kwmusiccar.ui.view.CommonScrollBar;
import cn.zenrevik.kwmusiccar.ui.view.KwGridLayoutManager;
import cn.zenrevik.kwmusiccar.ui.view.refresh.CommonRefreshLayout;
import cn.zenrevik.statistics.SourceType;

import java.util.ArrayList;
import java.util.List;

public class IxroVikClassifyListChildDetailFragment extends BaseOnlineListFragment<BookPagedListCallback, SubClassifyPresenter, BookBean>
        implements BookPagedListCallback, StateView.RetryListener, ViewStateCallback, ViewLifecycleListener {
    /**
     * -1 marks an unset position; onViewCreated overwrites both values from the arguments, where a
     * missing key reads as 0.
     */
    private int index = -1;
    private int parentIndex = -1;
    private StateView stateLayout;
    /**
     * Accumulates every loaded page; a refresh clears it before the new request is sent.
     */
    private List<BookBean> bookList = new ArrayList<>();
    /**
     * Number of books requested per page; a page shorter than this turns load-more off.
     */
    private int pageSize = 24;

    private CommonRefreshLayout refreshLayout;
    private CommonScrollBar scrollBar;
    private RecyclerView recyclerView;
    private BookGridAdapter adapter;

    private ClassifyViewModel classifyListViewModel;
    /**
     * newInstance stores this only as a field, not in the arguments, and classifyObserver may
     * replace it later; loadData sends no request while it is null.
     */
    private SubClassifyBean subClassifyBean;

    public IxroVikClassifyListChildDetailFragment() {
        setGroupLayoutRes(2131427788);
    }

    private void initRefresh() {
        refreshLayout.ensureLoadFooter();
        refreshLayout.setScrollBar(scrollBar);
        // Load-more asks for the next page and appends to the list, while refresh clears bookList
        // first.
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
     * Makes setupList run only once, so later list emissions do not add a second decoration,
     * adapter or listener.
     */
    boolean initialized = false;

    private final Observer<List<ClassifyBean>> classifyObserver = new Observer<List<ClassifyBean>>() {
        @Override
        public void onChanged(List<ClassifyBean> classifyBeanList) {
            // Both indices are bounds-checked; if either one is out of range, the bean given to
            // newInstance, if any, is kept.
            if (parentIndex >= 0 && parentIndex < classifyBeanList.size()) {
                List<SubClassifyBean> subBeanList = classifyBeanList.get(parentIndex).subClassifyBeanList;
                if (index >= 0 && index < subBeanList.size()) {
                    subClassifyBean = subBeanList.get(index);
                }
            }

            if (subClassifyBean != null) {
                LogManager.info("IxroVikClassifyListChildDetailFragment", String.valueOf(this) + " onChanged " + subClassifyBean.className + subClassifyBean.id);
            } else {
                LogManager.info("IxroVikClassifyListChildDetailFragment", String.valueOf(this) + " onChanged subClassifyBean is null ");
            }

            // setupList runs even when subClassifyBean is still null; in that case loadData only
            // logs and skips the request.
            setupList();
        }
    };

    private void setupList() {

        if (initialized)
            return;

        initialized = true;
        if (UiBridge.impl.isFullScreen()) {
            // Mirrors the left padding onto the right side before the auto-fit grid measures the
            // width.
            recyclerView.setPadding(recyclerView.getPaddingLeft(), recyclerView.getPaddingTop(), recyclerView.getPaddingLeft(), recyclerView.getPaddingBottom());
            int width = getResources().getDimensionPixelOffset(2131099744);
            int spacingX = (int) getResources().getDimension(2131099743);
            int spacingY = (int) getResources().getDimension(2131099746);
            // The auto-fit helper works out columns from the item width and spacings and reports a
            // size to applyItemSize, which makes the items square.
            new AutoFitGridRecyclerView(recyclerView, width, spacingX, spacingY, span -> applyItemSize(span));
        } else {
            boolean isPortrait = ScreenUtils.isPortraitMode();
            // Otherwise the grid has 3 columns in portrait and 4 in landscape, and the header
            // padding decoration uses that same span.
            int spanCount = getSpanCount(isPortrait);
            updateItemViewSize(spanCount, isPortrait);
            KwGridLayoutManager layoutManager = new KwGridLayoutManager(getContext(), spanCount, RecyclerView.VERTICAL, false);
            HeaderPaddingDecoration decoration = new HeaderPaddingDecoration(spanCount, (int) getResources().getDimension(2131100877), true);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.addItemDecoration(decoration);
        }

        recyclerView.setAdapter(adapter);
        adapter.setItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter adapter, int position) {
                // Only BookBean items open a page. The album detail receives the book parcel plus
                // this fragment's path with the book name appended, and the same path is reported
                // as OPEN_PAGE.
                if (adapter.getItem(position) instanceof BookBean) {
                    BookBean bean = (BookBean) adapter.getItem(position);
                    String title = SourceType.makeNoEmptyStr(bean.mName);
                    SourceType sourceType = SourceType.makeSourceTypeWithRoot(IxroVikClassifyListChildDetailFragment.this.getSourceType()).appendChild(title);
                    Bundle bundle = BaseKuwoFragment.createArguments(title, sourceType);
                    bundle.putParcelable("bookBean", bean);
                    NavControllerProxy.navigateTo(IxroVikAlbumDetailFragment.class, bundle);
                    LogReporter.reportCustomEvent(sourceType.generatePath(), "OPEN_PAGE");
                }
            }
        });

        // The presenter is attached last, after the list and the refresh listeners exist, so its
        // results have views to update.
        onRecyclerReady(recyclerView);
        initRefresh();
        presenter.attachView(this);
    }

    /**
     * The two indices go into the arguments Bundle, while the bean is set directly on the new
     * instance.
     */
    public static IxroVikClassifyListChildDetailFragment newInstance(String title, int parentIndex, int index, SourceType sourceType, SubClassifyBean subClassifyBean) {
        IxroVikClassifyListChildDetailFragment fragment = new IxroVikClassifyListChildDetailFragment();
        Bundle args = createArguments(title, sourceType);
        args.putInt("parentIndex", parentIndex);
        args.putInt("index", index);
        fragment.setArguments(args);
        fragment.subClassifyBean = subClassifyBean;
        return fragment;
    }

    /**
     * Only landscape with an existing adapter resizes the items. The available width is the
     * container's width once it has been laid out, and otherwise the screen width minus two
     * dimensions. One more dimension is then subtracted, and AutoAdaptHelper turns this width and
     * the span count into a width and height that are applied to every item.
     */
    private void updateItemViewSize(int spanCount, boolean isPortrait) {
        if (isPortrait) {
            return;
        }

        if (adapter == null) {
            return;
        }
        ViewGroup container = getContainer();
        int parentSize;
        if (container != null && container.getWidth() != 0) {
            parentSize = container.getWidth();
            LogManager.info("IxroVikClassifyListChildDetailFragment", "updateItemViewSize-parentSize:" + parentSize);
        } else {
            parentSize = ScreenInfo.getWidth() - getResources().getDimensionPixelSize(2131099772) -
                    getResources().getDimensionPixelSize(2131101122);
            LogManager.info("IxroVikClassifyListChildDetailFragment", "updateItemViewSize-[no parent width]-parentSize:" + parentSize);
        }

        float parentPadding = getResources().getDimensionPixelOffset(2131099776);
        final int finalContentWidth = parentSize - getResources().getDimensionPixelSize(2131100382);
        final int[] sizes = AutoAdaptHelper.calculateColumnWidths(new Metrics() {
            @Override
            public int getPadding() {
                return getResources().getDimensionPixelSize(AutoAdaptHelper.dimenRes);
            }

            @Override
            public int getMaxItems() {
                return (int) parentPadding;
            }

            @Override
            public int getSpanCount() {
                return finalContentWidth;
            }

            @Override
            public int getSpacing() {
                return spanCount;
            }

            @Override
            public float getScale() {
                return 1.f;
            }
        });

        LogManager.info("IxroVikClassifyListChildDetailFragment", "updateItemViewSize-w:" + sizes[0] + " h:" + sizes[1]);
        adapter.setItemSize(sizes[0], sizes[1]);
    }

    private int getSpanCount(boolean isPortrait) {
        return isPortrait ? 3 : 4;
    }

    /**
     * Called by the auto-fit grid; width and height are both set to the reported size.
     */
    private void applyItemSize(Integer itemSize) {
        adapter.setItemSize(itemSize, itemSize);
    }

    @Override
    public void onPageLoaded(KwList<BookBean> books) {
        super.onPageLoaded(books);
        // A null or empty page shows the empty state and turns load-more off.
        if (books == null || books.getSize() <= 0) {
            //没有数据时显示
            stateLayout.showEmptyWithIcon();
            refreshLayout.setLoadEnabled(false);
            return;
        }

        stateLayout.hideContent();


        refreshLayout.finishLoading(true);
        refreshLayout.finishRefreshing(true);
        List<BookBean> list = books.getList();
        bookList.addAll(list);
        // With pageSize 24, a full page of 24 keeps load-more on, while a page of 10 means there
        // are no more books and turns it off.
        if (books.getSize() < pageSize) {
            refreshLayout.setLoadEnabled(false);
        } else {
            refreshLayout.setLoadEnabled(true);
        }
        // The adapter always receives the whole accumulated list, not just the new page.
        adapter.setBooks(bookList);
    }

    @Override
    public void onDataChanged() {
    }

    @Override
    public void onLoadingProgress(int code) {
        // On the first page the refresh stops and the state view shows a network error for code 2,
        // empty for code 3 and a server error otherwise. Later pages keep the books already shown,
        // end the load footer and show a network-error toast.
        if (getPage() == 0) {
            refreshLayout.finishRefreshing(false);
            if (code == 2) {
                stateLayout.showNetworkErrorWithIcon();
            } else if (code == 3) {
                stateLayout.showEmptyWithIcon();
            } else {
                stateLayout.showServerErrorWithIcon();
            }
        } else {
            refreshLayout.finishLoading(false);
            ToastUtil.postDefaultShow("网络异常");
        }
    }

    @Override
    protected void updateLoginState(boolean isDeep) {
        super.updateLoginState(isDeep);
        // The null checks allow calls before onViewCreated; the adapter redraws so its items pick
        // up the new skin.
        if (adapter != null)
            adapter.notifyDataSetChanged();
        if (null != refreshLayout) {
            refreshLayout.setViewsEnabled(isDeep);
        }
        if (stateLayout != null) {
            stateLayout.applyTheme();
        }
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        LogManager.info("IxroVikClassifyListChildDetailFragment", getClass().getSimpleName() + "@" + getPageId() + " onFragmentPause");

        if (getView() != null) {
            // Moves focus to the root view when the page pauses.
            getView().requestFocus();
        }
    }

    @Override
    protected void loadData(boolean refresh) {
        super.loadData(refresh);
        // The page number is read after the base loadData runs and before bookList is cleared.
        int page = getPage();
        if (refresh) {
            bookList.clear();
        }
        if (subClassifyBean == null) {
            LogManager.error("IxroVikClassifyListChildDetailFragment", "loadData subClassifyBean is null");
            return;
        }
        presenter.loadSubClassify(subClassifyBean, page, pageSize);
    }

    @Override
    public void onRetry() {
        // Shows loading, then reloads starting from a cleared list.
        stateLayout.showLoading();
        loadData(true);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The observer is tied to the view lifecycle, so it stops at onDestroyView. LiveData
        // delivers the current list once the observer becomes active, which runs setupList if the
        // parent has already loaded.
        if ((getActivity() != null ? getActivity() : MainActivity.getMainActivity()) instanceof MainActivity) {
            classifyListViewModel = new ViewModelProvider(getActivity()).get(ClassifyViewModel.class);
            classifyListViewModel.getLiveData().observe(getViewLifecycleOwner(), classifyObserver);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (refreshLayout != null) {
            refreshLayout.release();
        }

        // Removing the observer again has no effect if the view lifecycle has already removed it.
        if (classifyListViewModel != null) {
            classifyListViewModel.getLiveData().removeObserver(classifyObserver);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in onViewCreated.
        SupportRegistry.unregister(this);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle intent = getArguments();
        if (intent != null) {
            // The indices are read here, so classifyObserver can find the bean only after the view
            // exists.
            index = intent.getInt("index");
            parentIndex = intent.getInt("parentIndex");
        }
        stateLayout = new StateView(view, this);
        stateLayout.showLoading();

        refreshLayout = (CommonRefreshLayout) view.findViewById(R.id.common_refresh);
        scrollBar = (CommonScrollBar) view.findViewById(R.id.scroll_bar);

        // The adapter is created here but attached to the recycler only in setupList.
        adapter = new BookGridAdapter(this);
        recyclerView = (RecyclerView) view.findViewById(R.id.common_recycler_layout);
        SupportRegistry.register(this);
    }

    @Override
    protected void onFragmentFirstVisible(Bundle bundle) {
        super.onFragmentFirstVisible(bundle);
    }

    @Override
    public void onPrepare() {
        CallbackHelper.dispatch(this);
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    protected SubClassifyPresenter createPresenter() {
        return new SubClassifyPresenter();
    }
}
