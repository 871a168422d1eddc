/*
 * Shows a paged rank of books for one child tag of one tag, both taken from the arguments, through
 * TagChildPresenter. onViewCreated builds the list, attaches the presenter and loads page 1.
 * Pull-to-refresh clears the list and restarts at page 1, while load-more asks for the next page.
 * Each result is appended to books, and load-more stays on while the total from the server is
 * larger than the loaded count. A failed load-more steps pageNum back, so the next attempt asks
 * for the same page again.
 */
package cn.zenrevik.ixrovik.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter2.BaseRecyclerAdapter;
import app.adapter3.RankAdapter;
import app.log.LogManager;
import app.log2.LogReporter;
import app.navigation.NavControllerProxy;
import app.navigation.PageBundles;
import app.playback3.ToastUtil;
import app.presenter.TagChildPresenter;
import app.ui.decoration2.HeaderPaddingDecoration;

import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.bean.TSChildTagListInfo;
import cn.zenrevik.bean.TSTagInfo;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.base.BaseMvpFragment;
import cn.zenrevik.kwmusiccar.ui.StateView;
import cn.zenrevik.kwmusiccar.ui.view.CommonScrollBar;
import cn.zenrevik.kwmusiccar.ui.view.KwGridLayoutManager;
import cn.zenrevik.kwmusiccar.ui.view.refresh.CommonRefreshLayout;
import cn.zenrevik.statistics.SourceType;

import app.callback2.BookPageCallback;
import app.callback2.CallbackHelper;
import app.callback2.ViewStateCallback;

import cn.zenrevik.kwmusiccar.ui.view.refresh.RefreshContract.RefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the presenter's BookPageCallback, the StateView's retry target and a ViewStateCallback.
 */
public class TSRankListChildDetailFragment extends BaseMvpFragment<BookPageCallback, TagChildPresenter> implements BookPageCallback, StateView.RetryListener, ViewStateCallback {
    private StateView statusView;
    private RecyclerView recyclerView;
    private RankAdapter adapter;
    /**
     * Holds every page loaded since the last refresh; the whole list is handed to the adapter
     * after each page.
     */
    private List<BookBean> books;
    private int pageNum;
    private int pageSize;
    private CommonScrollBar scrollBar;
    private CommonRefreshLayout refreshLayout;
    private TSChildTagListInfo childTagInfo;
    private TSTagInfo tag;
    /**
     * Row to scroll to, read from the "select" argument.
     */
    private int selectPosition;
    private String logTag;

    public TSRankListChildDetailFragment() {
        this.logTag = "ArtistChildDetailFragment";
        this.books = new ArrayList<>();
        this.pageNum = 1;
        // Number of books asked for in each request.
        this.pageSize = 24;
        if (ScreenUtils.isPortraitMode()) {
            this.setGroupLayoutRes(2131427789);
        } else {
            this.setGroupLayoutRes(2131427788);
        }
    }

    /**
     * Must run after refreshLayout and scrollBar are found in onViewCreated.
     */
    private void initRefresh() {
        this.refreshLayout.ensureLoadFooter();
        this.refreshLayout.setScrollBar(this.scrollBar);
        this.refreshLayout.setRefreshListener(new RefreshListener() {
            @Override
            public void onLoadMore() {
                TSRankListChildDetailFragment.this.loadPage(false);
            }

            @Override
            public void onRefresh() {
                TSRankListChildDetailFragment.this.loadPage(true);
            }
        });
    }

    /**
     * Refresh resets to page 1 and clears books; load-more adds one. A request is sent only when
     * both the tag and the child tag were found in the arguments.
     */
    private void loadPage(boolean refresh) {
        if (refresh) {
            this.pageNum = 1;
            this.books.clear();
        } else {
            this.pageNum += 1;
        }

        if (this.tag != null && this.childTagInfo != null) {
            this.presenter.loadTagChildren(this.childTagInfo, this.tag.getId(), this.pageNum, this.pageSize);
        }
    }

    @Override
    public void onLoadingProgress(int errorCode) {
        // pages are counted from 1, so 1 is the first load
        if (this.pageNum == 1) {
            this.refreshLayout.finishRefreshing(false);
            // Error code 2 shows the network error view, 3 the empty view, and any other code the
            // server error view.
            if (errorCode == 2) {
                this.statusView.showNetworkErrorWithIcon();
            } else if (errorCode == 3) {
                this.statusView.showEmptyWithIcon();
            } else {
                this.statusView.showServerErrorWithIcon();
            }
        } else {
            // Undoes the increment from loadPage. For example, if page 3 fails, pageNum goes back
            // to 2, so the next load-more asks for page 3 again.
            this.pageNum -= 1;
            this.refreshLayout.finishLoading(false);
            ToastUtil.postDefaultShow("网络异常");
        }

    }

    @Override
    protected void updateLoginState(boolean isLogin) {
        super.updateLoginState(isLogin);
        // Rebinds rows so they pick up the new state, once the adapter exists.
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBookPageLoaded(KwList<BookBean> books) {
        if (this.childTagInfo != null) {
            LogManager.debug(this.logTag, "onSuccess tagName:" + this.childTagInfo.getName() + " id:" + this.childTagInfo.getId());
        }

        this.statusView.hideContent();
        // Both finish calls are made because the same callback answers refresh and load-more.
        this.refreshLayout.finishLoading(true);
        this.refreshLayout.finishRefreshing(true);
        List<BookBean> list = books.getList();
        this.books.addAll(list);
        // For example, with a total of 50: page 1 gives 24 < 50 and page 2 gives 48 < 50, so
        // load-more stays on; page 3 gives 50 and turns it off.
        if (this.books.size() < books.getTotal()) {
            this.refreshLayout.setLoadEnabled(true);
        } else {
            this.refreshLayout.setLoadEnabled(false);
        }

        this.adapter.setBooks(this.books);
        // selectPosition counts rows from 1, and 0 means no scroll. The scroll to row
        // selectPosition-1 is done only when the first page arrives.
        if (this.selectPosition > 0 && this.pageNum == 1) {
            this.recyclerView.scrollToPosition(this.selectPosition - 1);
        }

    }

    @Override
    public void onDataChanged() {

    }

    @Override
    public void onFragmentPause() {
        LogManager.error("kuwolog", this.getClass()
                .getSimpleName() + "@" + this.getPageId() + " onFragmentPause");
        if (this.getView() != null) {
            this.getView().requestFocus();
        }

    }

    @Override
    protected TagChildPresenter createPresenter() {
        return new TagChildPresenter();
    }

    @Override
    public void onFragmentResume() {

    }

    @Override
    public void onRetry() {
        this.statusView.showLoading();
        this.loadPage(true);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All three values are left at their defaults when there are no arguments; "select"
        // defaults to 0, which means no scroll.
        if (this.getArguments() != null) {
            this.tag = (TSTagInfo) PageBundles.getBundleValue(this.getArguments(), "tsTagInfo");
            this.childTagInfo = (TSChildTagListInfo) PageBundles.getBundleValue(this.getArguments(), "tSChildTagListInfo");
            this.selectPosition = PageBundles.getBundleInt(this.getArguments(), "select", 0);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // refreshLayout is null if the view was never created.
        if (this.refreshLayout != null) {
            this.refreshLayout.release();
        }

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // statusView, the adapter and the refresh layout are set up before loadPage, because the
        // presenter's callbacks use all three.
        this.statusView = new StateView(view, this);
        this.statusView.showLoading();
        this.recyclerView = (RecyclerView) view.findViewById(2131231560);
        this.refreshLayout = (CommonRefreshLayout) view.findViewById(2131231566);
        this.scrollBar = (CommonScrollBar) view.findViewById(2131231669);
        KwGridLayoutManager manager = new KwGridLayoutManager(this.getContext(), 1, 1, false);
        HeaderPaddingDecoration divider = new HeaderPaddingDecoration(4, (int) this.getResources()
                .getDimension(2131100877), true);
        this.recyclerView.setLayoutManager(manager);
        this.recyclerView.addItemDecoration(divider);
        this.adapter = new RankAdapter(this);
        this.recyclerView.setAdapter(this.adapter);
        this.adapter.setItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter adapter, int position) {
                // Only BookBean rows react. The detail page gets the non-empty book name as title
                // and a source path of this fragment's root plus that name, and the same path is
                // reported as OPEN_PAGE.
                if (adapter.getItem(position) instanceof BookBean) {
                    BookBean book = (BookBean) adapter.getItem(position);
                    String title = SourceType.makeNoEmptyStr(book.mName);
                    SourceType sourceType = SourceType.makeSourceTypeWithRoot(TSRankListChildDetailFragment.this.getSourceType())
                            .appendChild(title);
                    Bundle bundle = BaseKuwoFragment.createArguments(title, sourceType);
                    bundle.putParcelable("bookBean", book);
                    NavControllerProxy.navigateTo(IxroVikAlbumDetailFragment.class, bundle);
                    String sourceTypePath = sourceType.generatePath();
                    LogReporter.reportCustomEvent(sourceTypePath, "OPEN_PAGE");
                }

            }
        });
        this.onRecyclerReady(this.recyclerView);
        this.initRefresh();
        // Attached before the first loadPage, so the presenter has a view to answer.
        this.presenter.attachView(this);
        this.loadPage(true);
        if (this.childTagInfo != null) {
            LogManager.debug(this.logTag, "onViewCreated tagName:" + this.childTagInfo.getName() + " id:" + this.childTagInfo.getId());
        }

    }

    @Override
    protected void onFragmentFirstVisible(Bundle bundle) {
        super.onFragmentFirstVisible(bundle);
    }

    @Override
    public void onPrepare() {
        // Hands this fragment to CallbackHelper.dispatch when the view state reports it is
        // prepared.
        CallbackHelper.dispatch(this);
    }
}
