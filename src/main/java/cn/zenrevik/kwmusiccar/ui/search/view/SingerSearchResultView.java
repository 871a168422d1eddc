/*
 * Shows singer search results as a vertical list that loads page by page, using the number of rows
 * already received as the request offset. The constructor builds the views, creates a "singer"
 * SearchResultRequest and sends the first request. Each request passes the user id, the offset and
 * the search box text, and results come back through onSuccess or onError2. Those callbacks switch
 * between the no-data group, the no-network group and the list. The requestFinished flag, checked
 * in checkNetwork, refuses a new request while one is outstanding. Scrolling so the last row is
 * fully visible starts a tail refresh, which asks for the next page.
 */
package cn.zenrevik.kwmusiccar.ui.search.view;

import android.app.Activity;
import android.support.constraint.Group;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import cn.zenrevik.kwmusiccar.account.AccountManager2;
import cn.zenrevik.kwmusiccar.net.network.bean.SearchSingerResponseBean;
import cn.zenrevik.kwmusiccar.net.network.bean.ServerErrorMessage;
import cn.zenrevik.kwmusiccar.net.network.bean.SingerItemBean;
import cn.zenrevik.kwmusiccar.play.PlayerController2;
import cn.zenrevik.kwmusiccar.search.ISearchBoxContract;
import cn.zenrevik.kwmusiccar.ui.ErrorToaster;
import cn.zenrevik.kwmusiccar.ui.R;
import cn.zenrevik.kwmusiccar.ui.search.adapter.SingerResultAdapter;
import cn.zenrevik.kwmusiccar.ui.search.presenter.SearchResultRequest;
import cn.zenrevik.kwmusiccar.ui.widget.ListScrollUtil;
import cn.zenrevik.kwmusiccar.ui.widget.pager.RecyclerViewRefresher;
import cn.zenrevik.kwmusiccar.ui.widget.pager.RefreshView;
import cn.zenrevik.kwmusiccar.utils.Logger2;
import cn.zenrevik.kwmusiccar.utils.ToastUtil2;

import com.tencent.taes.util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

public class SingerSearchResultView extends LinearLayout implements ISearchBoxContract.SearchLoadCallback<SearchSingerResponseBean> {

    private static final String TAG = "SingerSearchResultView";

    protected Activity activity;
    protected Group noDataGroup;
    protected Group noNetworkGroup;
    protected Button retryButton;
    protected RecyclerView recyclerView;
    protected LinearLayoutManager layoutManager;
    protected RecyclerViewRefresher refresher;
    protected SearchBoxView searchBox;
    protected ClearTextListener clearTextListener;
    protected ProgressBar progressBar;

    /**
     * Count of rows received so far, sent as the start of the next request; for example, two pages
     * of 20 give an offset of 40.
     */
    protected int offset;
    /**
     * List size before the newest page was appended, so the view can scroll to the first new row.
     */
    private int lastCount;
    private SearchResultRequest requester;
    private RetryListener retryListener;
    /**
     * True when no request is outstanding; set false just before requester.search and back to true
     * in both callbacks.
     */
    private boolean requestFinished = true;
    /**
     * The same list object is handed to the adapter in getAdapter, so every change here must be
     * followed by notifyDataSetChanged.
     */
    private List<SingerItemBean> singerList = new ArrayList<>();

    /**
     * The order matters: requestSearch touches the progress bar, groups and refresher, and
     * bindListeners uses the retry button, so the views must be found before either runs.
     */
    public SingerSearchResultView(Activity activity, SearchBoxView searchBox) {
        super(activity, null);
        this.activity = activity;
        this.searchBox = searchBox;
        inflateLayout();
        findViews();
        createRequester();
        bindListeners();
        requestSearch();
    }

    @Override
    public void onSuccess(SearchSingerResponseBean response) {
        progressBar.setVisibility(View.GONE);
        // The footer is stopped first so it ends in every outcome, including the failure branches.
        refresher.endTailRefresh();
        if (response == null) {
            singerList.clear();
            recyclerView.getAdapter().notifyDataSetChanged();
            noDataGroup.setVisibility(View.VISIBLE);
            noNetworkGroup.setVisibility(View.GONE);
            recyclerView.setVisibility(GONE);
            requestFinished = true;
            return;
        } else if (response.isSuccess()) {
            List<SingerItemBean> searchItems = response.getSingerList();
            int total = response.getTotal();
            if (isResultEmpty(searchItems)) {
                singerList.clear();
                recyclerView.getAdapter().notifyDataSetChanged();
                noDataGroup.setVisibility(View.VISIBLE);
                noNetworkGroup.setVisibility(View.GONE);
                recyclerView.setVisibility(GONE);
            } else if (hasMore(searchItems, total)) {
                lastCount = singerList.size();
                // Tail loading stays disabled from initRefresher until a page with rows has
                // arrived.
                refresher.setRefreshEnable(true);
                offset += searchItems.size();
                singerList.addAll(searchItems);
                recyclerView.getAdapter().notifyDataSetChanged();
                noNetworkGroup.setVisibility(View.GONE);
                noDataGroup.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                ListScrollUtil.scrollToPosition(lastCount, layoutManager, recyclerView);
            } else if (reachedTotal(total)) {
                noNetworkGroup.setVisibility(View.GONE);
                noDataGroup.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                ToastUtil2.show(getContext(), getResources().getString(R.string.already_tail));
            }
        } else {
            // A server-side failure keeps any rows already shown and only reports the error
            // through ErrorToaster, passing the response's code, message and toast fields.
            noNetworkGroup.setVisibility(View.GONE);
            noDataGroup.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            ServerErrorMessage errorMessage = new ServerErrorMessage(response.getErrcode(), response.getErrMsg(),response.getToastType(), response.getToast());
            ErrorToaster.showServerError(TAG, this.getContext(), 20002, errorMessage);
        }
        // The early return for a null response above resets the flag itself.
        requestFinished = true;
    }

    @Override
    public void onError2(Throwable throwable) {
        progressBar.setVisibility(View.GONE);
        refresher.endTailRefresh();
        throwable.printStackTrace();
        Logger2.debug(TAG, "RequestOnError=" + throwable.getMessage());
        if (singerList == null || singerList.isEmpty()) {
            noNetworkGroup.setVisibility(View.VISIBLE);
            noDataGroup.setVisibility(View.GONE);
            recyclerView.setVisibility(GONE);
        } else {
            ToastUtil2.show(getContext(), getResources().getString(R.string.net_error));
        }
        requestFinished = true;
    }

    public void refreshSearch() {
        // Offset is reset together with the list, after the network check, so a refused refresh
        // keeps the offset matching the rows on screen.
        if (!checkNetwork()){
            return;
        }
        // Unlike requestSearch, a refresh always discards the shown rows and shows the centre
        // progress bar.
        offset = 0;
        singerList.clear();
        recyclerView.getAdapter().notifyDataSetChanged();
        requestFinished = false;
        progressBar.setVisibility(View.VISIBLE);
        noDataGroup.setVisibility(View.GONE);
        noNetworkGroup.setVisibility(View.GONE);
        requester.search(AccountManager2.getInstance().getUserId(), offset, searchBox.getText().toString());
    }

    /**
     * Starts a new search only when no rows are held, so rows already on screen are not reloaded.
     */
    public void resumeIfEmpty() {
        if (singerList == null || singerList.isEmpty()) {
            refreshSearch();
        }
    }


    protected boolean isResultEmpty(List<SingerItemBean> searchItems) {
        // Only an empty first page counts as no data; an empty later page falls through to
        // reachedTotal.
        return offset == 0 && (searchItems == null || searchItems.isEmpty());
    }

    protected boolean hasMore(List<SingerItemBean> searchItems, int total) {
        // More is appended only while the offset is below the server total and the page has rows.
        return offset < total && searchItems != null && !searchItems.isEmpty();
    }

    protected boolean reachedTotal(int total) {
        return offset >= total;
    }

    public void unregisterPlayListener() {
        // Removes the listener added in bindListeners; the player controller instance keeps it
        // until this is called.
        PlayerController2.getInstance().removePlayListener(playListener);
    }

    /**
     * The centre progress bar is shown only for the first page; later pages rely on the tail
     * refresh footer.
     */
    protected void requestSearch() {
        if (!checkNetwork()){
            return;
        }

        requestFinished = false;
        if (offset == 0) {
            progressBar.setVisibility(View.VISIBLE);
            noDataGroup.setVisibility(View.GONE);
            noNetworkGroup.setVisibility(View.GONE);
        }
        requester.search(AccountManager2.getInstance().getUserId(), offset, searchBox.getText().toString());
    }

    protected void inflateLayout() {
        LayoutInflater.from(activity).inflate(R.layout.search_result_program, this);
    }

    protected void bindListeners() {
        PlayerController2.getInstance().addPlayListener(playListener);
        // The button only forwards to the listener set through setNoNetworkRetryListener; it sends
        // no request itself.
        retryButton.setOnClickListener(view -> { // view will not be used
            Logger2.debug(TAG, "mBtnRetry clicked");
            if (retryListener != null) {
                retryListener.onRetry();
            }
        });
        // Clearing the box is passed on to the listener set through setOnClearTextListener, if
        // any.
        searchBox.setOnClearTextListener(() -> {
            if (clearTextListener != null) {
                clearTextListener.onClearText();
            }
        });
    }

    protected void findViews() {
        noDataGroup = findViewById(R.id.no_data_group);
        noNetworkGroup = findViewById(R.id.no_network_group);
        retryButton = findViewById(R.id.second_fragment_retry_button);
        progressBar = findViewById(R.id.progressBar);
        // The refresher is found before the list is set up, because the list's scroll listener
        // starts tail refreshes on it.
        initRefresher();
        initRecyclerView();
    }

    protected void createRequester() {
        requester = new SearchResultRequest(this, "singer");
    }


    protected void initRecyclerView() {
        recyclerView = findViewById(R.id.second_pager_recycler_view);
        // With no item animator, the frequent notifyDataSetChanged calls redraw rows without
        // change animations.
        recyclerView.setItemAnimator(null);
        layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new LoadMoreScrollListener());
        recyclerView.setAdapter(getAdapter());
    }

    protected void initRefresher() {
        refresher = findViewById(R.id.second_pager_refresher_view);
        RefreshView refreshViewFoot = new RefreshView(activity);
        RefreshView refreshViewHead = new RefreshView(activity);
        refresher.setTailRefreshView(refreshViewFoot);
        refresher.setHeadRefreshView(refreshViewHead);
        refresher.setIsHorizontal(false);
        // Pull-from-top refresh is never used; new searches go through refreshSearch instead.
        refresher.setEnableHeadRefresh(false);
        refresher.setRefreshEnable(false);
        refresher.setRefreshListener(new TailRefreshListener());
    }

    protected RecyclerView.Adapter getAdapter() {
        // Each call builds a new adapter over the shared singerList.
        return new SingerResultAdapter(activity, searchBox, singerList);
    }

    public RecyclerView getmRecyclerView() {
        return recyclerView;
    }

    public void setNoNetworkRetryListener(RetryListener l) {
        retryListener = l;
    }

    public void setOnClearTextListener(ClearTextListener listener) {
        this.clearTextListener = listener;
    }

    protected PlayerController2.PlaybackListener playListener = new PlayerController2.PlaybackListener() {
        @Override
        public void onError(int code, String reason) {
            Logger2.debug(TAG, "mOnPlayListener onError code: " + code + ", msg: " + reason);
        }

        @Override
        public void onBufferingStart() {
            Logger2.debug(TAG, "mOnPlayListener onBufferingStart");
        }

        @Override
        public void onBufferingEnd() {
            Logger2.debug(TAG, "mOnPlayListener onBufferingEnd");
        }

        @Override
        public void updateProgress(long cur, long total) {

        }

        @Override
        public void play(boolean isPlaying) {
            Logger2.debug(TAG, "mOnPlayListener play flag: " + isPlaying);
            // Any change in playback state redraws every row, so the adapter can reflect the
            // current play state.
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    };

    protected class LoadMoreScrollListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            Logger2.debug(TAG, " addOnScrollListener ");
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                int first = layoutManager.findFirstCompletelyVisibleItemPosition();
                Logger2.debug(TAG, " addOnScrollListener first = " + first);
                // A load is started only when the list is idle, its last row is fully visible and
                // its first row is not. If all rows fit on screen, the first visible position is 0
                // and nothing loads.
                if (first != 0
                        && layoutManager.findLastCompletelyVisibleItemPosition() == recyclerView.getAdapter()
                        .getItemCount() - 1) {
                    if (refresher != null) {
                        refresher.startTailRefresh();
                    }
                }
            }
        }
    }

    protected class TailRefreshListener implements RecyclerViewRefresher.RefreshListener {
        @Override
        public void onTailRefreshStart() {
            Logger2.debug(TAG, "onTailRefreshStart");
            // A visible centre progress bar means a first-page load is running, so the footer is
            // closed instead of sending a second request.
            if(progressBar.getVisibility() == View.VISIBLE){
                refresher.endTailRefresh();
            }else{
                requestSearch();
            }
        }

        @Override
        public void onTailRefreshComplete() {
            Logger2.debug(TAG, "onTailRefreshCancel");
        }

        @Override
        public void onHeadRefreshStart() {
            Logger2.debug(TAG, "onHeadRefreshStart");
        }

        @Override
        public void onHeadRefreshComplete() {
            Logger2.debug(TAG, "onHeadRefreshCancel");
        }
    }

    /**
     * Returns false when a request is outstanding or the device is offline, and updates the UI for
     * the offline case. On the first page with no rows it shows the no-network group. On the first
     * page with rows it shows a toast. On a later page it closes the tail footer and shows a
     * toast.
     */
    protected boolean checkNetwork() {
        if (!requestFinished) {
            Logger2.debug(TAG, "mHttpRequestHasFinished=" + requestFinished);
            return false;
        }

        if (!NetworkUtils.isNetworkConnected(getContext())) {
            if (offset == 0) {
                if (singerList == null || singerList.isEmpty()) {
                    noNetworkGroup.setVisibility(View.VISIBLE);
                    noDataGroup.setVisibility(View.GONE);
                } else {
                    noNetworkGroup.setVisibility(View.GONE);
                    ToastUtil2.show(getContext(), getResources().getString(R.string.net_error));
                }
            } else {
                noNetworkGroup.setVisibility(View.GONE);
                refresher.endTailRefresh();
                ToastUtil2.show(getContext(), getResources().getString(R.string.net_error));
            }
            return false;
        }
        return true;
    }

}
