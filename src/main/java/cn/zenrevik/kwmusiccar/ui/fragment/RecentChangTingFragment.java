/*
 * Shows the recently played audiobooks as a one-column list and lets the user pause, resume or
 * start playback, open a book's detail page, or remove an entry. The list is read from the store
 * when the view is built, after a successful removal, and whenever the player reaches one of the
 * statuses checked in the player listener. Playing a book the player is not on uses the store's
 * cached chapters when there are any. Otherwise the fragment stores the target in pendingBook and
 * pendingBean, asks the presenter for the page of chapters that holds it, and starts playback in
 * onChapterListLoaded. The player listener is registered in onViewCreated and removed in
 * onDestroyView.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.RecentBookAdapter;
import app.callback2.CallbackHelper;
import app.callback2.ChapterCallback;
import app.callback2.ViewStateCallback;
import app.bus.MessageManager;
import app.log.LogManager;
import app.playback3.PlayController;
import app.playback3.ToastUtil;
import app.playcontrol.PlayerStateUtil;
import app.playcontrol.IxroVikPlayHelper;
import app.presenter.ChapterListPresenter;
import app.ui.decoration2.HeaderPaddingDecoration;
import app.skin.SkinManager;

import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.ViewBatchUtils;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.bean.RecentBean;
import cn.zenrevik.bean.online.ChapterListInfo;
import cn.zenrevik.changtingkit.core.play.PlayProxy;
import cn.zenrevik.kwmusiccar.KwCarPlay.KwCarPlay;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.StateView;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.base.BaseMvpFragment;
import cn.zenrevik.kwmusiccar.ui.view.CommonScrollBar;
import cn.zenrevik.kwmusiccar.ui.view.KwGridLayoutManager;
import cn.zenrevik.kwmusiccar.ui.view.refresh.CommonRefreshLayout;
import cn.zenrevik.mod.playcontrol.PlayerState;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import cn.zenrevik.statistics.SourceType;
import cn.zenrevik.ixrovik.fragment.IxroVikAlbumDetailFragment;
import cn.zenrevik.unkeep.base.bean.PlayFrom;

import cloud.CloudCallback;
import cloud.CloudRecentStore;

import service.ServiceLocator;

import xpm2.XpmManager;

import app.navigation.NavControllerProxy;

import java.util.ArrayList;
import java.util.List;

public class RecentChangTingFragment extends BaseMvpFragment<ChapterCallback, ChapterListPresenter>
        implements ChapterCallback, StateView.RetryListener, ViewStateCallback {

    private List<RecentBean> recentList = new ArrayList<>();
    private CommonRefreshLayout refreshLayout;

    private RecentBookAdapter adapter;
    private CommonScrollBar scrollBar;
    private RecyclerView recyclerView;
    private TextView titleView, subtitleView, hintView;

    protected StateView placeholder = null;

    /**
     * The group layout depends on screen orientation and is set in the constructor, so it is fixed
     * before any view is created.
     */
    public RecentChangTingFragment() {
        if (ScreenUtils.isPortraitMode()) {
            setGroupLayoutRes(2131427501);
        } else {
            setGroupLayoutRes(2131427500);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        // Registered only after initViews so that the listener's adapter check sees a built list;
        // onDestroyView removes the same listener.
        PlayerStateManager.getInstance().addPlayerStateListener(playerStateListener);
    }

    private void initViews(View view) {

        titleView = view.findViewById(R.id.label_hint_name);
        subtitleView = view.findViewById(R.id.label_hint_song);
        hintView = view.findViewById(R.id.label_fav);
        placeholder = new StateView(view, this);

        refreshLayout = (CommonRefreshLayout) view.findViewById(R.id.refresh_layout);
        scrollBar = (CommonScrollBar) view.findViewById(R.id.scroll_bar);

        recyclerView = (RecyclerView) view.findViewById(R.id.list);
        // A span count of 1 makes the grid behave as a plain vertical list.
        KwGridLayoutManager layoutManager = new KwGridLayoutManager(getContext(), 1, GridLayoutManager.VERTICAL, false);
        final HeaderPaddingDecoration decoration = new HeaderPaddingDecoration(1, (int) getResources().getDimension(R.dimen.dp_80));
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(decoration);
        adapter = new RecentBookAdapter(this, getContext());
        recyclerView.setAdapter(adapter);
        onRecyclerReady(recyclerView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // selectListener is not declared here and may be null, so it is checked before the
                // scroll state is forwarded to it.
                if (selectListener != null) {
                    selectListener.onSelected(newState);
                }
                XpmManager.instance.reportScroll(2, "CHANGTING_RECENT", newState);
            }
        });
        adapter.setPlayClickListener(new RecentBookAdapter.OnPlayClickListener() {
            @Override
            public void onPlayClick(RecentBookAdapter adapter, int position) {
                RecentBean item = adapter.getItem(position);
                BookBean playBook = IxroVikPlayHelper.getInstance().getCurrentBook();
                // Matching book ids means the tapped entry is the book already loaded in the
                // player, so the tap only toggles between pause and resume instead of starting
                // over.
                if (item != null && playBook != null && item.bookId == playBook.mBookId) {
                    if (IxroVikPlayHelper.getInstance().getPlayStatus() == PlayProxy.Status.PLAYING) {
                        KwCarPlay.setPlayFrom(PlayFrom.TOUCHSCREEN);
                        IxroVikPlayHelper.getInstance().pausePlay();
                    } else {
                        IxroVikPlayHelper.getInstance().continuePlayFrom("RecentChangTingFragment");
                    }
                } else if (item != null) {
                    KwCarPlay.setPlayFrom(PlayFrom.TOUCHSCREEN);
                    List<ChapterBean> chapterList = ServiceLocator.getStore().getChaptersByBookId(item.bookId);
                    // With cached chapters, playback starts at once from the saved chapter index
                    // and progress.
                    if (chapterList != null && chapterList.size() > 0) {
                        PlayController.getInstance().playBookFrom(CloudRecentStore.getInstance().getBookOf(item), chapterList, item.index, item.progress);
                    } else {
                        // With no cached chapters, the target is kept in the pending fields and
                        // the chapter page holding item.index is requested. For example, index 45
                        // with pageSize 30 asks for page 1, and onChapterListLoaded later plays
                        // position 15 within that page.
                        pendingBook = ServiceLocator.getStore().getBookOf(item);
                        pendingBean = item;
                        loadData(pendingBook, (int) Math.floor(item.index / pageSize), pageSize);
                    }
                }
            }
        });
        adapter.setItemActionListener(new RecentBookAdapter.OnItemActionListener() {
            @Override
            public void onItemAction(RecentBookAdapter adapter, int actionId, int position) {
                // The action builds a minimal BookBean with only id, name and artist, and passes
                // it to the album detail page under the key "bookBean".
                RecentBean bean = adapter.getItem(position);
                //跳转到书的详情
                BookBean bean2 = new BookBean();
                bean2.mBookId = bean.bookId;
                bean2.mName = bean.bookName;
                bean2.mArtist = bean.artist;
                String title = SourceType.makeNoEmptyStr(bean2.mName);
                Bundle bundle = BaseKuwoFragment.createArguments(title, SourceType.makeSourceTypeWithRoot(getSourceType()).appendChild(title));
                bundle.putParcelable("bookBean", bean2);
                NavControllerProxy.navigateTo(IxroVikAlbumDetailFragment.class, bundle);
            }
        });
        adapter.setItemClickListener(new RecentBookAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecentBookAdapter adapter, RecentBean bean) {
                // A tap on an item syncs that entry with the store. On success the list is
                // reloaded from the store and a success toast is shown through MessageManager; on
                // failure a toast shows the reason.
                ServiceLocator.getStore().syncRecent(bean, new CloudCallback() {
                    @Override
                    public void onSuccess(List<RecentBean> recentList, List<BookBean> bookBeans) {
                        MessageManager.getInstance().post(new MessageManager.Subscriber() {
                            @Override
                            public void call() {
                                refreshRecentList(false);
                                ToastUtil.postDefaultShow("删除成功");
                            }
                        });
                    }

                    @Override
                    public void onFail(int errorid, String reason) {
                        ToastUtil.postDefaultShow("删除失败：" + reason);
                    }
                });
            }
        });
        bindScrollBar();
        // The list is filled after the adapter and scroll bar are in place, and the text colours
        // are then set from the current deep-mode state.
        refreshRecentList(true);
        updateLoginState(SkinManager.getInstance().isDeepMode());
    }

    /**
     * Requests one page of chapters; the outcome comes back through the ChapterCallback methods,
     * where onChapterListLoaded handles the pending playback.
     */
    private void loadData(BookBean bookBean, int page_index, int page_size) {
        LogManager.info("RecentChangTingFragment", "loadData bookBean:" + bookBean.toString());
        presenter.loadChapters(bookBean, page_index, page_size, false);
    }

    /**
     * Replaces the whole list with the store's current recents. The needCache argument does not
     * change what is loaded.
     */
    private void refreshRecentList(boolean needCache) {
        recentList = ServiceLocator.getStore().getAllRecents();
        updateListView();
    }

    private void updateListView() {

        // Before initViews has run, the adapter is null and nothing is shown. A null or empty list
        // is still handed to the adapter, so old rows are cleared before the empty state appears.
        if (adapter != null) {
            if (recentList != null && recentList.size() > 0) {
                placeholder.hide();
                adapter.setItems(recentList);
            } else {
                adapter.setItems(recentList);
                placeholder.showEmpty();
            }
        }
    }

    @Override
    protected void updateLoginState(boolean isNightMode) {
        super.updateLoginState(isNightMode);
        // Night mode and day mode each use their own skin colour for the three header labels.
        // Existing rows are then redrawn and the placeholder restyled, each only if it has already
        // been created.
        if (isNightMode) {
            ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.color_05_00), titleView, subtitleView, hintView);
        } else {
            ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.white), titleView, subtitleView, hintView);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (placeholder != null) {
            placeholder.applyTheme();
        }
    }

    @Override
    protected ChapterListPresenter createPresenter() {
        return new ChapterListPresenter();
    }

    @Override
    public void onPrepare() {
        CallbackHelper.dispatch(this);
    }

    @Override
    public void onChaptersLoaded(ChapterListInfo info, List<ChapterBean> chapterBeans) {

    }

    @Override
    public void onChapterListLoaded(ChapterListInfo info) {
        // Pending playback starts only when the player state's play mode equals 4. In any other
        // mode the call is only logged and the pending book and item are kept.
        if (PlayerStateManager.getInstance().getPlayerState().getPlayMode() == 4) {
            if (info != null && pendingBean != null) {
                // The absolute chapter index is reduced modulo pageSize because the loaded list
                // holds only one page of chapters.
                PlayController.getInstance().playBookFrom(pendingBook, info.getChapterBeans(), pendingBean.index % pageSize, pendingBean.progress);
            }
            pendingBean = null;
            pendingBook = null;
        } else {
            LogManager.info("RecentChangTingFragment", "onSuccess getPlayerState:" + PlayerStateManager.getInstance().getPlayerState().getPlayMode());
        }
    }

    @Override
    public void onRetry() {

    }

    @Override
    public void onLoadingProgress(int playIndex) {

    }

    @Override
    public void onDataChanged() {

    }

    RecentBean pendingBean = null;
    BookBean pendingBook = null;

    @Override
    protected void onFragmentFirstVisible(Bundle savedInstanceState) {
        super.onFragmentFirstVisible(savedInstanceState);
        // The presenter is attached to this view only on first visibility, so chapter loads need
        // the fragment to have been shown once.
        presenter.attachView(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        PlayerStateManager.getInstance().removePlayerStateListener(playerStateListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void bindScrollBar() {
        refreshLayout.setScrollBar(scrollBar);
    }

    /**
     * pageSize sets both the page requested in loadData and the modulo used when picking the
     * chapter from that page.
     */
    private int pageIndex = 0, pageSize = 30;

    private PlayerStateManager.PlayerStateListener playerStateListener = new PlayerStateManager.PlayerStateListener() {

        @Override
        public void onStateChanged(PlayerState playerState) {

            // The status is read from IxroVikPlayHelper rather than from the playerState argument.
            // The list reloads only for the four statuses checked below and once the adapter
            // exists.
            PlayProxy.Status status = IxroVikPlayHelper.getInstance().getPlayStatus();
            if (adapter != null && (status == PlayProxy.Status.PLAYING
                    || status == PlayProxy.Status.PAUSE
                    || status == PlayProxy.Status.STOP
                    || status == PlayProxy.Status.INIT)) {
                refreshRecentList(false);
            }
        }

        @Override
        public void onSeek(int position) {
            PlayerStateUtil.onSeek(this, position);
        }

        @Override
        public void onContentTypeChanged() {
            PlayerStateUtil.onContentTypeChanged(this);
        }

        @Override
        public void onCoverChanged() {
            PlayerStateUtil.onCoverChanged(this);
        }
    };
}
