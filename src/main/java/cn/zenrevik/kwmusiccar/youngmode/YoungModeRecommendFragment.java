/*
 * Shows young-mode recommendation cards. initViews requests the index, and onRecommendLoaded
 * passes a successful result to setupRecommendList, which sets the layout, the decoration and the
 * card adapter and then loads the recent chapter. updateRecent adds a RecentChapterView header
 * once and gives it the chapter; its listener opens the history list or a single-song detail
 * screen. Card clicks go through onCardClick to openCard, which picks the detail screen by card
 * size.
 */
package cn.zenrevik.kwmusiccar.youngmode;

import android.content.Context;
import android.graphics.Rect;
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

import app.bean.GenericResult;
import app.cgi.ItemGroup;
import app.ixravio.IxraVioV2;
import app.log.LogManager;
import app.recent.RecentChapter;
import app.ui.scale.ResourcesCache;

import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.bean.RecentBean;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.youngmode.adpter.YoungModeRecommendCardAdapter;
import cn.zenrevik.kwmusiccar.youngmode.delegate.YoungModeRecommendRepositoryDelegate;
import cn.zenrevik.statistics.SourceType;

import app.recent.RecentChapterView;

import java.util.List;

import ui.adapter.ItemCallback;

import xpm2.XpmManager;

/**
 * 推荐页面
 */
public class YoungModeRecommendFragment extends BaseKuwoFragment {
    private RecyclerView recyclerView;
    private RecentChapterView headerView;
    private YoungModeRecommendCardAdapter cardAdapter;
    private NavController navController;
    private View rootView5;

    public YoungModeRecommendFragment() {
        setGroupLayoutRes(R.layout.layout_young_mode_recommend_fragment);
    }

    /**
     * The layout manager and decoration are installed only after a successful load, not in
     * initViews, so the list stays unconfigured if the index request fails.
     */
    private void setupRecommendList(GenericResult<List<ItemGroup>> result) {
        RecyclerView.LayoutManager layoutManager;
        RecyclerView.ItemDecoration itemDecoration;

        // Portrait shows a vertical list with 25dp side and 10dp top and bottom offsets. Landscape
        // shows a horizontal list where only left offsets are set: 37.5dp before the first card
        // and 20dp before each later card, which is also the gap between cards.
        if (ScreenUtils.isPortraitMode()) {
            layoutManager = new LinearLayoutManager(getContext());
            itemDecoration = new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    outRect.left = ResourcesCache.INSTANCE.dpToPx(25.0f);
                    outRect.right = ResourcesCache.INSTANCE.dpToPx(25.0f);
                    outRect.top = ResourcesCache.INSTANCE.dpToPx(10.0f);
                    outRect.bottom = ResourcesCache.INSTANCE.dpToPx(10.0f);
                }
            };
        } else {

            layoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
            itemDecoration = new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    if (parent.getChildAdapterPosition(view) == 0) {
                        outRect.left = ResourcesCache.INSTANCE.dpToPx(37.5f);
                    } else {
                        outRect.left = ResourcesCache.INSTANCE.dpToPx(20.0f);
                    }
                    outRect.top = ResourcesCache.INSTANCE.dpToPx(7.5f);
                    outRect.bottom = ResourcesCache.INSTANCE.dpToPx(7.5f);
                }
            };
        }

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(itemDecoration);

        ItemCallback<ItemGroup.Track> itemCallback = this::onCardClick;
        // The adapter is built directly on the result's data list.
        cardAdapter = new YoungModeRecommendCardAdapter(result.getData(), itemCallback);
        recyclerView.setAdapter(cardAdapter);
        // Must run after cardAdapter is assigned, because updateRecent returns early while the
        // adapter is null.
        loadRecent();
    }


    private void initViews(View rootView) {
        navController = NavHostFragment.findNavController(this);
        recyclerView = rootView.findViewById(R.id.recommend_recycler_view);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                XpmManager.instance.reportScroll(2, "YOUNGMODE_PAGE", newState);
            }
        });

        loadRecommend();
    }

    /**
     * Returns early when the fragment has no context or the adapter does not exist yet. The header
     * is created only while the adapter has no headers, so later calls reuse it and only pass the
     * new chapter.
     */
    private void updateRecent(RecentChapter entity) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        if (cardAdapter == null) return;
        if (cardAdapter.getHeaderCount() == 0) {
            headerView = new RecentChapterView(context);
            cardAdapter.addHeaderView(headerView);
            headerView.setListener(new RecentChapterView.Listener() {
                @Override
                public void onClose() {
                    // Opens the history list with the "recent" string as both the action argument
                    // and the last source-path segment; failures are logged.
                    try {
                        String actionArg = SourceType.makeNoEmptyStr(getResources().getString(R.string.recent));
                        Bundle args = BaseKuwoFragment.createArguments(
                                actionArg, SourceType.makeSourceTypeWithRoot(getSourceType()).appendChild(actionArg)
                        );
                        NavOptions navOptions = new NavOptions.Builder()
                                .setLaunchSingleTop(true).setPopUpTo(R.id.homeFragment, true).build();
                        navController.navigate(R.id.action_global_historyListFragment, args, navOptions);
                    } catch (Throwable ex) {
                        LogManager.error("YoungModeRecommendFragment", "跳转异常 " + ex.getMessage());
                    }
                }

                @Override
                public void onItemClick(@Nullable RecentChapter chapter) {
                    try {
                        // A null chapter or chapter data does nothing.
                        if (chapter == null) return;
                        RecentBean bean = chapter.getData();
                        if (bean == null) return;
                        String sourceTypeForReport = SourceType.makeNoEmptyStr(getResources().getString(R.string.recent));
                        String actionArg = SourceType.makeNoEmptyStr(bean.bookName);
                        Bundle args = BaseKuwoFragment.createArguments(
                                actionArg, SourceType.makeSourceTypeWithRoot(getSourceType()).appendChild(sourceTypeForReport).appendChild(actionArg)
                        );
                        // bookId becomes the id, chapterName the title and img the image for the
                        // song detail screen.
                        args.putLong("id", bean.bookId);
                        args.putString("title", bean.chapterName);
                        args.putString("img", bean.img);
                        NavOptions navOptions = new NavOptions.Builder()
                                .setLaunchSingleTop(true).setPopUpTo(R.id.accountFragment, true).build();
                        navController.navigate(R.id.action_global_toSingleSongDetailFragment, args, navOptions);
                    } catch (Exception ex) {
                        LogManager.error("YoungModeRecommendFragment", "跳转异常 " + ex.getMessage());
                    }
                }
            });
        }

        cardAdapter.setRecentChapter(entity);

    }

    private void onRecommendLoaded(GenericResult result) {
        // The callback can arrive after the fragment is removed; it is then ignored. Failed
        // results are ignored too, with no error state shown.
        if (!isAdded()) return;
        if (result.isOk()) {
            setupRecommendList(result);
        }
    }

    /**
     * The card's URL is parsed as the numeric id; a NumberFormatException or a navigation failure
     * is caught and logged, and nothing opens. A size of 1 opens single-song detail, otherwise
     * column detail.
     */
    private void openCard(String title, ItemGroup.Track card) {
        String sourceTypeForReport = SourceType.makeNoEmptyStr(title);
        String actionArg = SourceType.makeNoEmptyStr(card.getAlbum());
        Bundle args = BaseKuwoFragment.createArguments(
                actionArg, SourceType.makeSourceTypeWithRoot(getSourceType()).appendChild(sourceTypeForReport).appendChild(actionArg)
        );

        try {
            args.putLong("id", Long.parseLong(card.getUrl()));
            args.putString("title", card.getAlbum());
            args.putString("img", card.getTitle());
            if (card.getSize() == 1) {
                NavOptions navOptions = new NavOptions.Builder()
                        .setLaunchSingleTop(true).setPopUpTo(R.id.accountFragment, true).build();
                navController.navigate(R.id.action_global_toSingleSongDetailFragment, args, navOptions);
            } else {
                NavOptions navOptions = new NavOptions.Builder()
                        .setLaunchSingleTop(true).setPopUpTo(R.id.accountFragment2, true).build();
                navController.navigate(R.id.action_global_toSingleColumnDetailFragment, args, navOptions);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogManager.error("YoungModeRecommendFragment", "json error " + e.getMessage());
        }
    }

    @Override
    protected void onContentViewCreated(LayoutInflater inflater, @NonNull View rootView, @Nullable Bundle savedInstanceState) {
        super.onContentViewCreated(inflater, rootView, savedInstanceState);
        rootView5 = getRootView();
        //initialize view
        initViews(rootView5);
    }


    @Override
    public void onFragmentPause() {
        // Logs the pause at error level, then moves focus to the fragment's root view when it
        // exists.
        LogManager.error("YoungModeRecommendFragment", getClass().getSimpleName() + "@" + getPageId() + " onFragmentPause");
        if (getView() != null) {
            getView().requestFocus();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            // The page-in report is sent only when the "index" argument is 0; a missing argument
            // reads as -1.
            if (getArguments().getInt("index", -1) == 0) {
                reportPageIn();
            }
        }
    }

    private void loadRecent() {
        // A new delegate is made on each call; the fetch is scoped to this fragment's
        // ViewModelStore and delivers the chapter to updateRecent.
        YoungModeRecommendRepositoryDelegate delegate = new YoungModeRecommendRepositoryDelegate();
        delegate.fetchRecentChapter(getViewModelStore(), this::updateRecent);

    }

    private void onCardClick(String title, ItemGroup.Track card, int position) {
        openCard(title, card);
    }

    private void loadRecommend() {
        // The index result is routed to onRecommendLoaded, which checks that the fragment is still
        // added.
        IxraVioV2.fetchYoungModeIndex(this::onRecommendLoaded);

    }
}
