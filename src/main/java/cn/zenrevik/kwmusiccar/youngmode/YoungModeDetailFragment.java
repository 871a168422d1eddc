/*
 * Shows one audiobook in young mode: its cover, title, a two-line description with a more button,
 * a paged chapter list and a continue-listening bar. onCreate reads the book id, title and cover
 * URL from the arguments, then initViews wires the views and calls loadBook, which requests the
 * book detail and the first chapter page at the same time. Both results land in shared fields:
 * bookLoaded and bookFailed decide what the status view shows and what a retry reloads. Chapter
 * paging keeps two cursors, nextPage for loading downward and prevPage for pull-to-refresh upward;
 * sort changes reset them and range selection moves them.
 */
package cn.zenrevik.kwmusiccar.youngmode;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ui.adapter.ChapterAdapter;
import app.adapter2.BaseRecyclerAdapter;
import book.api.BookApi;
import book.api.Callback;
import book.api.ErrorInfo;
import app.callback.DataCallback;
import app.image.CornerTransform;
import app.image.GlideCacheUtil;
import app.imageloader.skin.ImageTarget;
import app.imageloader.skin.ResourceTransition;
import app.log.LogManager;
import app.message.MessageBus;
import app.message.MessageType;
import app.book.params.BookInfoParam;
import app.book.params.ChapterListParam;
import app.playback3.PlayController;
import app.player.listener.PlayListenerAdapter;
import app.recent.RecentChapter;
import cn.zenrevik.kwmusiccar.ui.view.refresh.RefreshContract.RefreshListener;
import app.ui.scale.ResourcesCache;
import app.skin.SkinManager;
import ui.toast.ToastHelper;

import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.ViewBatchUtils;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.RecentBean;
import cn.zenrevik.bean.online.ChapterListInfo;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.StateView;
import cn.zenrevik.kwmusiccar.ui.base.LazyLoadFragment;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.kwmusiccar.ui.view.refresh.CommonRefreshLayout;
import cn.zenrevik.kwmusiccar.youngmode.delegate.YoungModeRecommendRepositoryDelegate;
import cn.zenrevik.kwmusiccar.youngmode.recent.RecentContinuePlayHelper;
import cn.zenrevik.mod.playcontrol.PlayerState;
import cn.zenrevik.statistics.SourceType;

import java.util.ArrayList;
import java.util.List;

public class YoungModeDetailFragment extends LazyLoadFragment implements View.OnClickListener, StateView.RetryListener {


    // 获取有声书详情
    private BookBean book;

    // 外部传参
    private long bookId;
    private String title;
    private String imageUrl;

    // 获取章节列表
    private RecyclerView recyclerView;
    private CommonRefreshLayout refreshLayout;
    private ImageView backButton;
    private TextView orderText;
    private ImageView orderIcon;
    private View rangeButton;
    private View orderButton;
    private View continueView;
    private View descMoreButton;
    private TextView lastListenText;
    private TextView continueChapterText;

    private ImageView coverImage;
    private TextView descView;
    private TextView descOverflowView;

    // 繁忙指示等
    private StateView statusView;

    // 数据控制
    private ChapterAdapter chapterAdapter = null;
    private LinearLayoutManager layoutManager;
    /**
     * Sort order sent with every chapter request. 3 shows the 正序 label and any other value shows
     * 倒序; the order button toggles between 3 and 1.
     */
    private int sortType = 3;
    /**
     * Chapters per request, and also the span used by buildChapterRanges, so range index n is the
     * same as page index n.
     */
    private int pageSize = 30;

    private ChapterListInfo chapterInfo;
    /**
     * Built from book.mCount the first time ranges are needed (load-more or the range button),
     * then reused.
     */
    private List<String> rangeList;
    /**
     * Index of the next page to fetch downward; each successful downward load adds one.
     */
    private int nextPage;

    /**
     * Index of the page just above the first loaded page. -1 means nothing lies above, so
     * pull-to-refresh finishes at once.
     */
    private int prevPage = -1;
    /**
     * Set once book detail arrives; onRetry then reloads only chapters.
     */
    private boolean bookLoaded = false;
    /**
     * Set when the book detail request returns no book. A chapter page that arrives later still
     * shows the error state instead of the list.
     */
    private boolean bookFailed = false;

    private NavController navController;
    private KwRequestOptions requestOptions;

    /**
     * Latest recent-play record for this book, handed to RecentContinuePlayHelper when the
     * continue bar is tapped.
     */
    private RecentChapter lastPlayInfo;

    /**
     * Redraws every chapter row on each playback event it receives (start, resume, buffering, play
     * state, stop). It dereferences chapterAdapter, so it relies on initViews having created the
     * adapter first.
     */
    private PlayListenerAdapter playerListener = new PlayListenerAdapter() {

        @Override
        public void onResume() {
            super.onResume();
            chapterAdapter.notifyDataSetChanged();
        }

        @Override
        public void onStart() {
            super.onStart();
            chapterAdapter.notifyDataSetChanged();
        }

        @Override
        public void onBufferingChanged(boolean stay) {
            super.onBufferingChanged(stay);
            chapterAdapter.notifyDataSetChanged();
        }

        @Override
        public void onPlayStateChanged(boolean isPlaying) {
            super.onPlayStateChanged(isPlaying);
            chapterAdapter.notifyDataSetChanged();
        }

        @Override
        public void onStop() {
            super.onStop();
            chapterAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Picks the layout once, at construction: fragment_youngmode_list in portrait and
     * fragment_youngmode_list_v otherwise.
     */
    public YoungModeDetailFragment() {
        super();
        if (ScreenUtils.isPortraitMode()) {
            setGroupLayoutRes(R.layout.fragment_youngmode_list);
        } else {
            setGroupLayoutRes(R.layout.fragment_youngmode_list_v);
        }
    }

    @Override
    protected void onContentViewCreated(LayoutInflater inflater, @NonNull View root, @Nullable Bundle savedInstanceState) {
        initViews(root);
    }

    @Override
    protected void onFragmentFirstVisible(Bundle savedInstanceState) {
        super.onFragmentFirstVisible(savedInstanceState);

    }

    private void initViews(View root) {

        statusView = new StateView(root, this);

        backButton = root.findViewById(R.id.ic_back);
        backButton.setOnClickListener(this);

        orderText = root.findViewById(R.id.order_text);
        orderIcon = root.findViewById(R.id.order);

        rangeButton = root.findViewById(R.id.range);
        TextView titleView = root.findViewById(R.id.title);
        titleView.setText(title);
        titleView.setSelected(true);
        orderButton = root.findViewById(R.id.order_button);
        rangeButton.setOnClickListener(this);
        descMoreButton = root.findViewById(R.id.desc_more);
        descMoreButton.setOnClickListener(this);
        orderButton.setOnClickListener(this);
        coverImage = root.findViewById(R.id.thumb);
        descView = root.findViewById(R.id.desc);
        descOverflowView = root.findViewById(R.id.desc_overflow);

        continueView = root.findViewById(R.id.continue_play_container);
        lastListenText = root.findViewById(R.id.last_listen_text);
        continueChapterText = root.findViewById(R.id.continue_chapter_text);
        continueView.setOnClickListener(this);

        // Loads the cover with requestOptions, which onCreate has already built with rounded
        // corners.
        GlideCacheUtil.getFragmentManager(this).loadUrl(imageUrl).apply(requestOptions).intoTarget(
                new ImageTarget<BitmapDrawable>() {

                    @Override
                    public void onResourceReady(@NonNull BitmapDrawable bitmapDrawable, @Nullable ResourceTransition glideTransition) {
                        // Any failure of requireContext is swallowed, so the bitmap is applied in
                        // either case.
                        try {
                            requireContext();
                        } catch (Throwable e) {
                            // 仅检测上下文，失败时忽略
                        }
                        ViewBatchUtils.setImageBitmap(bitmapDrawable.getBitmap(), coverImage);
                    }

                }
        );

        // Sets the sort label and icon to match the starting sortType before any data arrives.
        updateSortOrder(sortType);

        recyclerView = root.findViewById(R.id.recyclerView);
        refreshLayout = root.findViewById(R.id.refreshlayout);
        refreshLayout.ensureHeader();
        refreshLayout.ensureLoadFooter();
        refreshLayout.setRefreshListener(new RefreshListener() {
            @Override
            public void onRefresh() {
                LogManager.error("sunbaolei", "onRefresh");
                // When prevPage is -1 there is no earlier page, so the spinner is closed without a
                // request. Otherwise the page at prevPage is fetched and placed in front.
                if (prevPage == -1) {
                    refreshLayout.finishRefreshing(true);
                    return;
                }
                loadChapters(false, false);
            }

            @Override
            public void onLoadMore() {
                LogManager.error("sunbaolei", "onLoadMore");
                // Paging needs book.mCount to build ranges and a first chapter page to exist, so
                // load-more is refused until both have arrived.
                if (chapterInfo == null || book == null) {
                    ToastHelper.showToastAsync("数据正在加载，请稍后重试");
                    refreshLayout.finishLoading(true);
                    return;
                }

                if (rangeList == null) {
                    rangeList = buildChapterRanges(pageSize);
                }

                // nextPage counts pages and rangeList has one entry per page. With 65 chapters
                // there are 3 ranges, so loading stops once nextPage reaches 3.
                if (nextPage >= rangeList.size()) {
                    refreshLayout.finishLoading(true);
                    return;
                }

                loadChapters(false, true);
            }
        });

        layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        chapterAdapter = new ChapterAdapter(getActivity());


        recyclerView.setAdapter(chapterAdapter);
        // Plays the chapters currently loaded in the adapter, starting at the tapped position.
        // Taps are ignored until the book detail has arrived.
        chapterAdapter.setItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter baseRecyclerAdapter, int position) {
                if (book != null) {
                    PlayController.getInstance().playBook(book, chapterAdapter.getChapters(), position);
                }
            }
        });

        // Started last, after the refresh layout and adapter exist, because the callbacks touch
        // both.
        loadBook();
    }

    private void onBookInfo(ErrorInfo errorInfo, BookBean bookBean) {
        if (bookBean != null) {
            book = bookBean;
            // The id from the arguments overrides whatever id the response carried; psrc and lsrc
            // get the same source path built from this fragment's source type.
            book.mBookId = bookId;
            book.psrc = SourceType.makeSourceTypeWithRoot(getSourceType()).generatePath();
            book.lsrc = book.psrc;
            if (TextUtils.isEmpty(bookBean.mTitle)) {
                book.mTitle = bookBean.mName;
            }

            String givenText = book.desc == null ? "" : book.desc;
            int lineStart = 0;
            // The description is cut at twice the character index where the first laid-out line
            // ends. For example, if the first line ends at 20, num is 40: a 35-character text is
            // shown whole with the more button hidden, while a 100-character text shows characters
            // 0–40 and puts 40–100 in descOverflowView.
            int lineEnd = calcFirstLineEnd(givenText, descView.getPaint(), descView.getWidth());
            int num = lineEnd * 2;
            LogManager.debug("sunbaoleiNum", num + "");
            if (num >= givenText.length()) {
                descMoreButton.setVisibility(View.INVISIBLE);
                descView.setText(givenText);
            } else {
                descMoreButton.setVisibility(View.VISIBLE);
                descView.setText(givenText.substring(lineStart, num));
                descOverflowView.setText(givenText.substring(num));
            }

            bookLoaded = true;
        } else {
            bookFailed = true;
            statusView.showNetworkErrorWithIcon();
            refreshLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Resets the failure flag and both page cursors before requesting. The detail and chapter
     * requests run concurrently, and either callback may come back first.
     */
    private void loadBook() {
        bookFailed = false;
        // A chapter page may have arrived before the book failed; the reload starts at page 0.
        nextPage = 0;
        prevPage = -1;
        BookInfoParam param = new BookInfoParam();
        param.setBookId(bookId);
        BookApi.getBookDetail(param, (errorInfo, bookBean) -> {
            onBookInfo(errorInfo, bookBean);
        });

        // isFirstLoad is true, so the status view shows loading and the list stays hidden until a
        // page arrives.
        loadChapters(true, true);
    }

    private void loadChapters(boolean isFirstLoad, boolean isNext) {
        if (isFirstLoad) {
            statusView.showLoading();
            refreshLayout.setVisibility(View.GONE);
        }

        ChapterListParam param = new ChapterListParam();
        // A downward load asks for nextPage; a pull-to-refresh asks for prevPage.
        param.setPageIndex(isNext ? nextPage : prevPage);
        param.setPageSize(pageSize);
        param.setAlbumId(bookId);
        param.setSortOrder(sortType);

        BookApi.getChapterList(param, new Callback<ChapterListInfo>() {
            @Override
            public void onResult(ErrorInfo errorInfo, ChapterListInfo chapterListInfo) {
                if (chapterListInfo != null) {
                    chapterInfo = chapterListInfo;
                    // Even with chapters in hand, a failed book detail keeps the error state on
                    // screen.
                    if (bookFailed) {
                        statusView.showNetworkErrorWithIcon();
                    } else {
                        statusView.hideContent();
                        if (refreshLayout.getVisibility() == View.GONE) {
                            refreshLayout.setVisibility(View.VISIBLE);
                        }
                    }
                    // Both spinners are closed on every success, since this callback serves
                    // refresh and load-more alike.
                    refreshLayout.finishLoading(true);
                    refreshLayout.finishRefreshing(true);
                    // A first load replaces the whole list and scrolls to the top, which is used
                    // after sort changes, range picks and retries.
                    if (isFirstLoad) {
                        // 首次加载
                        chapterAdapter.setChapters(chapterInfo.getChapterBeans());
                        ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(0, 0);
                    } else {
                        chapterAdapter.addChapters(chapterInfo.getChapterBeans(), isNext);
                        // After a page is added above, scrolling to the index equal to that page's
                        // size keeps the row that was on top before still on screen.
                        if (!isNext) {
                            ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(chapterInfo.getChapterBeans().size(), 0);
                        }
                    }
                    // The cursor moves only on success, so a failed request for the same page can
                    // simply be repeated.
                    if (isNext) {
                        nextPage = nextPage + 1;
                    } else {
                        prevPage = prevPage - 1;
                    }
                } else {
                    // On failure both cursors stay unchanged. Only a first load switches to the
                    // error view; a failed refresh or load-more just closes its spinner.
                    refreshLayout.finishLoading(false);
                    refreshLayout.finishRefreshing(false);
                    if (isFirstLoad) {
                        statusView.showNetworkErrorWithIcon();
                    }
                }
            }
        });
    }

    /**
     * Stores the new order and updates the label and icon only; callers start the reload
     * themselves.
     */
    private void updateSortOrder(int sortType) {
        this.sortType = sortType;
        if (sortType == 3) {
            orderText.setText("正序");
            ViewBatchUtils.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.icon_sort_detail1), orderIcon);
        } else {
            orderText.setText("倒序");
            ViewBatchUtils.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.icon_sort_detail2), orderIcon);
        }
    }

    /**
     * Splits book.mCount into labels of countPerPage chapters, numbered from 1. For 65 chapters
     * and 30 per page: remaining is 5, pageCount is 3, and the labels are 1-30, 31-60 and 61-65. A
     * last page with one chapter gets a single number (61 chapters gives 1-30, 31-60, 61), and a
     * count of 0 gives an empty list.
     */
    private List<String> buildChapterRanges(int countPerPage) {
        List<String> ranges = new ArrayList<>();
        int total = book.mCount;
        int remaining = total % countPerPage;
        int pageCount = total % countPerPage == 0 ? (total / countPerPage) : (total / countPerPage + 1);
        for (int i = 1; i <= pageCount; i++) {
            int min;
            int max;

            min = (i - 1) * countPerPage + 1;
            if (i == pageCount && remaining > 0) {
                max = min + remaining;
            } else {
                max = min + countPerPage;
            }
            if (min == max - 1) {
                ranges.add(min + "");
            } else {
                ranges.add(min + "-" + (max - 1));
            }

        }

        return ranges;
    }

    /**
     * Returns 0 for null or empty text. Otherwise it lays the text out at the given width and
     * returns the character offset just past the first line.
     */
    private int calcFirstLineEnd(String text, TextPaint paint, int width) {
        int end = 0;

        //text是要显示的文本
        if (text == null || "".equals(text)) {
            return end;
        }

        StaticLayout layout = new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
        return layout.getLineEnd(0);
    }


    /**
     * 点击事件回调
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ic_back:
                navController.popBackStack();
                break;

            case R.id.range:
                // Ranges depend on book.mCount, so the dialog waits for both the book and a first
                // chapter page.
                if (chapterInfo != null && book != null) {
                    if (rangeList == null) {
                        rangeList = buildChapterRanges(pageSize);
                    }
                    DialogUtils.showOptionListDialog(getActivity(), rangeList, new DialogUtils.IndexSelectListener() {
                        @Override
                        public void onItemSelected(int index) {
                            // Range labels count from chapter 1 upward, so a picked range forces
                            // sort order 3 first.
                            if (sortType == 1) {
                                updateSortOrder(3);
                            }

                            // Picking index 2 (61-65) sets nextPage 2 and prevPage 1. After the
                            // load nextPage becomes 3, and pull-to-refresh then walks back through
                            // pages 1 and 0.
                            nextPage = index;
                            prevPage = nextPage - 1;
                            loadChapters(true, true);
                        }
                    });
                } else {
                    ToastHelper.showToastAsync("数据正在加载，请稍后重试");
                }
                break;

            case R.id.order_button:
                // A new sort order invalidates both cursors, so paging restarts at page 0 with a
                // full reload.
                nextPage = 0;
                prevPage = -1;
                if (sortType == 3) {
                    sortType = 1;
                } else {
                    sortType = 3;
                }

                updateSortOrder(sortType);
                loadChapters(true, true);
                break;

            case R.id.desc_more:
                if (book != null) {
                    DialogUtils.showTextDialog(getActivity(), book.mTitle, book.desc);
                } else {
                    ToastHelper.showToastAsync("数据正在加载，请稍后重试");
                }
                break;

            case R.id.continue_play_container:
                // lastPlayInfo is null until fetchRecentChapterByBookId reports back.
                RecentContinuePlayHelper.INSTANCE.handlePlayState(lastPlayInfo);
                break;
            default:
                break;
        }
    }


    @Override
    public void onCreate(@androidx.annotation.Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            // Missing arguments leave bookId at 0 and title and imageUrl null.
            bookId = args.getLong("id");
            title = args.getString("title");
            imageUrl = args.getString("img");
        }

        navController = NavHostFragment.findNavController(this);

        // The cover corner radius is 18dp in portrait and 14dp otherwise, converted to pixels
        // through ResourcesCache.
        int cornerHeight = 0;
        if (ScreenUtils.isPortraitMode()) {
            cornerHeight = ResourcesCache.INSTANCE.dpToPx(18.0F);
        } else {
            cornerHeight = ResourcesCache.INSTANCE.dpToPx(14.0F);
        }

        // Built here because initViews, which runs later, needs it to load the cover.
        requestOptions =
                GlideCacheUtil.getDefaultOptions().lock().setPlaceholder(-1).addTransformation(new
                        CornerTransform(KwApp.getInstance(),
                        cornerHeight));

    }


    @Override
    public void onRetry() {
        // Once the book has loaded, only chapters are retried, starting from the current nextPage.
        // Otherwise loadBook resets paging and requests both again.
        if (bookLoaded) {
            loadChapters(true, true);
        } else {
            loadBook();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MessageBus.getInstance().postSticky(MessageType.MSG_T, playerListener);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MessageBus.getInstance().post(MessageType.MSG_T, playerListener);
        YoungModeRecommendRepositoryDelegate delegate = new YoungModeRecommendRepositoryDelegate();
        // The continue bar is shown only when a recent record exists and the player status is not
        // PLAYING, labelled with that record's chapter name.
        delegate.fetchRecentChapterByBookId(bookId, getViewModelStore(), new DataCallback() {
            @Override
            public void onResult(@NonNull RecentChapter recentChapter) {
                lastPlayInfo = recentChapter;
                PlayerState.Status status = recentChapter.getStatus();
                RecentBean recentChapterBean = recentChapter.getData();
                if (recentChapterBean != null && status != PlayerState.Status.PLAYING) {
                    continueView.setVisibility(View.VISIBLE);
                    lastListenText.setText("上次听到：" + recentChapterBean.chapterName);
                } else {
                    continueView.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }
}
