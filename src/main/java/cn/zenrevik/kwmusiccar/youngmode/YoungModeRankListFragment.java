/*
 * Shows a paged ranking list with a row of category tabs. loadTabs fetches the tab titles, takes
 * the first title's count as listId and calls loadRankList(true); clicking a tab does the same for
 * that title. Scrolling to the last item requests the next page. The scroll listener and the fetch
 * callback share page, loading and hasMoreInit, and the callback clears loading and removes the
 * loading row. Tapping an item opens a single-song or a column detail screen, chosen by the item's
 * total.
 */
package cn.zenrevik.kwmusiccar.youngmode;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavController;
import androidx.navigation.NavOptions;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter2.BaseRecyclerAdapter;
import app.bean.GenericResult;
import app.cgi.NamedCountItem;
import app.cgi.SongInfoItem;
import app.ixravio.Callback;
import app.ixravio.IxraVioV2;
import app.log.LogManager;
import app.ui.decoration.ItemOffsetDecoration;

import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.StateView;
import cn.zenrevik.kwmusiccar.ui.view.KwGridLayoutManager;
import cn.zenrevik.kwmusiccar.ui.view.KwLinearLayoutManager;
import cn.zenrevik.statistics.SourceType;

import ui.adapter.ListLoadMoreAdapter;
import ui.adapter.TextItemAdapter;

import xpm2.XpmManager;

import java.util.List;

/**
 * 排行榜
 */
public class YoungModeRankListFragment extends BaseKuwoFragment implements StateView.RetryListener {
    private String categoryTitle = "";
    private RecyclerView recyclerView;
    private RecyclerView tabRecyclerView;
    private ListLoadMoreAdapter rankAdapter;
    private TextItemAdapter tabAdapter;
    private StateView stateView;
    /**
     * 1-based page number. loadRankList increments it before a next-page request and decrements it
     * when that request fails, so the next scroll asks for the same page again.
     */
    private int page = 1;
    private int pageSize = 30;
    /**
     * Set by the scroll listener before a next-page request and cleared in the fetch callback, so
     * only one paging request is pending at a time; refreshes do not set it.
     */
    private boolean loading;
    /**
     * When false the scroll listener stops paging; it is cleared by the end-of-list check in
     * loadRankList and set back to true when a tab is clicked.
     */
    private boolean hasMoreInit = true;
    private NavController navController;
    private View rootView4;
    /**
     * Starts from the "listId" argument, or 0 when it is absent, then is overwritten by the
     * selected title's count once the tabs load.
     */
    private int listId;
    /**
     * Tells onRetry what to reload: set true when the title fetch fails, false when a rank-list
     * fetch fails.
     */
    private boolean tabLoadFailed;

    public YoungModeRankListFragment() {
        // The layout is chosen once, at construction, from the portrait check.
        setGroupLayoutRes(ScreenUtils.isPortraitMode() ?
                R.layout.layout_young_mode_rank_fragment_portrait : R.layout.layout_young_mode_rank_fragment);
    }

    private void setupRecyclerViews() {

        // In portrait a 3-column grid is used, otherwise a horizontal list; both pass the
        // LinearLayoutManager check in the scroll listener below.
        LinearLayoutManager layoutManager;
        if (ScreenUtils.isPortraitMode()) {
            layoutManager = new KwGridLayoutManager(getContext(), 3);
        } else {
            layoutManager = new KwLinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        }
        RecyclerView.ItemDecoration itemDecoration = new ItemOffsetDecoration();
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(itemDecoration);
        rankAdapter = new ListLoadMoreAdapter(getActivity());
        recyclerView.setAdapter(rankAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                XpmManager.instance.reportScroll(2, "YOUNGMODE_RANK", newState);
                if (!hasMoreInit) {
                    return;
                }
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    int lastVisibleItem = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                    int totalItemCount = layoutManager.getItemCount();

                    // Example: with 30 items, paging starts when position 29 is visible. On an
                    // empty list findLastVisibleItemPosition returns -1, which also equals
                    // totalItemCount - 1, so the count check below is needed to skip that case.
                    if (lastVisibleItem == (totalItemCount - 1) && !loading) {
                        if (totalItemCount > 0) {
                            loading = true;
                            // Adding the loading row is posted so the adapter is not changed
                            // inside the scroll callback; the fetch itself starts at once.
                            recyclerView.post(this::loadNextPage);
                            loadRankList(false);
                        }
                    }
                }
            }

            private void loadNextPage() {
                rankAdapter.addLoadingItem();
            }
        });
        rankAdapter.setItemClickListener(this::openRankItem);
    }

    private void initViews(View rootView) {

        navController = NavHostFragment.findNavController(this);
        stateView = new StateView(rootView, this);
        tabRecyclerView = rootView.findViewById(R.id.rank_title_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        tabRecyclerView.setLayoutManager(layoutManager);
        recyclerView = rootView.findViewById(R.id.rank_recycler_view);
        setupRecyclerViews();
    }

    /**
     * Item fields are reused as navigation arguments: createTime as the id, artist as the title
     * and title as the image. Any exception, such as the item not being a SongInfoItem, is logged
     * and no navigation happens.
     */
    private void openRankItem(BaseRecyclerAdapter adapter, int index) {
        try {
            SongInfoItem item = (SongInfoItem) adapter.getItem(index);

            String sourceTypeForReport = SourceType.makeNoEmptyStr(this.categoryTitle);
            String actionArg = SourceType.makeNoEmptyStr(item.getArtist());
            // The source path is root, then the category title, then the artist, each made
            // non-empty.
            Bundle args = BaseKuwoFragment.createArguments(
                    actionArg, SourceType.makeSourceTypeWithRoot(getSourceType()).appendChild(sourceTypeForReport).appendChild(actionArg)
            );
            args.putLong("id", item.getCreateTime());
            args.putString("title", item.getArtist());
            args.putString("img", item.getTitle());
            if (item.getTotal() == 1) {
                NavOptions navOptions = new NavOptions.Builder()
                        .setLaunchSingleTop(true).setPopUpTo(R.id.accountFragment, true).build();
                navController.navigate(R.id.action_global_toSingleSongDetailFragment, args, navOptions);
            } else {
                NavOptions navOptions = new NavOptions.Builder()
                        .setLaunchSingleTop(true).setPopUpTo(R.id.accountFragment2, true).build();
                navController.navigate(R.id.action_global_toSingleColumnDetailFragment, args, navOptions);
            }


        } catch (Throwable ex) {
            LogManager.error("YoungModeRankListFragment", "跳转异常 " + ex.getMessage());
        }
    }

    /**
     * refresh restarts at page 1, empties the list and shows the loading state; otherwise the next
     * page is requested and its items are appended.
     */
    private void loadRankList(boolean refresh) {
        if (refresh) {
            page = 1;
            rankAdapter.clearItems();
            stateView.showLoading();
        } else {
            page++;
        }

        IxraVioV2.fetchYoungModeRankListById(page, pageSize, listId, new Callback<List<SongInfoItem>>() {
            @Override
            public void onResult(GenericResult<List<SongInfoItem>> result) {
                // For both refreshes and next pages, success or failure clears loading and drops
                // the loading row, so the next scroll can request again.
                loading = false;
                if (rankAdapter != null) {
                    rankAdapter.removeLoadingItem();
                }
                if (result.isOk()) {
                    if (refresh) {
                        stateView.hideContent();
                        rankAdapter.setItems(result.getData());

                    } else {
                        rankAdapter.addItems(result.getData());
                    }
                    // Paging stops when no items are returned or the first returned item's
                    // getExpireTime() equals the number of items now shown.
                    if (result.getData().isEmpty()
                            || result.getData().get(0).getExpireTime() == rankAdapter.getItemCount()) {
                        // Example: the first item reports 45, and pages of 30 and then 15 items
                        // leave 45 shown, so no further page is requested.
                        hasMoreInit = false;
                    }
                } else {
                    // A rank-list failure makes the retry button refresh this list rather than
                    // reload the tabs.
                    tabLoadFailed = false;
                    if (refresh) {
                        stateView.showNetworkErrorWithIcon();
                    } else {
                        // Undoes the increment from loadRankList so the failed page is requested
                        // again on the next scroll to the end.
                        page--;
                    }

                }
            }
        });
    }

    @Override
    protected void onContentViewCreated(LayoutInflater inflater, @NonNull View rootView, @Nullable Bundle savedInstanceState) {
        super.onContentViewCreated(inflater, rootView, savedInstanceState);
        rootView4 = getRootView();
        // view 初始化
        initViews(rootView4);
    }

    @Override
    public void onRetry() {
        // tabLoadFailed is set by loadTabs and loadRankList, whichever failed last.
        if (tabLoadFailed) {
            loadTabs();
        } else {
            loadRankList(true);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            listId = arguments.getInt("listId");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads only when there is no adapter or it is empty, so returning to a filled list does
        // not refetch. stateView is created in initViews, so the content view must already be
        // created. The page-in report is sent only when the "index" argument is 0; a missing
        // argument reads as -1.
        if (rankAdapter == null || rankAdapter.getItems().isEmpty()) {
            stateView.showLoading();
            loadTabs();
            if (getArguments() != null) {
                if (getArguments().getInt("index", -1) == 0) {
                    reportPageIn();
                }
            }
        }

    }

    private void loadTabs() {
        // On success, builds the tab adapter and loads the first title's list; titles.get(0) is
        // read unconditionally, so the list must not be empty. A tab click re-enables paging,
        // marks the tab selected and refreshes with that title's count and name.
        IxraVioV2.fetchYoungModeRankTitles(new Callback<List<NamedCountItem>>() {
            @Override
            public void onResult(GenericResult<List<NamedCountItem>> result) {
                if (result.isOk()) {
                    List<NamedCountItem> titles = result.getData();
                    tabAdapter = new TextItemAdapter(YoungModeRankListFragment.this, titles);
                    tabRecyclerView.setAdapter(tabAdapter);
                    tabAdapter.setItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseRecyclerAdapter adapter, int index) {
                            hasMoreInit = true;
                            tabAdapter.setSelectedPosition(index);
                            // The rank-list id comes from the title's count field.
                            listId = titles.get(index).getCount();
                            categoryTitle = titles.get(index).getName();
                            loadRankList(true);
                        }
                    });
                    listId = titles.get(0).getCount();
                    categoryTitle = titles.get(0).getName();
                    loadRankList(true);
                } else {
                    stateView.showNetworkErrorWithIcon();
                    tabLoadFailed = true;
                }
            }
        });


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
