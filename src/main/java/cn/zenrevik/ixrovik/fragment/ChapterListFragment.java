/*
 * Shows the chapters of one book as a paged list with a play-all button, either as an online
 * catalogue or, in download mode, as the locally downloaded chapters. Once the fragment first
 * becomes visible it asks the presenter for page zero. Results come back through
 * onChapterListLoaded or onChaptersLoaded and end in showChapterList, which appends the page,
 * copies saved listening progress onto the rows and sets the button label. Player events
 * registered in onViewCreated re-run the same progress pass without replacing the adapter data,
 * and may pull further pages. A resume target that is not loaded yet is parked in pendingChapter,
 * and each later page is searched for it until it can be played.
 */
package cn.zenrevik.ixrovik.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.log.LogManager;
import app.book.params.BookChargeParam;

import app.adapter2.BaseRecyclerAdapter;
import app.adapter3.ChapterListAdapter;
import app.callback2.ChapterCallback;
import app.callback2.CallbackHelper;
import app.callback2.ViewStateCallback;
import app.download.db2.DownloadTaskEntity;
import app.message.MessageBus;
import app.message.MessageType;
import app.navigation.NavControllerProxy;
import app.player.listener.PlayListenerAdapter;
import app.playback3.PlayController;
import app.playback3.ToastUtil;
import app.playcontrol.PlayerStateUtil;
import app.playcontrol.IxroVikPlayHelper;
import app.presenter.ChapterListPresenter;
import cn.zenrevik.kwmusiccar.ui.view.refresh.RefreshContract.RefreshListener;
import app.skin.SkinManager;
import app.ui.decoration2.HeaderPaddingDecoration;
import book.api.BookApi;
import book.api.Callback;
import book.api.ErrorInfo;
import daldaro.ChapterListCallback;
import service.ServiceLocator;

import cn.zenrevik.base.util.JumpUtils;
import cn.zenrevik.base.util.NetworkUtils;
import cn.zenrevik.base.util.ViewBatchUtils;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.bean.RecentBean;
import cn.zenrevik.bean.online.BookChargeInfo;
import cn.zenrevik.bean.online.ChapterListInfo;
import cn.zenrevik.changtingkit.core.play.PlayProxy.Status;
import cn.zenrevik.changtingkit.mgr.download.DownloadState;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.StateView;
import cn.zenrevik.kwmusiccar.ui.base.BaseMvpFragment;
import cn.zenrevik.kwmusiccar.ui.view.CommonScrollBar;
import cn.zenrevik.kwmusiccar.ui.view.KwGridLayoutManager;
import cn.zenrevik.kwmusiccar.ui.view.refresh.CommonRefreshLayout;
import cn.zenrevik.mod.playcontrol.PlayerState;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the presenter's view callback, the retry handler for the state view and a view-state
 * callback, so most of its behaviour is driven from outside rather than from its own calls.
 */
public class ChapterListFragment extends BaseMvpFragment<ChapterCallback, ChapterListPresenter>
        implements ChapterCallback, StateView.RetryListener, ViewStateCallback {

    /**
     * Book whose chapters are listed; it is passed unchanged to every playback, download and
     * presenter call, so it should be set before the first load.
     */
    private BookBean book;
    private BookChargeInfo chargeInfo;
    /**
     * Chooses between the two modes: it picks which progress pass runs, whether the first page is
     * shown directly and what the play-all button does.
     */
    private boolean downloadMode;

    private TextView playAllText;
    private StateView statusView;
    private LinearLayout playAllLayout;

    private CommonRefreshLayout refreshLayout;
    private CommonScrollBar scrollBar;
    private RecyclerView recyclerView;
    private ChapterListAdapter chapterAdapter;

    /**
     * Every chapter loaded so far, in page order; it is cleared only by a refresh, and each new
     * page is appended by the progress pass.
     */
    private List<ChapterBean> chapterBeans = new ArrayList<>();
    /**
     * Paging metadata from the last shown page; its total is used to stop paging and to decide
     * whether playback events should load more.
     */
    private ChapterListInfo listInfo = null;

    /**
     * Zero-based page currently requested; zero also tells onLoadingProgress that a failure
     * concerns the whole screen rather than a later page.
     */
    private int pageIndex8 = 0;
    private int pageSize = 30;
    /**
     * Chapter to resume that lies beyond the loaded pages; showChapterList plays it once a page
     * containing its mIndex arrives, together with its mProgress.
     */
    ChapterBean pendingChapter = null;
    private int pendingPlayIndex = -1;

    /**
     * Row position that play-all uses in download mode; -1 means unknown and lets
     * applyProgressDownload fill it from the first row that has stored progress.
     */
    private int playIndex = -1;
    /**
     * Chapter reported as current when playback was last prepared; syncLastChapterProgress
     * refreshes its progress when playback completes.
     */
    ChapterBean lastChapter = null;

    /**
     * One-shot request to start playing as soon as the first chapters arrive; it is cleared before
     * use so later pages do not trigger it again.
     */
    private boolean autoPlay;
    /**
     * True until the first label decision in applyProgressOnline, which offers resume on first
     * entry whatever the paused state.
     */
    private boolean isFirstEnter = true;

    public ChapterListFragment() {
        // The group layout is set in the constructor, before any view is created from it.
        setGroupLayoutRes(R.layout.layout_group_chapter);
    }

    @Override
    protected ChapterListPresenter createPresenter() {
        return new ChapterListPresenter();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each argument is read only when its key is present and has the expected type, so a
        // missing or mismatched value leaves the field at its default.
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("bookBean")
                    && (bundle.getParcelable("bookBean") instanceof BookBean)) {
                book = bundle.getParcelable("bookBean");
            }
            if (bundle.containsKey("bookChargeInfo")
                    && (bundle.getSerializable("bookChargeInfo") instanceof BookChargeInfo)) {
                chargeInfo = (BookChargeInfo) bundle.getSerializable("bookChargeInfo");
            }
            if (bundle.containsKey("isDownload")) {
                downloadMode = bundle.getBoolean("isDownload");
            }
            // Auto-play is honoured only on a fresh creation; a fragment restored from saved state
            // keeps autoPlay false and does not start playback again.
            if (savedInstanceState == null && bundle.containsKey("autoPlay")) {
                autoPlay = bundle.getBoolean("autoPlay");
            } else {
                autoPlay = false;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MessageBus.getInstance().postSticky(MessageType.MSG_T, playEventListener);
        MessageBus.getInstance().postSticky(MessageType.MSG_R, downloadObserver);
        // The view may never have been created, so the refresh layout can still be null here.
        if (refreshLayout != null) {
            refreshLayout.release();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the state listener added in onViewCreated, keeping registrations paired with the
        // view's lifetime.
        PlayerStateManager.getInstance().removePlayerStateListener(playerStateListener4);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are bound before the listeners below are registered, since those listeners touch
        // the adapter and the recycler view.
        bindViews(view);
        MessageBus.getInstance().post(MessageType.MSG_T, playEventListener);
        MessageBus.getInstance().post(MessageType.MSG_R, downloadObserver);
        PlayerStateManager.getInstance().addPlayerStateListener(playerStateListener4);
    }

    /**
     * Starts the first loaded chapter from position zero; it only logs when the book or the
     * chapters are missing.
     */
    private void startAutoPlay() {
        if (book != null && chapterBeans != null && !chapterBeans.isEmpty()) {
            PlayController.getInstance().playBookWithDownload(book, chapterBeans, 0, 0, downloadMode);
            return;
        }
        LogManager.info("ChapterListFragment", "autoPlay failed, bookBean:" + book + " chapterBeans:" + chapterBeans);
    }

    private void bindViews(View view) {
        playAllText = view.findViewById(R.id.play_all);
        // The state view starts in its loading state and stays there until a page is shown or a
        // load fails.
        statusView = new StateView(view, this);
        statusView.showLoading();

        playAllLayout = view.findViewById(R.id.play_all_layout);
        playAllLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Download mode resumes the row tracked by playIndex; online mode works out the
                // resume point from stored progress.
                if (downloadMode) {
                    playAllDownloaded();
                } else {
                    playOrResumeAll();
                }
            }
        });

        refreshLayout = view.findViewById(R.id.chapter_refresh);
        scrollBar = view.findViewById(R.id.scroll_bar);
        recyclerView = view.findViewById(R.id.chapter_list);

        // A one-column grid gives a single vertical list; the decoration adds header padding of
        // the dp_32 dimension.
        KwGridLayoutManager layoutManager = new KwGridLayoutManager(this.getContext(), 1, 1, false);
        HeaderPaddingDecoration decoration = new HeaderPaddingDecoration(
                LinearLayoutManager.VERTICAL,
                (int) getResources().getDimension(R.dimen.dp_32)
        );
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(decoration);

        chapterAdapter = new ChapterListAdapter(this);
        chapterAdapter.setDownloadVisible(downloadMode);
        onRecyclerReady(recyclerView);
        recyclerView.setAdapter(chapterAdapter);

        chapterAdapter.setItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter adapter, int position) {
                // A direct tap cancels any pending resume and resets the button label, so a page
                // arriving later will not override this choice.
                pendingChapter = null;
                playAllText.setText(R.string.play_all);
                // In download mode the tapped row becomes the play-all target.
                if (downloadMode) {
                    playIndex = position;
                }

                // A chapter that is (almost) finished starts over from the beginning
                if (chapterBeans.get(position).mProgress >= (chapterBeans.get(position).mDuration * 1000 - 1000)) {
                    PlayController.getInstance().playBookWithDownload(book, chapterBeans, position, 0, downloadMode);
                } else {
                    PlayController.getInstance().playBookWithDownload(book, chapterBeans, position, chapterBeans.get(position).mProgress, downloadMode);
                }
            }
        });
        chapterAdapter.setOnDownloadListener(new ChapterListAdapter.OnDownloadListener() {
            @Override
            public void onDownloadClick(int position) {
                // Without a network connection nothing is queued and only a toast is shown.
                if (!NetworkUtils.isNetworkAvailable()) {
                    ToastUtil.postDefaultShow(getString(R.string.net_abnormal));
                    return;
                }
                ChapterBean chapterBean = chapterAdapter.getItem(position);
                // A chapter with no task is queued as new, a failed task is restarted, and a task
                // in any other state only produces a toast.
                DownloadTaskEntity task = ServiceLocator.getCore().getAnyTask(chapterBean.mRid);
                if (task == null) {
                    prepareDownload(book, chapterBean);
                    ServiceLocator.getCore().requestDownload(book, chapterBean, true);
                } else if (task.state == DownloadState.Failed) {
                    ServiceLocator.getCore().startTask(task, true, book, chapterBean);
                } else {
                    ToastUtil.postDefaultShow("该章节已经下载");
                }
            }
        });
        chapterAdapter.setOnChapterActionListener(new ChapterListAdapter.OnChapterActionListener() {
            @Override
            public void onChapterClick(int position) {
                // Only a finished task can be deleted here; when there is none, or deletion fails,
                // the failure toast is shown.
                DownloadTaskEntity task = ServiceLocator.getCore().getFinishedTask(chapterAdapter.getItem(position).mRid);
                if (task != null && ServiceLocator.getCore().deleteTask(task)) {
                    ToastUtil.postDefaultShow("已删除");
                    // After a deletion the list is reloaded from page zero so the removed chapter
                    // disappears.
                    loadChapters(true);
                    return;
                }
                ToastUtil.postDefaultShow("删除失败");
            }
        });

        initRefreshLayout();

        ImageView divider = view.findViewById(R.id.divider);
        divider.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.kuwo_page_line));
        // Applies the current skin mode once the views exist, since updateLoginState colours
        // playAllText.
        updateLoginState(SkinManager.getInstance().isDeepMode());
    }

    private void initRefreshLayout() {
        // The scroll bar is hidden; pull-to-refresh reloads from page zero and load-more asks for
        // the next page.
        refreshLayout.ensureLoadFooter();
        scrollBar.setVisibility(View.GONE);
        refreshLayout.setRefreshListener(new RefreshListener() {
            @Override
            public void onRefresh() {
                loadChapters(true);
            }

            @Override
            public void onLoadMore() {
                loadChapters(false);
            }
        });
    }

    /**
     * A refresh resets to page zero and empties the list; load-more advances the page index before
     * the bounds check.
     */
    private void loadChapters(boolean isRefresh) {
        if (isRefresh) {
            pageIndex8 = 0;
            chapterBeans.clear();
        } else {
            pageIndex8 += 1;
        }

        // The float cast avoids integer division: with a total of 75 and 30 per page, ceil(2.5)
        // gives 3 pages, so indices 0 to 2 are fetched and index 3 only closes the refresh and
        // load indicators. Before the first page there is no total and the request always goes
        // out.
        if (listInfo != null) {
            double allPage = Math.ceil((float) listInfo.getTotal() / pageSize);
            if (pageIndex8 >= allPage) {
                refreshLayout.finishRefreshing(false);
                refreshLayout.finishLoading(false);
                return;
            }
        }
        presenter.loadChapters(book, pageIndex8, pageSize, downloadMode);
    }

    @Override
    public void onChapterListLoaded(ChapterListInfo listInfo) {
        // Download mode shows the page as it came; online mode hands the page back to the
        // presenter, whose result arrives through onChaptersLoaded.
        if (downloadMode) {
            showChapterList(listInfo, listInfo.getChapterBeans());
        } else {
            presenter.downloadChapters(book, listInfo);
        }
    }

    @Override
    public void onChaptersLoaded(ChapterListInfo listInfo, List<ChapterBean> chapterBeans) {
        showChapterList(listInfo, chapterBeans);
        // Auto-play runs after the first shown page and is cleared first so it happens once.
        if (autoPlay) {
            autoPlay = false;
            startAutoPlay();
        }
    }

    @Override
    public void onLoadingProgress(int code) {
        // A failed first page replaces the content with a state view chosen by code: 2 shows the
        // network-error view, 3 the empty view and any other code the server-error view. A failed
        // later page only ends the load indicator and shows a toast.
        if (pageIndex8 == 0) {
            refreshLayout.finishRefreshing(false);
            if (code == 2) {
                statusView.showNetworkErrorWithIcon();
            } else if (code == 3) {
                statusView.showEmptyWithIcon();
            } else {
                statusView.showServerErrorWithIcon();
            }
        } else {
            refreshLayout.finishLoading(false);
            ToastUtil.postDefaultShow("网络异常");
        }
    }

    /**
     * Decides where play-all starts in online mode; branches that need a chapter not yet loaded
     * request the next page and leave the rest to showChapterList.
     */
    private void playOrResumeAll() {
        ChapterBean curPlayChapter = IxroVikPlayHelper.getInstance().getCurrentChapter();
        if (curPlayChapter != null && chapterBeans.size() > 0) {
            Status lastState = ServiceLocator.getConfig().getStatus();
            // While this same book is already playing or buffering, play-all restarts from the
            // first loaded chapter at zero.
            if ((lastState == Status.PLAYING || lastState == Status.BUFFERING)
                    && chapterBeans.get(0).mBookId == curPlayChapter.mBookId) {
                PlayController.getInstance().playBookWithDownload(book, chapterBeans, 0, 0, downloadMode);
                pendingChapter = null;
            } else if (chapterBeans.get(0).mBookId == curPlayChapter.mBookId) {
                // The store's first chapter after the list head is the resume target; playProgress
                // becomes the row whose mIndex matches it.
                List<ChapterBean> chapterBeanList = ServiceLocator.getStore().getChaptersAfter(chapterBeans.get(0));
                if (chapterBeanList != null && chapterBeanList.size() > 0) {
                    int playProgress = -1;
                    for (int k = 0; k < chapterBeans.size(); k++) {
                        if (chapterBeans.get(k).mIndex == chapterBeanList.get(0).mIndex) {
                            playProgress = k;
                            break;
                        }
                    }
                    // The chapter to resume is not loaded yet: load the next page and play it afterwards
                    if (chapterBeans.get(chapterBeans.size() - 1).mIndex < chapterBeanList.get(0).mIndex) {
                        loadChapters(false);
                        pendingChapter = chapterBeanList.get(0);
                    } else {
                        PlayController.getInstance().playBookWithDownload(book, chapterBeans, playProgress, chapterBeanList.get(0).mProgress, downloadMode);
                        pendingChapter = null;
                    }
                }
            } else if (chapterBeans.get(0).mBookId != curPlayChapter.mBookId) {
                // For a book other than the current one, stored chapter progress is tried first
                // and the book's recent entries only when the store has none.
                List<ChapterBean> beanList = ServiceLocator.getStore().getChaptersAfter(chapterBeans.get(0));
                if (beanList != null && beanList.size() > 0) {
                    if (chapterBeans.get(chapterBeans.size() - 1).mIndex < beanList.get(0).mIndex) {
                        loadChapters(false);
                        pendingChapter = beanList.get(0);
                    } else {
                        for (int k = 0; k < chapterBeans.size(); k++) {
                            if (chapterBeans.get(k).mIndex == beanList.get(0).mIndex) {
                                PlayController.getInstance().playBookWithDownload(book, chapterBeans, k, beanList.get(0).mProgress, downloadMode);
                                pendingChapter = null;
                                break;
                            }
                        }
                    }
                } else {
                    // No recent entry means playback starts at the beginning of the book.
                    List<RecentBean> recentBeans = ServiceLocator.getStore().getRecentsSince(chapterBeans.get(0).mBookId);
                    if (recentBeans == null || recentBeans.isEmpty()) {
                        PlayController.getInstance().playBookWithDownload(book, chapterBeans, 0, 0, downloadMode);
                    } else {
                        RecentBean chapterBean = recentBeans.get(0);
                        if (chapterBean != null) {
                            // The recent entry's index is compared with the loaded count and used
                            // directly as the list position; a pending chapter, if one exists,
                            // takes over that index and progress.
                            if (chapterBeans.size() < chapterBean.index) {
                                loadChapters(false);
                                if (pendingChapter != null) {
                                    pendingChapter.mIndex = chapterBean.index;
                                    pendingChapter.mProgress = chapterBean.progress;
                                }
                            } else {
                                PlayController.getInstance().playBookWithDownload(book, chapterBeans, chapterBean.index, chapterBean.progress, downloadMode);
                                pendingChapter = null;
                            }
                        }
                    }
                }
            }
        } else if (curPlayChapter == null) {
            if (chapterBeans != null && chapterBeans.size() > 0) {
                PlayController.getInstance().playBookWithDownload(book, chapterBeans, 0, 0, downloadMode);
                pendingChapter = null;
            }
        }
    }

    /**
     * Plays the chapter tracked by playIndex; an empty list does nothing.
     */
    private void playAllDownloaded() {
        if (chapterBeans == null || chapterBeans.isEmpty()) {
            return;
        }

        int i = playIndex;
        // An index outside the loaded rows is reset to 0 and the first chapter plays from the
        // start.
        if (i < 0 || i >= chapterBeans.size()) {
            playIndex = 0;
            PlayController.getInstance().playBookWithDownload(book, chapterBeans, 0, 0, downloadMode);
            return;
        }

        ChapterBean downloadChapter = chapterBeans.get(i);
        ChapterBean curPlayChapter = IxroVikPlayHelper.getInstance().getCurrentChapter();

        if (curPlayChapter != null && chapterBeans.size() > 0) {
            LogManager.info("ChapterListFragment", "onclickPlayAllDownload " + curPlayChapter + "playIndex:" + i);
            Status lastState = ServiceLocator.getConfig().getStatus();
            // If the tracked row is the chapter already playing or buffering, play-all restarts
            // from the first row; otherwise the tracked row resumes at its saved progress.
            if (lastState == Status.PLAYING || lastState == Status.BUFFERING) {
                if (downloadChapter.mIndex == curPlayChapter.mIndex) {
                    playIndex = 0;
                    PlayController.getInstance().playBookWithDownload(book, chapterBeans, 0, 0, downloadMode);
                } else {
                    PlayController.getInstance().playBookWithDownload(book, chapterBeans, i, downloadChapter.mProgress, downloadMode);
                }
            } else {
                PlayController.getInstance().playBookWithDownload(book, chapterBeans, i, downloadChapter.mProgress, downloadMode);
            }
        } else if (curPlayChapter == null && chapterBeans.size() > 0) {
            PlayController.getInstance().playBookWithDownload(book, chapterBeans, i, downloadChapter.mProgress, downloadMode);
        }
    }

    private void prepareDownload(BookBean book, ChapterBean chapterBean) {
    }

    /**
     * The progress pass appends newDatas to chapterBeans; the adapter receives the whole list only
     * when isRefreshAll is true, otherwise only its play state is updated.
     */
    private void refreshChapterList(List<ChapterBean> newDatas, boolean isRefreshAll) {
        if (downloadMode) {
            applyProgressDownload(newDatas);
        } else {
            applyProgressOnline(newDatas);
        }
        if (chapterAdapter != null) {
            chapterAdapter.updatePlayState();
            if (isRefreshAll) {
                chapterAdapter.setChapters(chapterBeans);
            }
        }
    }

    private void showChapterList(ChapterListInfo listInfo, List<ChapterBean> chapterBeans) {
        if (chapterAdapter == null) {
            return;
        }
        statusView.hideContent();
        refreshLayout.finishRefreshing(true);
        refreshLayout.finishLoading(true);
        // Checked before the new page is appended: with a total of 75, 30 held and 30 new, 75 > 60
        // keeps load-more enabled; with 60 held and 15 new, 75 is not greater than 75, so loading
        // stops.
        if (listInfo.getTotal() > (this.chapterBeans.size() + chapterBeans.size())) {
            refreshLayout.setLoadEnabled(true);
        } else {
            refreshLayout.finishRefreshing(false);
            refreshLayout.setLoadEnabled(false);
        }
        this.listInfo = listInfo;

        refreshChapterList(chapterBeans, true);

        // Play the chapter that was waiting for this page, or keep loading until it shows up
        if (pendingChapter != null && this.chapterBeans.size() > 0) {
            int i;
            for (i = 0; i < this.chapterBeans.size(); i++) {
                if (this.chapterBeans.get(i).mIndex == pendingChapter.mIndex) {
                    break;
                }
            }
            if (i >= this.chapterBeans.size()) {
                i = -1;
            }
            // A match after position zero is played with the parked progress and cleared; any
            // other result requests one more page, and this check repeats when that page arrives.
            if (i > 0) {
                PlayController.getInstance().playBookWithDownload(book, this.chapterBeans, i, pendingChapter.mProgress, downloadMode);
                pendingChapter = null;
            } else {
                loadChapters(false);
            }
        }

        // A pending index is played once enough rows are loaded to contain it.
        if (pendingPlayIndex > 0 && this.chapterBeans.size() > pendingPlayIndex) {
            PlayController.getInstance().playBookWithDownload(book, this.chapterBeans, pendingPlayIndex, 0, downloadMode);
            pendingPlayIndex = -1;
        }

        // The empty view appears only when, after the merge, no chapters are held.
        if (this.chapterBeans.isEmpty()) {
            statusView.showEmptyWithIcon();
        }
    }

    /**
     * Online progress pass: sets the button label, appends the page, then copies stored progress
     * onto matching rows.
     */
    private void applyProgressOnline(List<ChapterBean> newDatas) {
        long bookId;
        List<ChapterBean> beanList = null;
        // The book id and stored progress come from the new page's first chapter, or from the held
        // list when the page is empty; with neither, the id is -1.
        if (newDatas != null && newDatas.size() > 0) {
            bookId = newDatas.get(0).mBookId;
            beanList = ServiceLocator.getStore().getChaptersAfter(newDatas.get(0));
        } else if (this.chapterBeans != null && this.chapterBeans.size() > 0) {
            bookId = this.chapterBeans.get(0).mBookId;
            beanList = ServiceLocator.getStore().getChaptersAfter(this.chapterBeans.get(0));
        } else {
            bookId = -1;
        }
        List<RecentBean> recentBeans = ServiceLocator.getStore().getRecentsSince(bookId);

        if (beanList != null && beanList.size() > 0) {
            Status lastState = ServiceLocator.getConfig().getStatus();
            // The button offers a plain play-all while this book is already playing or buffering;
            // otherwise it offers to resume the stored chapter.
            if ((lastState == Status.PLAYING || lastState == Status.BUFFERING)
                    && beanList.get(0).mBookId == IxroVikPlayHelper.getInstance().getCurrentChapter().mBookId) {
                playAllText.setText(R.string.play_all);
            } else {
                LogManager.info("ChapterListFragment", "继续播放 isFirstEnter:" + isFirstEnter + ",state:" + lastState);
                // On the first pass the resume label is shown whatever the player state;
                // afterwards only a paused player gets it.
                if (isFirstEnter) {
                    playAllText.setText("继续播放：" + beanList.get(0).mName);
                } else if (lastState == Status.PAUSE) {
                    playAllText.setText("继续播放：" + beanList.get(0).mName);
                } else {
                    playAllText.setText(R.string.play_all);
                }
                isFirstEnter = false;
            }
        } else if (recentBeans != null && recentBeans.size() > 0) {
            Status lastState = ServiceLocator.getConfig().getStatus();
            if ((lastState == Status.PLAYING || lastState == Status.BUFFERING)
                    && recentBeans.get(0).bookId == IxroVikPlayHelper.getInstance().getCurrentChapter().mBookId) {
                playAllText.setText(R.string.play_all);
            } else {
                playAllText.setText("继续播放：" + recentBeans.get(0).chapterName);
            }
        }

        if (newDatas != null) {
            chapterBeans.addAll(newDatas);
        }
        // Progress is copied onto rows with the same mRid; stored chapter progress takes
        // precedence, and only the first recent entry is used when the store has none.
        if (beanList == null || beanList.size() == 0) {
            if (recentBeans != null && recentBeans.size() > 0) {
                for (int i = 0; i < chapterBeans.size(); i++) {
                    ChapterBean chapter = chapterBeans.get(i);
                    if (chapter.mRid == recentBeans.get(0).chapterId) {
                        chapter.mProgress = recentBeans.get(0).progress;
                        chapterBeans.set(i, chapter);
                    }
                }
            }
        } else {
            // Every stored entry is checked against every row, so the cost grows with both list
            // sizes.
            for (int j = 0; j < beanList.size(); j++) {
                for (int i = 0; i < chapterBeans.size(); i++) {
                    ChapterBean chapter = chapterBeans.get(i);
                    if (chapter.mRid == beanList.get(j).mRid) {
                        chapter.mProgress = beanList.get(j).mProgress;
                        chapterBeans.set(i, chapter);
                    }
                }
            }
        }
    }

    /**
     * Download-mode progress pass; besides copying progress it keeps playIndex, which sets both
     * the button label and the play-all target.
     */
    private void applyProgressDownload(List<ChapterBean> newDatas) {
        long bookId;
        List<ChapterBean> beanList = null;
        if (newDatas != null && newDatas.size() > 0) {
            bookId = newDatas.get(0).mBookId;
            beanList = ServiceLocator.getStore().getChaptersAfter(newDatas.get(0));
        } else if (chapterBeans != null && chapterBeans.size() > 0) {
            bookId = chapterBeans.get(0).mBookId;
            beanList = ServiceLocator.getStore().getChaptersAfter(chapterBeans.get(0));
        } else {
            bookId = -1;
        }
        List<RecentBean> recentBeans = ServiceLocator.getStore().getRecentsSince(bookId);

        if (newDatas != null) {
            chapterBeans.addAll(newDatas);
        }

        if (beanList != null && !beanList.isEmpty()) {
            for (int j = 0; j < beanList.size(); j++) {
                for (int i = 0; i < chapterBeans.size(); i++) {
                    ChapterBean chapter = chapterBeans.get(i);
                    if (chapter.mRid == beanList.get(j).mRid) {
                        // Only the first row with stored progress claims playIndex, and only while
                        // it is still -1.
                        if (-1 == playIndex) {
                            playIndex = i;
                        }
                        chapter.mProgress = beanList.get(j).mProgress;
                        chapterBeans.set(i, chapter);
                    }
                }
            }
        }

        // A null page means a playback event is asking for a refresh, so playIndex is re-pointed
        // at the row whose mRid matches the chapter now playing.
        if (newDatas == null) {
            ChapterBean chapterBean = IxroVikPlayHelper.getInstance().getCurrentChapter();
            if (chapterBean != null && chapterBeans.size() > 0) {
                for (int i = 0; i < chapterBeans.size(); i++) {
                    if (chapterBeans.get(i).mRid == chapterBean.mRid) {
                        playIndex = i;
                        break;
                    }
                }
                Status lastState = ServiceLocator.getConfig().getStatus();
                if (lastState == Status.PLAYING || lastState == Status.BUFFERING) {
                    playAllText.setText(R.string.play_all);
                } else if (playIndex >= 0 && playIndex < chapterBeans.size()) {
                    playAllText.setText("继续播放：" + chapterBeans.get(playIndex).mName);
                } else {
                    LogManager.error("ChapterListFragment", "updateChapterBeansProgressDownload downloadPlayIndex:" + playIndex);
                }
            }
        }

        // Recent entries fill in progress only when the store returned no chapter list.
        if (beanList == null || beanList.size() == 0) {
            if (recentBeans != null && recentBeans.size() > 0) {
                for (int i = 0; i < chapterBeans.size(); i++) {
                    ChapterBean chapter = chapterBeans.get(i);
                    if (chapter.mRid == recentBeans.get(0).chapterId) {
                        chapter.mProgress = recentBeans.get(0).progress;
                        chapterBeans.set(i, chapter);
                    }
                }
            }
        }

        // The final label: plain play-all when the tracked row is the chapter now playing or
        // buffering, a resume label for a valid tracked row that is not, and plain play-all when
        // nothing valid is tracked.
        if (playIndex >= 0 && chapterBeans != null && !chapterBeans.isEmpty() && playIndex < chapterBeans.size()) {
            Status lastState = ServiceLocator.getConfig().getStatus();
            if ((lastState == Status.PLAYING || lastState == Status.BUFFERING)
                    && chapterBeans.get(playIndex).mIndex == IxroVikPlayHelper.getInstance().getCurrentChapter().mIndex) {
                playAllText.setText(R.string.play_all);
            } else {
                playAllText.setText("继续播放：" + chapterBeans.get(playIndex).mName);
            }
        } else {
            playAllText.setText(R.string.play_all);
        }
    }

    @Override
    public void onRetry() {
        // In download mode a retry does nothing; online mode shows the loader again and reloads
        // from page zero.
        if (!downloadMode) {
            statusView.showLoading();
            loadChapters(true);
        }
    }

    /**
     * Copies stored progress onto lastChapter by mRid, using stored chapter progress when any
     * exists and the first recent entry otherwise.
     */
    private void syncLastChapterProgress() {
        if (lastChapter != null && chapterBeans != null && chapterBeans.size() > 0) {
            long bookId = chapterBeans.get(0).mBookId;
            List<ChapterBean> beanList = ServiceLocator.getStore().getChaptersAfter(chapterBeans.get(0));
            if (beanList == null || beanList.size() == 0) {
                List<RecentBean> recentBeans = ServiceLocator.getStore().getRecentsSince(bookId);
                if (recentBeans != null && recentBeans.size() > 0 && lastChapter.mRid == recentBeans.get(0).chapterId) {
                    lastChapter.mProgress = recentBeans.get(0).progress;
                }
            } else {
                for (int j = 0; j < beanList.size(); j++) {
                    if (lastChapter.mRid == beanList.get(j).mRid) {
                        lastChapter.mProgress = beanList.get(j).mProgress;
                        break;
                    }
                }
            }
        }
    }

    /**
     * Redraws the rows whenever player state changes; cover and seek events are handed to
     * PlayerStateUtil with this listener.
     */
    private final PlayerStateManager.PlayerStateListener playerStateListener4 = new PlayerStateManager.PlayerStateListener() {
        @Override
        public void onStateChanged(PlayerState state) {
            if (chapterAdapter != null) {
                chapterAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onContentTypeChanged() {
            if (chapterAdapter == null) {
                return;
            }
            chapterAdapter.refreshPlaying(recyclerView, isAutoRefreshEnabled());
        }

        @Override
        public void onCoverChanged() {
            PlayerStateUtil.onCoverChanged(this);
        }

        @Override
        public void onSeek(int progress) {
            PlayerStateUtil.onSeek(this, progress);
        }
    };

    /**
     * Download callbacks redraw the rows when a chapter fails or a task is removed; added, updated
     * and loaded tasks are ignored.
     */
    ChapterListCallback downloadObserver = new ChapterListCallback() {
        @Override
        public void onChapterFailed(ChapterBean chapterBean, int errorCode, String errorMsg) {
            LogManager.error("kuwolog", "IChangTingDownloadObserver_SingleAddResult:" + errorCode + "msg:" + errorMsg);
            if (chapterAdapter != null) {
                chapterAdapter.notifyDataSetChanged();
            }
            // Extra handling runs only while the album detail fragment is on top, for chapters
            // with mPayType 0 failing with one of the codes -5, -6 or -7.
            if (NavControllerProxy.isTopFragment(IxroVikAlbumDetailFragment.class)) {
                if (chapterBean.mPayType == 0
                        && (errorCode == -5 || errorCode == -6 || errorCode == -7)) {
                    BookChargeParam param = new BookChargeParam();
                    param.setBookId(chapterBean.mBookId);
                    // The book's charge info is fetched again: a VIP result opens the audiobook
                    // screen, a non-VIP one shows a tip, and a null result does nothing.
                    BookApi.getChargeInfo(param, new Callback<BookChargeInfo>() {
                        @Override
                        public void onResult(ErrorInfo errorInfo, BookChargeInfo info) {
                            if (info != null) {
                                if (info.isVIP) {
                                    JumpUtils.jumpToAudioBook(MainActivity.getMainActivity(), false);
                                } else {
                                    ToastUtil.postDefaultShow(getResources().getString(R.string.no_vip_tip));
                                }
                            }
                        }
                    });
                }
            }
        }

        @Override
        public void onItemsLoaded(List<DownloadTaskEntity> tasks) {
        }

        @Override
        public void onItemAdded(DownloadTaskEntity task) {
        }

        @Override
        public void onItemUpdated(DownloadTaskEntity task) {
        }

        @Override
        public void onItemRemoved(DownloadTaskEntity task) {
            if (chapterAdapter != null) {
                chapterAdapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public void onPlayProgress(int chapterPosition) {
        if (book != null && chapterBeans != null) {
            if (chapterPosition >= 0 && chapterBeans.size() > chapterPosition) {
                PlayController.getInstance().playBookWithDownload(book, chapterBeans, chapterPosition, 0, downloadMode);
            }
        }
    }

    /**
     * Playback events re-run the progress pass with a null page, so labels and progress change
     * without replacing the adapter's list.
     */
    private final PlayListenerAdapter playEventListener = new PlayListenerAdapter() {
        @Override
        public void onPlayCompleted() {
            super.onPlayCompleted();
            // Progress is synced before the playing row is refreshed, so the finished chapter's
            // saved position is current.
            syncLastChapterProgress();
            chapterAdapter.refreshPlaying(recyclerView, isAutoRefreshEnabled());
        }

        @Override
        public void onPrepared() {
            super.onPrepared();
            // The config's current chapter is kept only when present, so a null result leaves the
            // previous lastChapter in place.
            ChapterBean tmpBean = ServiceLocator.getConfig().getCurrentChapter();
            if (tmpBean != null) {
                lastChapter = tmpBean;
            }
            refreshChapterList(null, false);
            // While fewer chapters are loaded than the total, each prepared chapter pulls one more
            // page, so the list keeps growing ahead of playback.
            if (listInfo.getTotal() > chapterBeans.size()) {
                loadChapters(false);
            }
            chapterAdapter.refreshPlaying(recyclerView, isAutoRefreshEnabled());
        }

        @Override
        public void onStart() {
            super.onStart();
            refreshChapterList(null, false);
            chapterAdapter.refreshPlaying(recyclerView, isAutoRefreshEnabled());
        }

        @Override
        public void onResume() {
            super.onResume();
            refreshChapterList(null, false);
            chapterAdapter.refreshPlaying(recyclerView, isAutoRefreshEnabled());
        }

        @Override
        public void onError(PlayDelegate.ErrorCode error, long position, long duration) {
            chapterAdapter.refreshPlaying(recyclerView, isAutoRefreshEnabled());
        }

        @Override
        public void onBufferingChanged(boolean b) {
            super.onBufferingChanged(b);
            // In download mode the tracked row is cleared so the following pass takes it again
            // from the chapter now playing.
            if (downloadMode) {
                playIndex = -1;
            }
            refreshChapterList(null, false);
            chapterAdapter.refreshPlaying(recyclerView, isAutoRefreshEnabled());
        }
    };

    @Override
    public void onPrepare() {
        // Preparation is handed to CallbackHelper with this fragment as its argument.
        CallbackHelper.dispatch(this);
    }

    @Override
    public void onDataChanged() {
    }

    @Override
    protected void updateLoginState(boolean isDeepMode) {
        super.updateLoginState(isDeepMode);
        // The play-all text colour follows the skin mode, and rows are re-bound so they pick up
        // the new colours.
        if (isDeepMode) {
            ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.skinLight), playAllText);
        } else {
            ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.skinBackground), playAllText);
        }
        if (chapterAdapter != null) {
            chapterAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onFragmentFirstVisible(Bundle savedInstanceState) {
        super.onFragmentFirstVisible(savedInstanceState);
        // The presenter is attached only on first visibility, and the first page is requested
        // right after, so no loading starts before the fragment is first shown.
        presenter.attachView(this);
        loadChapters(true);
    }
}
