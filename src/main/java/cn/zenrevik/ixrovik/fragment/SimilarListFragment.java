/*
 * Shows a paged list of books similar to one book taken from the arguments, loaded through
 * SimilarBookPresenter. onCreate reads that book, onViewCreated builds the views, and
 * onFragmentFirstVisible attaches the presenter before it starts the first load. Pull-to-refresh
 * and load-more both go through loadPage, which moves currentPage. The presenter answers through
 * onSuccess or onLoadingProgress, which switch the state view and finish the refresh layout.
 * bookListener, passed to MessageBus under BOOK_FAVORITE, finds a changed book by id in the last
 * received list and updates its favorite mark in the adapter.
 */
package cn.zenrevik.ixrovik.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter2.BaseRecyclerAdapter;
import app.adapter3.BookListAdapter;
import app.message.MessageBus;
import app.message.MessageType;
import app.navigation.NavControllerProxy;
import app.navigation.PageBundles;
import app.playback3.ToastUtil;
import app.presenter.SimilarBookPresenter;
import app.skin.SkinManager;
import app.ui.decoration2.HeaderPaddingDecoration;
import app.userinfo.UserInfoHelper;

import cn.zenrevik.base.util.ViewBatchUtils;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.base.BaseMvpFragment;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.kwmusiccar.ui.StateView;
import cn.zenrevik.kwmusiccar.ui.view.CommonScrollBar;
import cn.zenrevik.kwmusiccar.ui.view.KwGridLayoutManager;
import cn.zenrevik.kwmusiccar.ui.view.refresh.CommonRefreshLayout;
import cn.zenrevik.statistics.SourceType;

import daldaro.BookCallback;

import app.callback2.BookListCallback;
import app.callback2.CallbackHelper;
import app.callback2.ViewStateCallback;

import cn.zenrevik.kwmusiccar.ui.view.refresh.RefreshContract.RefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is the presenter's view (BookListCallback), the StateView's retry target and a
 * ViewStateCallback, so the presenter, StateView and CallbackHelper all call back into this
 * instance.
 */
public class SimilarListFragment extends BaseMvpFragment<BookListCallback, SimilarBookPresenter> implements BookListCallback, StateView.RetryListener, ViewStateCallback {
    private RecyclerView recyclerView;
    private BookListAdapter adapter;
    private TextView titleView;
    private BookBean bookBean;
    private StateView statusView;
    /**
     * Last list received in onSuccess; it stays null until the first success, and bookListener
     * checks for that.
     */
    private List<BookBean> books;
    private List<ChapterBean> chapters = new ArrayList<>();
    private CommonScrollBar scrollBar;
    private CommonRefreshLayout refreshLayout;
    /**
     * Zero-based page index; 0 marks the first page, which onLoadingProgress uses to tell a
     * first-load failure from a load-more failure.
     */
    private int currentPage;
    private int pageSize;

    public SimilarListFragment() {
        super();
        this.currentPage = 0;
        // Number of books asked for in each presenter request.
        this.pageSize = 30;
        this.setGroupLayoutRes(2131427510);
    }

    /**
     * Must run after initView has assigned refreshLayout and scrollBar. Pull-to-refresh restarts
     * from page 0; load-more asks for the next page.
     */
    private void initRefresh() {
        this.refreshLayout.ensureLoadFooter();
        this.refreshLayout.setScrollBar(this.scrollBar);
        this.refreshLayout.setRefreshListener(new RefreshListener() {
            @Override
            public void onLoadMore() {
                SimilarListFragment.this.loadPage(false);
            }

            @Override
            public void onRefresh() {
                SimilarListFragment.this.loadPage(true);
            }
        });
    }

    private void initView(View view) {
        View backView = view.findViewById(2131231380);
        backView.setVisibility(View.GONE);
        this.titleView = (TextView) view.findViewById(2131231827);
        // The StateView gets this fragment as retry listener, so its retry action lands in
        // onRetry; it shows loading until the first result arrives.
        this.statusView = new StateView(view, this);
        this.statusView.showLoading();
        this.refreshLayout = (CommonRefreshLayout) view.findViewById(2131231566);
        this.scrollBar = (CommonScrollBar) view.findViewById(2131231669);
        this.recyclerView = (RecyclerView) view.findViewById(2131231562);
        KwGridLayoutManager manager = new KwGridLayoutManager(this.getContext(), 1, 1, false);
        HeaderPaddingDecoration divider = new HeaderPaddingDecoration(1, (int) this.getResources()
                .getDimension(2131100666));
        this.recyclerView.setLayoutManager(manager);
        this.recyclerView.addItemDecoration(divider);
        this.adapter = new BookListAdapter(this);
        this.recyclerView.setAdapter(this.adapter);
        // Hands the configured RecyclerView to the base class once its adapter is set.
        this.onRecyclerReady(this.recyclerView);
        this.adapter.setItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter adapter, int position) {
                // getItem returns an untyped item, so only BookBean rows open the detail page;
                // other clicks are ignored.
                if (adapter.getItem(position) instanceof BookBean) {
                    BookBean book = (BookBean) adapter.getItem(position);
                    String subStr = getResources().getString(2131755048);
                    // The detail page's source path is this fragment's source type with the string
                    // resource appended as a child; the same string becomes the detail page title.
                    SourceType sourceType = SourceType.makeSourceTypeWithRoot(getSourceType())
                            .appendChild(subStr);
                    Bundle bundle = BaseKuwoFragment.createArguments(subStr, sourceType);
                    bundle.putParcelable("bookBean", book);
                    NavControllerProxy.navigateTo(IxroVikAlbumDetailFragment.class, bundle);
                }

            }
        });
        this.adapter.setOnFavoriteListener(new BookListAdapter.OnFavoriteListener() {
            public void onFavoriteClick(int position) {
                // Collecting needs a local session; without one, only the login dialog is shown
                // and the presenter is not called.
                if (UserInfoHelper.hasLocalSession()) {
                    presenter.collectBook(adapter.getItem(position));
                } else {
                    DialogUtils.showLoginDialog(SimilarListFragment.this.getContext());
                }
            }
        });
        this.initRefresh();
        View alertView = view.findViewById(2131231117);
        ((ImageView) alertView).setImageDrawable(SkinManager.getInstance()
                .getDrawable(2131165991));
        // Applies skin colors at once, passing the skin's deep-mode flag as the isLogin argument.
        this.updateLoginState(SkinManager.getInstance()
                .isDeepMode());
    }

    /**
     * Refresh resets to page 0 and clears chapters; load-more adds one. For example, a first load
     * asks for page 0, then two load-mores ask for pages 1 and 2, each of pageSize 30. bookBean is
     * passed as read in onCreate.
     */
    private void loadPage(boolean refresh) {
        if (refresh) {
            this.currentPage = 0;
            this.chapters.clear();
        } else {
            this.currentPage += 1;
        }

        this.presenter.loadSimilarBooks(this.bookBean, this.currentPage, this.pageSize);
    }

    @Override
    public void onLoadingProgress(int errorCode) {
        // Failures on page 0 replace the content with a state screen: error code 2 gives the
        // network error, 3 the empty view, and any other code the server error. Failures on later
        // pages keep the list, end load-more with false and post a toast.
        if (this.currentPage == 0) {
            this.refreshLayout.finishRefreshing(false);
            if (errorCode == 2) {
                this.statusView.showNetworkErrorWithIcon();
            } else if (errorCode == 3) {
                this.statusView.showEmptyWithIcon();
            } else {
                this.statusView.showServerErrorWithIcon();
            }
        } else {
            this.refreshLayout.finishLoading(false);
            ToastUtil.postDefaultShow("网络异常");
        }
    }

    @Override
    protected void updateLoginState(boolean isLogin) {
        super.updateLoginState(isLogin);
        // The flag picks between two skin colors for the title.
        if (isLogin) {
            ViewBatchUtils.setTextColor(SkinManager.getInstance()
                    .getColor(2131034228), this.titleView);
        } else {
            ViewBatchUtils.setTextColor(SkinManager.getInstance()
                    .getColor(2131034578), this.titleView);
        }
        // adapter is null if this runs before initView; once it exists, it is told to rebind rows
        // so they pick up the new skin.
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onFragmentFirstVisible(Bundle bundle) {
        super.onFragmentFirstVisible(bundle);
        // The presenter needs its view attached before loadPage sends the first request.
        this.presenter.attachView(this);
        this.loadPage(true);
    }

    @Override
    public void onRetry() {
        // Retry from the state view shows loading again and restarts from page 0.
        this.statusView.showLoading();
        this.loadPage(true);
    }

    @Override
    public void onDataChanged() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (this.getArguments() != null) {
            Bundle bundle = this.getArguments();
            // bookBean is set only when the key is present; otherwise it stays null.
            if (bundle.containsKey("bookBean")) {
                this.bookBean = (BookBean) PageBundles.getBundleValue(bundle, "bookBean");
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // refreshLayout is null if the view was never created.
        if (this.refreshLayout != null) {
            this.refreshLayout.release();
        }
        MessageBus.getInstance()
                .postSticky(MessageType.BOOK_FAVORITE, this.bookListener);
    }

    @Override
    public void onSuccess(List<BookBean> books) {
        // Each result replaces the shown list rather than appending to it. A non-empty result
        // hides the state view, turns load-more off and ends the refresh.
        this.books = books;
        this.adapter.setBooks(books);
        if (books.size() > 0) {
            if (this.statusView != null) {
                this.statusView.hideContent();
            }

            this.refreshLayout.setLoadEnabled(false);
            this.refreshLayout.finishRefreshing(true);
        } else if (this.adapter != null && this.adapter.getItemCount() == 0) {
            if (this.statusView != null) {
                this.statusView.showEmptyWithIcon();
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.initView(view);
        // Runs after initView, because bookListener writes to the adapter that initView creates.
        MessageBus.getInstance()
                .post(MessageType.BOOK_FAVORITE, this.bookListener);
    }

    @Override
    protected SimilarBookPresenter createPresenter() {
        return new SimilarBookPresenter();
    }

    @Override
    public void onPrepare() {
        // Hands this fragment to CallbackHelper.dispatch when the view state reports it is
        // prepared.
        CallbackHelper.dispatch(this);
    }

    /**
     * Searches books from the start for the first entry with the same mBookId and sets that row's
     * favorite flag. For example, with ids [7, 9, 12] and an update for 9 with favorite true, the
     * call is setFavorite(1, true). It does nothing when books is null or no id matches.
     */
    BookCallback bookListener = new BookCallback() {
        @Override
        public void onBookUpdated(BookBean book, boolean favorite) {
            if (SimilarListFragment.this.books != null) {
                int index = -1;
                for (int i = 0; i < SimilarListFragment.this.books.size(); i++) {
                    BookBean item = SimilarListFragment.this.books.get(i);
                    if (item.mBookId == book.mBookId) {
                        index = i;
                        break;
                    }
                }
                if (index >= 0) {
                    if (favorite) {
                        SimilarListFragment.this.adapter.setFavorite(index, true);
                    } else {
                        SimilarListFragment.this.adapter.setFavorite(index, false);
                    }
                }
            }
        }

        @Override
        public void onBookRefresh() {

        }
    };
}
