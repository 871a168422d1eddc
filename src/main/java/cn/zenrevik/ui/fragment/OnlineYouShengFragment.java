/*
 * Shows one audiobook's chapter list page by page, and lets the user play, download, subscribe to,
 * reorder and jump through its chapters. load() asks the base class for page pageEnd unless that
 * page is already cached for the current order. onSuccess turns the returned items into Music
 * objects, and checkPayInfo runs them through a charge check whose resume callback caches the page
 * and calls showData. showData fills the adapter on the message thread and then advances pageEnd.
 * The isLoading flag ties these steps together: load() sets it and each path that ends a request
 * clears it, while observers registered in onCreate and removed in onDestroy repaint the rows.
 */
package cn.zenrevik.ui.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.online.BaseOnlineSection;
import cn.zenrevik.base.bean.online.OnlineRootInfo;
import cn.zenrevik.base.bean.online.OnlineYouShengDesc;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.ChargeInfo;
import cn.zenrevik.base.bean.quku.MusicInfo;
import cn.zenrevik.base.bean.vipnew.AbstractChargeBean;
import cn.zenrevik.base.imageloader.GlideUtils;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.imageloader.GlideRoundTransform;
import cn.zenrevik.base.util.MusicListUtils;
import cn.zenrevik.base.util.PlayMusicHelper;
import cn.zenrevik.base.util.PlayTypeUtils;
import cn.zenrevik.base.util.ToastUtil;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.core.observers.ext.ListObserver;
import cn.zenrevik.core.observers.ext.PlayControlObserver;
import cn.zenrevik.kwmusiccar.KwCarPlay;
import cn.zenrevik.kwmusiccar.MainActivity;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.util.ScrollToMusicHandler;
import cn.zenrevik.mod.quku.OnlineExtra;
import cn.zenrevik.mod.quku.OnlineType;
import cn.zenrevik.mod.quku.param.HttpParam.BookInfoBuilder;
import app.skin.SkinManager;
import cn.zenrevik.mod.subscrible.ISubscribeMgr;
import cn.zenrevik.mod.subscrible.SubscribeMgrImpl;
import app.vip.user.MusicChargeUtils;
import cn.zenrevik.service.PlayDelegate.ErrorCode;
import cn.zenrevik.ui.JumpUtils;
import cn.zenrevik.ui.adapter.BaseKuwoAdapter;
import cn.zenrevik.ui.adapter.MusicAdapter;
import cn.zenrevik.ui.dialog.DialogUtils;
import cn.zenrevik.ui.itemdecoration.SpaceItemDecoration;

import com.zenrevik.tskit.open.bean.BookBean;
import com.zenrevik.tskit.open.bean.ChapterBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * Pages hold pageSize items. Order 3 is the default and 1 is the reverse, and each order has its
 * own page cache. Switching order or picking a chapter range resets the page counters before
 * reloading.
 */
public class OnlineYouShengFragment extends BaseOnlineFragment implements ScrollToMusicHandler.OnScrollMusicListener {
    /**
     * Bundle key for the item offset within the restored page; onCreate reads it back into
     * mPendingScrollPosition.
     */
    public static final String CACHED_RECYCLERVIEW_POSITION = "cached_recyclerview_position";
    protected RecyclerView rvContent;
    MusicAdapter musicAdapter = null;
    /**
     * When set, showData plays a refreshed page at once instead of only listing it.
     */
    boolean isAutoPlay = false;
    /**
     * Caps how many items of that page go into the auto-play list; a nonzero value also makes
     * onFail broadcast error codes.
     */
    int playCount = 0;
    private final String TAG = "OnlineYouShengFragment";
    private boolean isOffline;
    private static final String KEY_OFFLINE = "offline_line";
    private static final String KEY_PAGE_START = "key_page_start";
    private static final String KEY_PAGE_END = "key_page_end";
    private static final String KEY_ORDER = "key_order";
    /**
     * Chapters per page; it is also the group size in getChaptesList and the divisor in
     * saveRecyclerViewState, so all three stay consistent.
     */
    int pageSize = 50;
    /**
     * Sent with every request by setExtraParam; the order and select handlers set it one below
     * pageEnd.
     */
    int pageStart = -1;
    /**
     * Index of the next page to fetch or show; it is the cache key while a page loads, and
     * showData increments it only after the page is in the adapter.
     */
    int pageEnd;
    /**
     * Sort order sent with requests, 3 by default and 1 when reversed; it also selects which cache
     * map getCache reads and checkPayInfo writes.
     */
    int order = 3;
    /**
     * Tells showData whether to replace the list and scroll to the top (true) or to append;
     * hasMore clears it.
     */
    boolean isRefresh = false;
    /**
     * Page cache for order 3, keyed by the page index as a string and filled by checkPayInfo's
     * resume callback.
     */
    Map dataMaps = new HashMap();

    /**
     * Same cache for order 1, so toggling back does not refetch pages already seen in either
     * direction.
     */
    Map dataMapsOrder = new HashMap();
    /**
     * Blocks a second subscribe toggle while one is in flight; both callbacks clear it.
     */
    boolean isSubscribeReq = false;
    BookBean bookBean;
    /**
     * Items of the page most recently loaded, not the whole list shown; showData hands them to the
     * adapter.
     */
    List musics;
    /**
     * Chapter-range labels for the select dialog, with the all-chapters entry at index 0; built
     * once from bookBean.mCount on first use.
     */
    List selcetChaptesList;
    /**
     * Set by load() and cleared wherever a request finishes, so load() ignores calls while a page
     * is pending.
     */
    boolean isLoading = false;
    /**
     * Adapter position to scroll to once data is shown, or -1 for none; performPendingScroll
     * consumes it.
     */
    private int mPendingScrollPosition = -1;
    /**
     * Lowest page index held in the adapter, so adapter position p is item mMinLoadedPage *
     * pageSize + p of the whole book.
     */
    int mMinLoadedPage = 0;
    private int pos = 0;
    private ChargeInfo chargeInfo;
    private TextView tvListName;
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(final View v) {
            switch (v.getId()) {
                case R.id.fl_back: {
                    KwFragmentController.getInstance().back();
                    break;
                }
                case R.id.tv_subscribe: {
                    // Subscribing needs a logged-in user; otherwise the login dialog is shown and
                    // nothing is sent.
                    if (ModMgr.getUserMgr().getLoginStatus() != UserInfo.LOGIN) {
                        DialogUtils.showLoginDialog(getContext());
                        return;
                    }
                    if (isSubscribeReq)
                        return;
                    if (bookBean == null)
                        return;
                    isSubscribeReq = true;
                    // On success the subscription label is queried again through isSubscribe, and
                    // a new subscription also calls getKuwoBundle(null).
                    SubscribeMgrImpl.getInstance().toggleSubscribe(bookBean, new ISubscribeMgr.OnSubscriptCallBack() {

                        @Override
                        public void success(boolean isNewSub) {
                        	if (isNewSub) {
                                getKuwoBundle(null);
                            }
                            isSubscribe();
                            isSubscribeReq = false;

                        }

                        @Override
                        public void fail() {
                            isSubscribeReq = false;
                        }
                    });
                    break;
                }
                case R.id.ll_order: {
                    // Reordering is refused until a page is in place and no request is pending,
                    // because load() below returns early while isLoading is set, which would leave
                    // the counters reset but nothing fetched.
                    if (musics == null || musics.size() <= 0 || isLoading) {
                        ToastUtil.showToast("数据正在加载，请稍后重试");
                        break;
                    }
                    // Toggles between 3 and 1. The button stays unclickable until load() on a
                    // cache hit or onSuccess re-enables it, so a second tap cannot start another
                    // reset.
                    if (order == 3) {
                        order = 1;
                    } else {
                        order = 3;
                    }
                    linearOrder.setClickable(false);
                    switchOrder(order);
                    // Restarts from the first page of the new order with isRefresh set, so
                    // showData replaces the list instead of appending.
                    pageEnd = 0;
                    pageStart = -1;
                    mMinLoadedPage = pageEnd;
                    setMaxLoadedPage(pageEnd);
                    isRefresh = true;
                    load();
                    break;
                }
                case R.id.ll_select: {
                    if (musics == null || bookBean == null) {
                        ToastUtil.showToast("数据正在加载，请稍后重试");
                        break;
                    }
                    // Example: a book of 120 chapters gives the labels 全部, 1-50, 51-100 and
                    // 101-120.
                    if (selcetChaptesList == null) {
                        selcetChaptesList = getChaptesList(pageSize);
                        selcetChaptesList.add(0, "全部");
                    }
                    DialogUtils.showSelectChapters(MainActivity.getInstance(), selcetChaptesList, new DialogUtils.onShowSelectChapters() {

                        // The chosen position counts the "全部" entry that was inserted at index 0,
                        // so one is taken off to get the page index, and "全部" maps to the first
                        // page. pageStart is kept
                        // one below pageEnd, and both loaded-page bounds are reset so the list is
                        // rebuilt from that page.
                        @Override
                        public void onClick(int position) {
                            // Chapter ranges are counted in order 3, so a reversed order is
                            // switched back before the page index is used.
                            if (order == 1)
                                switchOrder(3);

                            pageEnd = Math.max(position - 1, 0);
                            pageStart = pageEnd - 1;
                            mMinLoadedPage = pageEnd;
                            setMaxLoadedPage(pageEnd);
                            isRefresh = true;
                            load();
                        }
                    });
                    break;
                }
                case R.id.fl_bookdetail: {
                    showBookInfo();
                    break;
                }
            }
        }
    };
    TextView tv_subscribe;// 有声书订阅
    LinearLayout linearOrder;
    private TextView iv_order;
    private TextView tv_order;
    private LinearLayout linearSelect;

    private TextView tv_select;

    public OnlineYouShengFragment() {
        // portrait and landscape screens use different layouts
        if (DeviceUtils.isVertical()) {
            setLayoutTopId(2131296373);
            setLayoutContentId(2131296333);
        } else {
            setLayoutTopId(2131296372);
            setLayoutContentId(2131296332);
        }
    }

    /**
     * Plays the given list from its first item under this fragment's online id.
     */
    final void autoPlaySearchMusic(List list) {
        LogMgr.info(TAG, "autoplay search music");
        PlayMusicHelper.playOnlineMusic(list, getOnlineId(), 0);
    }

    /**
     * Keeps only items flagged VIP or pay, in input order; an empty input gives an empty list.
     */
    private List filterPayMusicList(List list) {
        List filterlist = new ArrayList<Music>();
        for (Object o : list) {
            Music music = (Music) o;
            if (music.isVip() || music.isPay()) {
                filterlist.add(music);
            }
        }
        return filterlist;
    }

    /**
     * Reads the map for the current order; null means the page was never loaded in that order.
     */
    private List getCache(int pageEnd) {
        return order == 3 ? (List) dataMaps.get(pageEnd + "") : (List) dataMapsOrder.get(pageEnd + "");
    }

    /**
     * Splits bookBean.mCount chapters into groups of pageSize labeled with 1-based ranges;
     * bookBean must be non-null.
     */
    final List getChaptesList(int pageSize) {
        List list = new ArrayList<String>();
        int count = bookBean.mCount;
        int mod = count % pageSize;
        int maxPage = mod == 0 ? count / pageSize : count / pageSize + 1;
        for (int i = 1; i <= maxPage; i++) {
            int startPos = (i - 1) * pageSize + 1;
            // endPos is one past the group's last chapter, and a last partial group holds mod
            // chapters. Example with pageSize 50 and 101 chapters: mod is 1 and maxPage is 3, so
            // the labels are 1-50, 51-100 and 101, since a one-chapter group shows a single
            // number. Zero chapters give an empty list.
            int endPos = i == maxPage && mod > 0 ? startPos + mod : startPos + pageSize;
            list.add(startPos == (endPos - 1) ? startPos + "" : startPos + "-" + (endPos - 1));
        }
        return list;
    }

    /**
     * Builds the book-info request parameter from the current book id; does nothing without a
     * book.
     */
    private void getPrice() {
        if (bookBean == null)
            return;
        BookInfoBuilder builder = new BookInfoBuilder().setId(bookBean.mBookId + "");
        builder.build();
    }

    /**
     * Queries whether the book is subscribed and posts the result through MessageManager before
     * touching tv_subscribe.
     */
    final void isSubscribe() {
        if (bookBean == null)
            return;
        long id = bookBean.mBookId;
        SubscribeMgrImpl.getInstance().checkSubscribed(id, new ISubscribeMgr.OnIsSubscribeCallBack() {

            @Override
            public void callback(final int result) {
                MessageManager.getInstance().post(new MessageManager.Runner() {

                    @Override
                    public void call() {
                        // Result 2 shows 已订阅, 1 shows 立即订阅, and -2 shows the subscribe_reach_max
                        // string as a toast; any other value leaves the label as it is.
                        if (result == 2) {

                            LogMgr.error("devuser", "已订阅");
                            tv_subscribe.setText("已订阅");
                        } else if (result == 1) {
                            LogMgr.error("devuser", "立即订阅");
                            tv_subscribe.setText("立即订阅");
                        }else if (result== -2) {
                            ToastUtil.showDefault(getContext().getString(R.string.subscribe_reach_max));
						}
                    }
                });
            }
        });
    }

    /**
     * Requests the book's description section; onSuccess recognises the reply by its
     * OnlineYouShengDesc section and merges it into bookBean.
     */
    private void loadBookInfo() {
        if (bookBean == null)
            return;
        OnlineExtra extra = OnlineExtra.createBookInfoExtra(bookBean.mBookId, bookBean.mPublisher,
                OnlineType.YOUSHENG_BOOK_INFO);
        loadAlbumInfo(extra);
    }

    /**
     * Scrolls to the saved position once and then clears it, so later page appends do not jump
     * back; it waits while rvContent is not yet created.
     */
    final void performPendingScroll() {
        if (mPendingScrollPosition == -1 || rvContent == null) {
            return;
        }
        LinearLayoutManager layout = (LinearLayoutManager) rvContent.getLayoutManager();
        layout.scrollToPositionWithOffset(mPendingScrollPosition, 0);
        mPendingScrollPosition = -1;
    }

    /**
     * Saves the current RecyclerView scroll position.
     */
    private void saveRecyclerViewState(Bundle outState) {
        if (rvContent == null) {
            return;
        }

        LinearLayoutManager layout = (LinearLayoutManager) rvContent.getLayoutManager();

        if (layout.getChildCount() == 0) {
            // Nothing is visible
            return;
        }

        // With pageEnd at 0, no page has been shown since the last reset, so no position is saved.
        if (pageEnd == 0) {
            return;
        }

        // Converts the adapter position into a page and an offset in the whole book. Example with
        // pageSize 50: mMinLoadedPage 2 and first visible 73 give item 173, page 3 and offset 23.
        // Both page keys get 3, so the restored fragment loads only that page, appends it and
        // scrolls to 23.
        int firstVisibleMusicPos = layout.findFirstVisibleItemPosition();
        int actualFirstVisible = mMinLoadedPage * pageSize + firstVisibleMusicPos;
        int restoredPage = actualFirstVisible / pageSize;
        int restoredItemPositionForCurrentPage = actualFirstVisible % pageSize;

        outState.putInt(CACHED_RECYCLERVIEW_POSITION, restoredItemPositionForCurrentPage);
        outState.putInt(KEY_PAGE_END, restoredPage);
        outState.putInt(KEY_PAGE_START, restoredPage);
        outState.putInt(KEY_ORDER, order);
    }

    /**
     * Scrolls only if the item is in the adapter; otherwise it just repaints, so a playing item on
     * an unloaded page triggers no load.
     */
    final void scrollToMusic(Music music) {
        if (music != null && musicAdapter != null) {
            int pos = musicAdapter.getMuscis().indexOf(music);
            if (pos >= 0 && rvContent != null) {
                rvContent.getLayoutManager().scrollToPosition(pos);
            } else {
                update();
            }
        }
    }

    /**
     * The dialog is shown only after the description has been fetched, judged by a non-empty
     * mCategory. Otherwise this starts that fetch and the user must tap again.
     */
    final void showBookInfo() {
        if (bookBean == null || TextUtils.isEmpty(bookBean.mCategory)) {
            loadBookInfo();
            return;
        }
        DialogUtils.showBookInfoDialog(MainActivity.getInstance(), bookBean, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    /**
     * With no page pending, this only clears isLoading. Otherwise the adapter change runs on the
     * message thread: a refresh replaces the contents and scrolls to the top, and any other call
     * appends the page.
     */
    final void showData(final boolean isRefresh) {
        if (musics == null) {
            isLoading = false;
            return;
        }
        MessageManager.getInstance().post(new MessageManager.Runner() {

            @Override
            public void call() {

                try {
                    if (isRefresh) {
                        JSONArray jsonArray = new JSONArray();
                        musicAdapter.update(musics, null);
                        LinearLayoutManager layoutManager = (LinearLayoutManager) rvContent.getLayoutManager();
                        layoutManager.scrollToPositionWithOffset(0, 0);

                        if (isAutoPlay) {
                            int count = musics.size();
                            // Auto-play takes the whole page unless playCount is set and no larger
                            // than it. Example: with 50 items, playCount 10 plays the first 10,
                            // while playCount 0 or 80 plays all 50.
                            if (playCount != 0 && count >= playCount) {
                                count = playCount;
                            }
                            List playList = musics.subList(0, count);
                            autoPlaySearchMusic(playList);
                            KwCarPlay.sendMusicsToClientBroadcast(OnlineYouShengFragment.this.getActivity(),
                                    1, jsonArray);
                        }
                    } else {
                        musicAdapter.add(musics);
                    }
                    // The pending scroll and the pageEnd increment run only after the adapter
                    // holds the page. An exception skips both, but finally still clears isLoading
                    // so the next load can run.
                    performPendingScroll();
                    pageEnd++;
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    isLoading = false;
                }
            }
        });
    }

    /**
     * Repaints rows after playback or list changes; does nothing before the adapter exists.
     */
    final void update() {
        if (musicAdapter != null)
            musicAdapter.notifyDataSetChanged();
    }

    /**
     * Runs the page through the charge check without a loading indicator. Only resume passes the
     * page on: it caches the page under the current pageEnd and order and calls showData. The
     * other callbacks end the load by clearing isLoading.
     */
    public void checkPayInfo(List<Music> musics, final boolean isRefresh) {
        if (bookBean == null)
            return;
        AbstractChargeBean chargeBean = new AbstractChargeBean(bookBean, musics) {

            @Override
            public void playByPay(ErrorCode playError) {
                isLoading = false;
            }

            @Override
            public void resume(List<Music> musics) {
                Map dMap = order == 3 ? dataMaps : dataMapsOrder;
                dMap.put(pageEnd + "", musics);
                showData(isRefresh);
            }

            @Override
            public void netFailed() {
                isLoading = false;
                // A network failure on the first page reports fail(4); on later pages this only
                // clears isLoading.
                if (pageEnd == 0) {
                    fail(4);
                }
            }

            @Override
            public void buySucceed() {
                isLoading = false;
            }

            @Override
            public void batchDownNeedVip(List<Music> musics) {
                isLoading = false;
            }
        };
        chargeBean.setShowLoading(false);
        MusicChargeUtils.checkCharge(chargeBean, false);
    }

    /**
     * Clearing isRefresh here means any page loaded after this check is appended rather than
     * replacing the list.
     */
    @Override
    protected boolean hasMore() {
        isRefresh = false;
        return super.hasMore();
    }

    /**
     * Serves page pageEnd from the current order's cache when possible and skips the network.
     * Otherwise setCount(pageSize) and load(pageEnd) ask the base class for the page, and
     * onSuccess continues the flow.
     */
    @Override
    public void load() {
        if (isLoading)
            return;
        List list = getCache(pageEnd);
        isLoading = true;
        if (list == null) {
            setCount(pageSize);
            load(pageEnd);
        } else {
            // A cache hit never reaches onSuccess, so the order button is re-enabled here instead.
            linearOrder.setClickable(true);
            musics = list;
            showData(isRefresh);
        }

    }

    /**
     * Restores the book, page, order and pending scroll from the bundle that getKuwoBundle
     * returns; both loaded-page bounds start at the restored page.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getKuwoBundle(savedInstanceState);
        if (bundle != null) {
            bookBean = (BookBean) bundle.getSerializable("key_bookbean");
            pageEnd = bundle.getInt(KEY_PAGE_END);
            mMinLoadedPage = pageEnd;
            setMaxLoadedPage(pageEnd);
            pageStart = bundle.getInt(KEY_PAGE_START);
            order = bundle.getInt(KEY_ORDER, 3);
            mPendingScrollPosition = bundle.getInt(CACHED_RECYCLERVIEW_POSITION, -1);
        }

        scrollToMusicHandler = new ScrollToMusicHandler();
        // The observers live for the fragment's whole lifetime and are paired with the removals in
        // onDestroy.
        MessageManager.getInstance().registerObserver(MessageID.OBSERVER_PLAYCONTROL, playControlObserver);
        MessageManager.getInstance().registerObserver(MessageID.OBSERVER_LIST, listObserver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MessageManager.getInstance().unregisterObserver(MessageID.OBSERVER_PLAYCONTROL, playControlObserver);
        MessageManager.getInstance().unregisterObserver(MessageID.OBSERVER_LIST, listObserver);
        scrollToMusicHandler = null;
    }

    @Override
    protected void onFail(int errorType) {
        super.onFail(errorType);
        if (playCount > 0) {
            switch (errorType) {
                case 1:
                    KwCarPlay.sendMusicsToClientBroadcast(getActivity(), 0, null);
                    break;
                case 3:
                    KwCarPlay.sendMusicsToClientBroadcast(getActivity(), -2, null);
                    break;
            }
        }
        isLoading = false;
    }

    /**
     * Reads the first fully visible row saved by onKuwoStateSaved back into pos; a missing key
     * gives 0.
     */
    @Override
    public void onKuwoSateRestore(Bundle state) {
        super.onKuwoSateRestore(state);
        if (state != null) {
            pos = state.getInt("firstCompleteVisiableItemPos");
            LogMgr.error("OnlineMusicFragment", "pos: " + pos);
        }
    }

    /**
     * The view must already exist, since rvContent is used directly; -1 is stored when no row is
     * fully visible.
     */
    @Override
    public Bundle onKuwoStateSaved() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) rvContent.getLayoutManager();
        Bundle stateBundle = new Bundle();
        if (layoutManager != null) {
            stateBundle.putInt("firstCompleteVisiableItemPos", layoutManager.findFirstCompletelyVisibleItemPosition());
        }
        return stateBundle;
    }

    /**
     * Besides the scroll state, this stores the book, page keys and auto-play settings so onCreate
     * can read the book and paging back on recreation.
     */
    @Override
    public void onSaveInstanceState(@NonNull final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("key_auto_play", isAutoPlay);
        outState.putInt("key_play_count", playCount);
        outState.putSerializable("key_bookbean", bookBean);
        saveRecyclerViewState(outState);
    }

    /**
     * Uses a smooth scroll when the position is valid; a negative position only repaints the rows.
     */
    @Override
    public void onScrollToMusic(Music curMusic, List currentList, int position) {
        if (position >= 0 && rvContent != null) {
            rvContent.smoothScrollToPosition(position);
        } else {
            update();
        }
    }

    /**
     * Two kinds of reply arrive here: a description section, which updates bookBean and ends the
     * load, and a chapter page. Without a book nothing is done, not even the base handling.
     */
    @Override
    protected void onSuccess(OnlineRootInfo rootInfo) {
        if (bookBean == null) {
            return;
        }
        super.onSuccess(rootInfo);
        BaseOnlineSection section = rootInfo.getSection();
        if (section instanceof OnlineYouShengDesc) {
        	List beans = section.getItems();
        	if (beans.size() >0) {
        		BookBean bean = (BookBean) beans.get(0);
                bookBean.updateFrom(bean);
			}
            isLoading = false;
            return;
        }

        LogMgr.info(TAG, "finish");

        // Keeps the lowest loaded page index, which saveRecyclerViewState uses to turn adapter
        // positions back into book positions.
        mMinLoadedPage = Math.min(section.getMaxPage(), mMinLoadedPage);

        List<BaseQukuItem> data = section.getItems();
        musics = new ArrayList();
        linearOrder.setClickable(true);
        // The server's total count drives the select dialog's chapter ranges.
        bookBean.mCount = section.getTotalCount();
        if (data != null) {

            // Only MusicInfo items become rows; each is tagged with this list's source type, name,
            // id and position.
            for (Object obj : data) {
                if (obj instanceof MusicInfo) {
                    MusicInfo info = (MusicInfo) obj;
                    Music music = (Music) info.getMusic();
                    music.sourceType = getSourceType().getId();
                    music.onlineName = getOnlineName();
                    music.onlineId = getOnlineId();
                    music.position = getPosition();
                    musics.add(music);
                }
            }
            // The page reaches the screen only after the charge check resumes; see checkPayInfo.
            checkPayInfo(musics, isRefresh);
        }
    }

    /**
     * Finds the header views and builds the adapter with its handlers. It then checks subscription
     * state, requests book info and loads the first page, in that order; load() must come last
     * because showData uses both the adapter and rvContent.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        KwCarPlay.bindLanvaToService();
        // In the search-all mode the header is hidden.
        if (getOnlineType() == OnlineType.SEARCH_ALL) {
            hideTopView();
        }

        tvListName = (TextView) view.findViewById(R.id.tv_listname);
        tvListName.setText(getOnlineName());
        tvListName.setTextColor(SkinManager.getInstance().getColor(R.color.base_text));

        tv_back = (TextView) view.findViewById(R.id.fl_back);
        tv_back.setTextColor(SkinManager.getInstance().getColor(R.color.base_text));
        tv_back.setOnClickListener(onClickListener);
        tv_subscribe = (TextView) view.findViewById(R.id.tv_subscribe);
        tv_subscribe.setOnClickListener(onClickListener);
        iv_order = (TextView) view.findViewById(R.id.iv_order);
        tv_order = (TextView) view.findViewById(R.id.tv_order);
        tv_select = (TextView) view.findViewById(R.id.tv_select);
        linearOrder = (LinearLayout) view.findViewById(R.id.ll_order);
        linearOrder.setOnClickListener(onClickListener);
        // Labels follow order, which onCreate may have restored.
        switchOrder(order);
        linearSelect = (LinearLayout) view.findViewById(R.id.ll_select);
        linearSelect.setOnClickListener(onClickListener);

        bookImg = (ImageView) view.findViewById(R.id.header_icon);
        // The cover is drawn with rounded corners of the x5 dimension and is loaded only when a
        // book is present.
        KwRequestOptions options = GlideUtils.getOptions(2)
        		.transform(new GlideRoundTransform(getContext(),getContext().getResources().getDimensionPixelOffset(R.dimen.x5)));
        if (bookBean != null) {
        	GlideUtils.with(this)
        	.load(bookBean.mImgUrl)
        	.apply(options)
        	.into(bookImg);
        }
        bookDetail = (ImageView) view.findViewById(R.id.fl_bookdetail);
        bookDetail.setOnClickListener(onClickListener);
        rvContent = (RecyclerView) view.findViewById(R.id.content);

        rvContent.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        rvContent.addItemDecoration(new SpaceItemDecoration(0, 5));

        musicAdapter = new MusicAdapter(getContext());
        musicAdapter.setShowLike(false);
        musicAdapter.setShowDownloadState(true);
        musicAdapter.setOnItemClickListener(new BaseKuwoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseKuwoAdapter adapter, int position) {
                // Rows resolve against the adapter's own list, which can span several appended
                // pages.
                List<Music> musics = ((MusicAdapter)adapter).getMuscis();
                Music music = null;
                if (musics != null && musics.size() > 0){
                    music = musics.get(position);
                }
                if (music == null || bookBean == null){
                    return;
                }

                // When the "cn.zenrevik.tingshucar" package is present, playback is handed to it by
                // chapter. In that case nothing plays here.
                if (JumpUtils.checkPackInfo(getContext(), "cn.zenrevik.tingshucar")){
                    JumpUtils.jumpIxroVikAndPlay(getContext(), bookBean, music.getChapter());
                }else {
                    // The whole adapter list is passed with the clicked index and the book.
                    PlayTypeUtils.setPlayNextType(PlayTypeUtils.PlayType.ACTIVE);
                    if (music.isUnavailable()) {
                        ToastUtil.showDefault(getString(R.string.music_no_res));
                    }else {
                        PlayTypeUtils.setPlayNextType(PlayTypeUtils.PlayType.ACTIVE);
                        PlayMusicHelper.playOnlineMusic(bookBean, musics,
                                getOnlineId(), position);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
        musicAdapter.setOnItemLikeListener(new MusicAdapter.OnItemLikeListener() {
            @Override
            public void onItemLike(MusicAdapter adapter, int position) {
            	// Unavailable items cannot be favourited; a toast explains this instead.
            	Music item = adapter.getItem(position);
            	if (item.isUnavailable()) {
                    ToastUtil.showDefault(getString(R.string.music_cannot_like));
                    return;
                }
                MusicListUtils.favoriteSong(item);
                adapter.notifyDataSetChanged();
            }
        });

        musicAdapter.setOnPlaySingleListener(new MusicAdapter.OnPlaySingleListener() {
            @Override
            public void onPlaySingle(MusicAdapter adapter, int position) {
                // Plays only the tapped item, without the list around it.
                PlayMusicHelper.play(adapter.getItem(position));
                adapter.notifyDataSetChanged();
            }
        });

        musicAdapter.setOnDownLoadListener(new MusicAdapter.OnDownLoadListener() {
            @Override
            public void onDownload(MusicAdapter adapter, int position) {
                if (bookBean == null)
                    return;
                Music item = adapter.getItem(position);
                // As with item clicks, the download is handed to the other package when it is
                // present. Otherwise only a chapter whose isDownloaded is true is downloaded here.
                if (JumpUtils.checkPackInfo(getContext(), "cn.zenrevik.tingshucar")){
                    JumpUtils.jumpIxroVikAndDownload(getContext(), bookBean, item.getChapter());
                }else {
                    if (item == null)
                        return;
                    ChapterBean chapter = ((Music) item).getChapter();
                    if (((Music) item).isUnavailable()) {
                        ToastUtil.showDefault(getString(2131492920));
                        return;
                    }
                    if (chapter == null || !chapter.isDownloaded) {
                        ToastUtil.showDefault(getResources().getString(
                                R.string.book_nonsupport_download_hint));
                    } else {
                        MusicListUtils.downloadMusic(getContext(), item);
                    }
                }
            }
        });

        // Scroll paging from the base class is wired before the adapter is attached.
        setLoadingMoreEnable(rvContent);
        rvContent.setAdapter(musicAdapter);

        // Logged-out users get the subscribe label directly, without a server query.
        if (ModMgr.getUserMgr().getLoginStatus() != UserInfo.LOGIN) {
            tv_subscribe.setText("立即订阅");
        } else {
            isSubscribe();
        }
        getPrice();
        loadBookInfo();
        load();
    }

    /**
     * Adds this fragment's paging and order to each request the base class builds, so the fields
     * must hold the wanted page before load(pageEnd) runs.
     */
    @Override
    protected void setExtraParam(OnlineExtra onlineExtra) {
        super.setExtraParam(onlineExtra);
        onlineExtra.setOffline(isOffline);
        onlineExtra.setOrder(order);
        onlineExtra.setPageEnd(pageEnd);
        onlineExtra.setPageSize(pageSize);
        onlineExtra.setPageStart(pageStart);
    }

    /**
     * Only sets the field and the two labels; callers reset the paging themselves.
     */
    public void switchOrder(int or) {
        this.order = or;
        if (or == 3) {
            tv_order.setText("正序");
            iv_order.setText(R.string.ic_order_positive);
        } else {
            tv_order.setText("倒序");
            iv_order.setText(R.string.ic_order_opposite);
        }
    }

    private TextView tv_back;

    private ImageView bookImg;

    private ImageView bookDetail;

    private ScrollToMusicHandler scrollToMusicHandler;

    /**
     * Each playback event repaints the rows so their play and buffering marks follow the player;
     * RealPlay also scrolls the list to the item now playing.
     */
    private PlayControlObserver playControlObserver = new PlayControlObserver() {
        public void IPlayControlObserver_ChangeCurList() {
            super.IPlayControlObserver_ChangeCurList();
            update();
        }

        ;

        public void IPlayControlObserver_Continue() {
            super.IPlayControlObserver_Continue();
            update();
        }

        ;

        public void IPlayControlObserver_Pause() {
            super.IPlayControlObserver_Pause();
            update();
        }

        ;

        public void IPlayControlObserver_Play(cn.zenrevik.base.bean.Music music) {
            super.IPlayControlObserver_Play(music);
            update();
        }

        ;

        public void IPlayControlObserver_PlayFailed(cn.zenrevik.service.PlayDelegate.ErrorCode playError, boolean isrequestFocus) {
            update();
        }

        ;

        public void IPlayControlObserver_PlayStop(boolean isManual) {
            super.IPlayControlObserver_PlayStop(isManual);
            update();
        }

        ;

        public void IPlayControlObserver_PreSart(Music music, boolean check_net) {
            super.IPlayControlObserver_PreSart(music, check_net);
            update();
        }

        ;

        public void IPlayControlObserver_ReadyPlay(Music music) {
            super.IPlayControlObserver_ReadyPlay(music);
            update();
        }

        ;

        public void IPlayControlObserver_RealPlay(Music music) {
            super.IPlayControlObserver_RealPlay(music);
            update();
            scrollToMusic(music);
        }

        public void IPlayControlObserver_WaitForBuffering() {
            super.IPlayControlObserver_WaitForBuffering();
            update();
        }

        ;

        public void IPlayControlObserver_WaitForBufferingFinish() {
            super.IPlayControlObserver_WaitForBufferingFinish();
            update();
        }

        ;
    };

    /**
     * A change to any music list triggers a repaint of the rows.
     */
    private ListObserver listObserver = new ListObserver() {
        public void IListObserver_updateMusic(final String path, final List oldMusics,
                                              final List newMusics) {
            update();
        }
    };
}
