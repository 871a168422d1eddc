/*
 * Shows paged program search results for the text in a SearchBoxView, loading pages through
 * SearchResultRequest and reacting to its onSuccess and onError2 callbacks. The constructor
 * inflates the layout, binds views, creates the requester, registers listeners and requests the
 * first page. Both loadMore and refresh pass through checkNetwork, which refuses while
 * requestFinished is false, so only one request is pending at a time; both callbacks set it back
 * to true. The offset field is the paging cursor, and albumList is the list the adapter shows.
 * Scrolling to the last row starts a tail refresh that calls loadMore.
 */
package cn.zenrevik.kwmusiccar.ui.search.view;

import android.app.Activity;
import android.support.constraint.Group;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import cn.zenrevik.kwmusiccar.account.AccountManager2;
import cn.zenrevik.kwmusiccar.net.network.bean.AlbumSearchResultBean;
import cn.zenrevik.kwmusiccar.net.network.bean.SearchProgramResponseBean;
import cn.zenrevik.kwmusiccar.net.network.bean.ServerErrorMessage;
import cn.zenrevik.kwmusiccar.play.PlayerController2;
import cn.zenrevik.kwmusiccar.search.ISearchBoxContract;
import cn.zenrevik.kwmusiccar.ui.ErrorToaster;
import cn.zenrevik.kwmusiccar.ui.R;
import cn.zenrevik.kwmusiccar.ui.search.adapter.SearchResultAdapter2;
import cn.zenrevik.kwmusiccar.ui.search.presenter.SearchResultRequest;
import cn.zenrevik.kwmusiccar.ui.widget.ListScrollUtil;
import cn.zenrevik.kwmusiccar.ui.widget.pager.RecyclerViewRefresher;
import cn.zenrevik.kwmusiccar.ui.widget.pager.RefreshView;
import cn.zenrevik.kwmusiccar.utils.ToastUtil2;
import cn.zenrevik.kwmusiccar.utils.Logger2;

import com.tencent.taes.util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

public class ProgramSearchResultView extends LinearLayout implements ISearchBoxContract.SearchLoadCallback<SearchProgramResponseBean> {
    private static final String TAG = "ProgramSearchResultView";
    protected Activity activity;
    protected RecyclerView recyclerView;
    protected Group noDataGroup;
    protected Group noNetworkGroup;
    protected Button retryButton;
    protected RecyclerViewRefresher refresher;
    protected ProgressBar progressBar;
    protected LinearLayoutManager layoutManager;

    /**
     * Count of results appended so far, sent as the start position of the next page request; zero
     * marks the first page, which changes how loading and offline states are shown.
     */
    protected int offset;
    /**
     * List size just before the latest page was appended; it becomes the scroll target so the view
     * lands on the first new row.
     */
    private int previousSize;

    protected SearchResultRequest requester;
    protected SearchBoxView searchBox;
    /**
     * Gate read by checkNetwork: loadMore and refresh set it false before sending, and onSuccess
     * and onError2 set it back to true, so a second request cannot start while one is pending.
     */
    protected boolean requestFinished = true;// 判断请求是否结束
    /**
     * The same list instance is handed to the adapter in getAdapter, so this code changes it in
     * place and then calls notifyDataSetChanged rather than replacing it.
     */
    protected List<AlbumSearchResultBean> albumList = new ArrayList<>();
    private RetryListener retryListener;
    protected ClearTextListener clearTextListener;
    /**
     * Registered with the player in initListeners and removed in release; apart from logging, its
     * one effect is to redraw every row when playback starts or stops.
     */
    protected PlayerController2.PlaybackListener playListener = new PlayerController2.PlaybackListener() {
        @Override
        public void onBufferingEnd() {
            Logger2.log(TAG, "mOnPlayListener onBufferingEnd");
        }

        @Override
        public void onBufferingStart() {
            Logger2.log(TAG, "mOnPlayListener onBufferingStart");
        }

        @Override
        public void onError(int what, String msg) {
            Logger2.log(TAG, "mOnPlayListener onError code: " + what + ", msg: " + msg);
        }

        @Override
        public void updateProgress(long progress, long max) {

        }

        @Override
        public void play(boolean isPlaying) {
            Logger2.log(TAG, "mOnPlayListener play flag: " + isPlaying);
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    };

    /**
     * The steps run in a fixed order: the layout must be inflated before views are looked up, and
     * the requester and views must exist before the first request is sent.
     */
    public ProgramSearchResultView(Activity activity, SearchBoxView searchBox) {
        super(activity, null);
        this.activity = activity;
        this.searchBox = searchBox;
        initLayout();
        initViews();
        initRequester();
        initListeners();

        // Requests the first page right away, using whatever text the search box holds at
        // construction time.
        loadMore();
    }

    protected void loadMore() {
        if (!checkNetwork()) {
            return;
        }
        // 进入加载，这段时间不给刷新
        requestFinished = false;
        // Only the first page shows the full-screen spinner and hides the placeholders; later
        // pages are shown through the refresher's tail view.
        if (offset == 0) {
            progressBar.setVisibility(View.VISIBLE);
            noDataGroup.setVisibility(View.GONE);
            noNetworkGroup.setVisibility(View.GONE);
        }
        // The current offset is the start position, so each call asks for the page right after
        // what is already listed.
        requester.search(AccountManager2.getInstance().getUserId(), offset, searchBox.getText().toString());
    }

    protected void initRequester() {
        // Registers this view as the callback, so responses arrive in onSuccess or onError2.
        requester = new SearchResultRequest(this, "program");
    }

    protected void initLayout() {
        LayoutInflater.from(activity).inflate(R.layout.search_result_program, this);
    }

    protected void initListeners() {
        PlayerController2.getInstance().addPlayListener(playListener);
        // The retry button does not reload by itself; it only forwards the click to the listener
        // set with setNoNetworkRetryListener, if any.
        retryButton.setOnClickListener(v -> {
            Logger2.log(TAG, "mBtnRetry clicked");
            if (retryListener != null) {
                retryListener.onRetry();
            }
        });

        // The search box holds a single clear listener, so this replaces any listener set on it
        // earlier and forwards clears to the one given to this view's setOnClearTextListener.
        searchBox.setOnClearTextListener(() -> {
            if (clearTextListener != null) {
                clearTextListener.onClearText();
            }
        });
    }

    protected void initRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.second_pager_recycler_view);
        // With no item animator, the full-list notifyDataSetChanged calls used throughout redraw
        // rows without change animations.
        recyclerView.setItemAnimator(null);
        layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new LoadMoreScrollListener());
        recyclerView.setAdapter(getAdapter());
    }

    protected void initRefresher() {
        refresher = (RecyclerViewRefresher) findViewById(R.id.second_pager_refresher_view);
        RefreshView tailView = new RefreshView(activity);
        RefreshView headView = new RefreshView(activity);
        refresher.setTailRefreshView(tailView);
        refresher.setHeadRefreshView(headView);
        refresher.setIsHorizontal(false);
        // Head refresh stays off; tail refresh stays disabled until onSuccess receives a page
        // while more results remain.
        refresher.setEnableHeadRefresh(false);
        refresher.setRefreshEnable(false);
        refresher.setRefreshListener(new RefreshListener());
    }

    protected RecyclerView.Adapter getAdapter() {
        return new SearchResultAdapter2(activity, searchBox, albumList);
    }

    public RecyclerView getmRecyclerView() {
        return recyclerView;
    }

    protected void initViews() {
        noDataGroup = (Group) findViewById(R.id.no_data_group);
        noNetworkGroup = (Group) findViewById(R.id.no_network_group);
        retryButton = (Button) findViewById(R.id.second_fragment_retry_button);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // refresher
        initRefresher();
        // recyclerView
        initRecyclerView();
    }

    /**
     * Reloads only when nothing is listed, leaving an existing result list and its scroll position
     * untouched.
     */
    public void refreshIfEmpty() {
        if (albumList == null || albumList.isEmpty()) {
            refresh();
        }
    }

    /**
     * Undoes the addPlayListener call made in initListeners.
     */
    public void release() {
        PlayerController2.getInstance().removePlayListener(playListener);
    }

    public void refresh() {
        // Offset is reset only after the network check, so a refused refresh keeps the current
        // paging position.
        if (!checkNetwork()) {
            return;
        }
        offset = 0;
        albumList.clear();
        // Notifying before the request lets the emptied list show while the first page loads.
        recyclerView.getAdapter().notifyDataSetChanged();
        // 进入加载，这段时间不给刷新
        requestFinished = false;
        progressBar.setVisibility(View.VISIBLE);
        noDataGroup.setVisibility(View.GONE);
        noNetworkGroup.setVisibility(View.GONE);
        requester.search(AccountManager2.getInstance().getUserId(), offset, searchBox.getText().toString());
    }

    public void setNoNetworkRetryListener(RetryListener retryListener) {
        this.retryListener = retryListener;
    }

    public void setOnClearTextListener(ClearTextListener clearTextListener) {
        this.clearTextListener = clearTextListener;
    }

    /**
     * On scroll idle, starts a tail refresh when the last adapter item is fully visible and the
     * first fully visible item is not position 0; a list short enough to fit on screen, where
     * position 0 is also fully visible, therefore never loads more by scrolling.
     */
    protected class LoadMoreScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            Logger2.log(TAG, " addOnScrollListener ");
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                int first = layoutManager.findFirstCompletelyVisibleItemPosition();
                Logger2.log(TAG, " addOnScrollListener first = " + first);
                if (layoutManager.findLastCompletelyVisibleItemPosition() == recyclerView.getAdapter().getItemCount() - 1 && first != 0) {
                    if (refresher != null) {
                        refresher.startTailRefresh();
                    }
                }
            }
        }
    }

    protected class RefreshListener implements RecyclerViewRefresher.RefreshListener {
        @Override
        public void onTailRefreshStart() {
            Logger2.log(TAG, "onTailRefreshStart");
            // A visible spinner means the first page is still loading, so the tail refresh is
            // closed at once instead of sending a second request.
            if (progressBar.getVisibility() == View.VISIBLE) {
                refresher.endTailRefresh();
            } else {
                loadMore();
            }
        }

        @Override
        public void onHeadRefreshCancel() {
            Logger2.log(TAG, "onHeadRefreshCancel");
        }

        @Override
        public void onTailRefreshCancel() {
            Logger2.log(TAG, "onTailRefreshCancel");
        }

        @Override
        public void onHeadRefreshStart() {
            Logger2.log(TAG, "onHeadRefreshStart");
        }
    }

    /**
     * Returns true only when no request is pending and the device is connected. A pending request
     * is refused without any UI change. Offline on the first page shows the no-network placeholder
     * if the list is empty, otherwise a toast; offline on a later page also closes the tail
     * refresh so its indicator stops.
     */
    protected boolean checkNetwork() {
        if (!requestFinished) {
            // 在请求接口，不做网络处理
            Logger2.log(TAG, "mHttpRequestHasFinished=" + requestFinished);
            return false;
        }
        if (!NetworkUtils.isNetworkConnected(getContext())) {
            if (offset == 0) {
                // 第一次加载，根据lists不可以判空
                if (albumList == null || albumList.isEmpty()) {
                    noNetworkGroup.setVisibility(View.VISIBLE);
                    noDataGroup.setVisibility(View.GONE);
                } else {
                    noNetworkGroup.setVisibility(View.GONE);
                    ToastUtil2.showToast(getContext(), getResources().getString(R.string.net_error));
                }
            } else {
                noNetworkGroup.setVisibility(View.GONE);
                refresher.endTailRefresh();
                ToastUtil2.showToast(getContext(), getResources().getString(R.string.net_error));
            }
            return false;
        }
        return true;
    }

    @Override
    public void onSuccess(SearchProgramResponseBean value) {
        progressBar.setVisibility(View.GONE);
        refresher.endTailRefresh();
        // A null response is handled like an empty first page: the list is cleared and the no-data
        // placeholder shown.
        if (value == null) {
            albumList.clear();
            recyclerView.getAdapter().notifyDataSetChanged();
            noDataGroup.setVisibility(View.VISIBLE);
            noNetworkGroup.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            requestFinished = true;
            return;
        } else {
            if (value.isSuccess()) {
                List<AlbumSearchResultBean> albumListTemp = value.getAlbumlist();
                int total = value.getTotal();
                // isResultEmpty holds only while offset is zero, so an empty later page skips this
                // branch and leaves the existing list in place.
                if (isResultEmpty(albumListTemp)) {
                    albumList.clear();
                    recyclerView.getAdapter().notifyDataSetChanged();
                    noDataGroup.setVisibility(View.VISIBLE);
                    noNetworkGroup.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                } else {
                    // Example: with total 25 and offset 20, a page of 5 is appended and offset
                    // moves to 25. The next tail refresh sends offset 25; hasMore is then false
                    // and reachedTotal true, so only the end-of-list toast appears.
                    if (hasMore(albumListTemp, total)) {
                        previousSize = albumList.size();
                        // Tail refresh is turned on here the first time a page arrives while
                        // results remain.
                        refresher.setRefreshEnable(true);
                        offset += albumListTemp.size();
                        albumList.addAll(albumListTemp);
                        recyclerView.getAdapter().notifyDataSetChanged();
                        noNetworkGroup.setVisibility(View.GONE);
                        noDataGroup.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        // 滑动到指定的位置，用新加载的几条中第一条为准
                        ListScrollUtil.scrollToPosition(previousSize, layoutManager, recyclerView);
                    } else {
                        // When offset is below total but the page came back empty, neither branch
                        // runs and the list is left as it was.
                        if (reachedTotal(total)) {
                            // 已加载到尾部
                            noNetworkGroup.setVisibility(View.GONE);
                            noDataGroup.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            ToastUtil2.showToast(getContext(), getResources().getString(R.string.already_tail));
                        }
                    }
                }
            } else {
                // 服务器:请求错误
                noNetworkGroup.setVisibility(View.GONE);
                noDataGroup.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                // The server's error code, message and toast fields are passed on unchanged for
                // ErrorToaster to display.
                ServerErrorMessage errorMessage = new ServerErrorMessage(value.getErrcode(), value.getErrMsg(), value.getToastType(), value.getToast());
                ErrorToaster.showServerError(TAG, getContext(), 20002, errorMessage);
            }
        }
        // Reopens the gate for each non-null path; the null path above does the same before
        // returning.
        requestFinished = true;
    }

    @Override
    public void onError2(Throwable e) {
        progressBar.setVisibility(View.GONE);
        refresher.endTailRefresh();
        e.printStackTrace();
        Logger2.log(TAG, "RequestOnError=" + e.getMessage());
        // 没网的时候显示异常
        if (albumList == null || albumList.isEmpty()) {
            noNetworkGroup.setVisibility(View.VISIBLE);
            noDataGroup.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
        } else {
            ToastUtil2.showToast(getContext(), getResources().getString(R.string.net_error));
        }
        requestFinished = true;
    }

    /**
     * These three checks read the current offset, so onSuccess calls them before adding the new
     * page to it.
     */
    protected boolean isResultEmpty(List<AlbumSearchResultBean> listTemp) {
        return offset == 0 && (listTemp == null || listTemp.isEmpty());
    }

    protected boolean hasMore(List<AlbumSearchResultBean> listTemp, int total) {
        return offset < total && listTemp != null && !listTemp.isEmpty();
    }

    protected boolean reachedTotal(int total) {
        return offset >= total;
    }
}
