/*
 * Shows a paged young-mode rank list, as a 3-column grid in portrait and as a horizontal list
 * otherwise. onCreate takes listId from the arguments, and onResume loads page 1 when the adapter
 * is empty. Scrolling to the last item appends a loading row and fetches the next page. The
 * loading and hasMore flags keep fetches from overlapping and stop them after the last page.
 * Tapping an item opens the music or the book detail screen, depending on the item's rank.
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

import ui.adapter.ChapterLoadMoreAdapter;
import app.adapter2.BaseRecyclerAdapter;
import app.cgi.PlaylistItem;
import app.ui.decoration.ItemOffsetDecoration;
import app.ixravio.Callback;
import app.ixravio.IxraVioV2;
import app.log.LogManager;
import app.bean.GenericResult;
import xpm2.XpmManager;

import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.StateView;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.view.KwGridLayoutManager;
import cn.zenrevik.kwmusiccar.ui.view.KwLinearLayoutManager;
import cn.zenrevik.statistics.SourceType;

import java.util.List;

public class YoungModeListFragment extends BaseKuwoFragment implements StateView.RetryListener {

    // 根布局
    private View rootView3;

    // 章节列表
    private RecyclerView recyclerView;
    private ChapterLoadMoreAdapter adapter;
    // 繁忙指示等
    private StateView statusView;
    /**
     * Cleared once a page comes back empty or ends the list; after that, scrolling no longer
     * fetches.
     */
    private boolean hasMore = true;

    // 页码
    private int page = 1;
    /**
     * Items per page sent to fetchYoungModeRankList; page numbers start at 1.
     */
    private int pageSize = 30;

    // 外部传参
    private int listId;

    /**
     * True while a load-more request is in flight, so repeated scroll events do not start a second
     * one.
     */
    private boolean loading;

    private NavController navController;

    public YoungModeListFragment() {
        super();
        setGroupLayoutRes(R.layout.fragment_youngmode_rank);
    }

    @Override
    protected void onContentViewCreated(LayoutInflater inflater, @NonNull View root, @Nullable Bundle savedInstanceState) {
        super.onContentViewCreated(inflater, root, savedInstanceState);
        rootView3 = getRootView();
        initViews(rootView3);
    }

    private void initViews(View root) {

        navController = NavHostFragment.findNavController(this);

        statusView = new StateView(root, this);

        recyclerView = root.findViewById(2131231563);

        RecyclerView.LayoutManager layoutManager;
        // In portrait the grid shows 3 columns; otherwise a single horizontal row scrolls
        // sideways.
        if (ScreenUtils.isPortraitMode()) {
            layoutManager = new KwGridLayoutManager(getContext(), 3);
        } else {
            layoutManager = new KwLinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        }

        ItemOffsetDecoration decoration = new ItemOffsetDecoration();

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(decoration);
        adapter = new ChapterLoadMoreAdapter(getActivity());
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                XpmManager.INSTANCE.reportScroll(2, "YOUNGMODE_LIST", newState);
                // A fetch starts only when more pages may exist, the last item is visible, the
                // list is not empty and no load-more is running. The check applies only when the
                // layout manager is a LinearLayoutManager.
                if (hasMore) {
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    if (layoutManager instanceof LinearLayoutManager) {
                        int lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                        int itemCount = ((LinearLayoutManager) layoutManager).getItemCount();
                        if (lastVisibleItemPosition == itemCount - 1) {
                            if (!loading && itemCount > 0) {
                                // Set before the request so that the next scroll-state event,
                                // which can arrive before the response, is ignored.
                                loading = true;
                                // The loading row is added in a posted runnable rather than inside
                                // the scroll callback itself; the result callback removes it
                                // again.
                                recyclerView.post(() -> {
                                    showLoadingItem();
                                });
                                loadData(false);
                            }
                        }
                    }

                }
            }

            private void showLoadingItem() {
                adapter.addLoadingItem();
            }
        });

        adapter.setItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter baseRankAdapter, int position) {
                try {
                    // Item fields are passed on under other keys: getStartTime goes in as id,
                    // getTitle as title and getSummary as img. These are the keys
                    // YoungModeDetailFragment reads in onCreate.
                    PlaylistItem item = (PlaylistItem) baseRankAdapter.getItem(position);
                    String key0 = SourceType.makeNoEmptyStr(item.getTitle());
                    Bundle args = BaseKuwoFragment.createArguments(key0, SourceType.makeSourceTypeWithRoot(getSourceType()).appendChild(key0));
                    args.putLong("id", item.getStartTime());
                    args.putString("title", item.getTitle());
                    args.putString("img", item.getSummary());


                    // Rank 1 opens the music fragment and any other rank opens the book fragment.
                    // Each uses single-top launch and pops back to its given destination
                    // inclusive, so repeated taps do not stack copies.
                    if (item.getRank().intValue() == 1) {
                        NavOptions navOptions = new NavOptions.Builder()
                                .setLaunchSingleTop(true)
                                .setPopUpTo(2131230740, true).build();
                        navController.navigate(R.id.action_global_youngModeMusicFragment, args, navOptions);
                    } else {
                        NavOptions navOptions = new NavOptions.Builder()
                                .setLaunchSingleTop(true)
                                .setPopUpTo(2131230741, true).build();
                        navController.navigate(R.id.action_global_youngModeBookFragment, args, navOptions);
                    }
                } catch (Throwable e) {
                    // Any failure while reading the item or navigating, such as a failed cast, is
                    // logged and the tap is dropped.
                    LogManager.error("YoungModeListFragment", "跳转异常 " + e.getMessage());
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Loads only when the list is empty, so coming back to a filled list keeps it. The page-in
        // report is sent only when the index argument is 0.
        if (adapter == null || adapter.getItems().isEmpty()) {
            statusView.showLoading();
            loadData(true);
            if (getArguments() != null && getArguments().getInt("index", -1) == 0) {
                reportPageIn();
            }
        }


    }

    @Override
    public void onRetry() {
        // Always restarts from page 1 and clears the list.
        statusView.showLoading();
        loadData(true);
    }

    /**
     * A clearing load resets page to 1; a load-more moves page forward by one before the request.
     */
    private void loadData(boolean clearList) {
        if (clearList) {
            page = 1;
            adapter.clearItems();
            statusView.showLoading();
        } else {
            page += 1;
        }

        IxraVioV2.fetchYoungModeRankList(page, pageSize, listId, new Callback<List<PlaylistItem>>() {

            @Override
            public void onResult(GenericResult<List<PlaylistItem>> result) {
                // Cleared and the loading row removed on every response, success or failure, so
                // scrolling can trigger a fetch again.
                loading = false;
                if (adapter != null) {
                    adapter.removeLoadingItem();
                }

                if (result.isOk()) {
                    if (clearList) {
                        statusView.hideContent();
                        // Page 1 replaces the items and hides the status view; later pages are
                        // appended.
                        adapter.setItems(result.getData());
                    } else {
                        adapter.addItems(result.getData());
                    }

                    //最后一页
                    if (result.getData().isEmpty() || result.getData().get(0).getOffset() == adapter.getItemCount()) {
                        // The last page is detected when the page is empty or the first returned
                        // item's offset equals the item count after adding.
                        hasMore = false;
                    }

                } else {
                    // A failed first page shows the error view. A failed later page moves page
                    // back by one, so the next scroll requests the same page again.
                    if (clearList) {
                        statusView.showNetworkErrorWithIcon();
                    } else {
                        page -= 1;
                    }
                }
            }
        });
    }

    @Override
    public void onCreate(@androidx.annotation.Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            // Defaults to 0 when the argument is missing; it is sent with every rank list request.
            listId = args.getInt("listId");
        }

    }

}
