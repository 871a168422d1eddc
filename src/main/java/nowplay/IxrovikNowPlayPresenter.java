/*
 * Drives the now-playing screen. attach stores the model and view and hands player, book and
 * download-list observers to MessageBus; start then loads the current book and chapter, subscribes
 * to chapter and subscription changes, and starts a TickTimer that pushes progress. Player events
 * mostly end in refreshView, while user actions (prev, next, toggle, seek, chapter pick,
 * subscribe, download) go to PlayController, the play helper or services and then update the view.
 * The shared flags seeking and subscribing hold back timer updates and repeated subscribe taps.
 * Every view update checks view for null, so after release nulls it these updates are skipped.
 */
package nowplay;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import app.book.params.BookChargeParam;
import app.bus.MessageId;
import app.bus.MessageManager;
import app.download.db2.DownloadTaskEntity;
import app.event.EmptyVipInfoListener;
import app.log.LogManager;
import app.message.MessageBus;
import app.message.MessageType;
import app.playback3.PlayController;
import app.playback3.ToastUtil;
import app.playcontrol.IxroVikPlayHelper;
import app.player.listener.PlayListenerAdapter;
import app.subscribe.SubscribeMgr;
import app.subscribe.SubscribeMgrImpl;
import app.vip.VipManager;
import book.api.BookApi;
import book.api.Callback;
import book.api.CallbackHolder;
import book.api.ErrorInfo;
import daldaro.BookCallback;
import daldaro.ChapterListCallback;
import daldaro.ChapterPlayCallback;
import cn.zenrevik.base.bean.VipUserInfo;
import cn.zenrevik.base.config.ContinuePlayFrom;
import cn.zenrevik.base.util.ChargeUtil;
import cn.zenrevik.base.util.NetworkUtils;
import cn.zenrevik.base.util.TickTimer;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.bean.online.BookChargeInfo;
import cn.zenrevik.changtingkit.core.play.PlayProxy;
import cn.zenrevik.changtingkit.mgr.download.DownloadState;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.kwmusiccar.KwCarPlay.KwCarPlay;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.unkeep.base.bean.PlayFrom;

import java.util.List;

import prefs.Prefs;
import service.ServiceLocator;

public class IxrovikNowPlayPresenter implements NowPlayPresenter<ChapterModel, NowPlayView> {
    private ChapterModel model;
    private NowPlayView view;
    /**
     * Set only by start's loadBook result; fetchPrice does nothing until it is non-null.
     */
    private BookBean currentBook;
    private CallbackHolder chapterSubscription;
    /**
     * Latest charge info, filled either from the cached prefs string or from the BookApi reply.
     */
    private BookChargeInfo chargeInfo;
    private final String TAG = "TSNowPlayPresenter";

    /**
     * Added on typeSlot12 in attach and removed in release; each loaded VIP list runs fetchPrice
     * again, so the price is rebuilt.
     */
    private EmptyVipInfoListener vipListener = new EmptyVipInfoListener() {
        @Override
        public void onVipListLoaded(List<VipUserInfo> vipList) {
            fetchPrice();
        }
    };
    /**
     * Blocks overlapping subscribe requests; both the result and the failure callback reset it.
     */
    private boolean subscribing = false;

    /**
     * Player events handed to MessageBus under MSG_T in attach and again through postSticky in
     * release. Most events end in refreshView; resume, completion and position reports clear the
     * seeking flag.
     */
    private ChapterPlayCallback playObserver = new PlayListenerAdapter() {
        @Override
        public void onPrepared() {
            // A newly prepared chapter first requests earlier chapters through load(true), then
            // the view is rebuilt.
            load(true);
            refreshView();
        }

        @Override
        public void onStart() {
            refreshView();
        }

        @Override
        public void onChaptersLoaded(boolean hasPreLoad, List<ChapterBean> raw, int index) {
            // Shows the model's full chapter list but passes the size of the raw batch just
            // loaded, or 0 when it is null; if the model has no list yet, nothing is shown.
            if (view != null) {
                List<ChapterBean> chapters = model.getChapters();
                if (chapters != null) {
                    if (raw != null) {
                        view.showChapters(chapters, hasPreLoad, raw.size(), index);
                    } else {
                        view.showChapters(chapters, hasPreLoad, 0, index);
                    }
                }
            }
        }

        @Override
        public void onStop() {
            // The outer model is copied into a local so it can be null-checked together with view.
            ChapterModel model = IxrovikNowPlayPresenter.this.model;
            if (view != null && model != null) {
                view.showChapterIndex(IxroVikPlayHelper.getInstance().getDuration());
                view.showPlaying(IxroVikPlayHelper.getInstance().getPlayStatus() == PlayProxy.Status.PLAYING);
                view.refreshList();
            }
        }

        @Override
        public void onResume() {
            // Resume, completion and a position report each end the seek state set by seek(), so
            // onTimer updates progress again.
            seeking = false;
        }

        @Override
        public void onPlayCompleted() {
            seeking = false;
            refreshView();
        }

        @Override
        public void onPositionChanged(int curPosition) {
            LogManager.info(TAG, "IPlayControlObserver_Seek : " + curPosition);
            seeking = false;
        }

        @Override
        public void onBufferingChanged(boolean isBuffering) {
            refreshView();
        }

        @Override
        public void onError(PlayDelegate.ErrorCode code, long curPos, long allPos) {
            refreshView();
        }
    };

    /**
     * Updates only for the book now playing, matched by mBookId; a null current book also
     * suppresses the update.
     */
    private BookCallback bookObserver = new BookCallback() {
        @Override
        public void onBookUpdated(BookBean book, boolean isSubscribed) {
            if (view != null) {
                BookBean currentBook = IxroVikPlayHelper.getInstance().getCurrentBook();
                if (currentBook != null && currentBook.mBookId == book.mBookId) {
                    view.showSubscribed(isSubscribed);
                }
            }

        }

        @Override
        public void onBookRefresh() {

        }
    };

    /**
     * Download-list events: an added, failed or removed task redraws the helper's current chapter,
     * while updated items and bulk loads are ignored.
     */
    ChapterListCallback chapterObserver = new ChapterListCallback() {
        @Override
        public void onItemAdded(DownloadTaskEntity task) {
            if(view != null) {
                view.showChapter(IxroVikPlayHelper.getInstance().getCurrentChapter());
            }
        }

        @Override
        public void onChapterFailed(ChapterBean chapter, int errorCode, String reason) {
            if (view != null) {
                view.showChapter(IxroVikPlayHelper.getInstance().getCurrentChapter());
            }
        }

        @Override
        public void onItemUpdated(DownloadTaskEntity task) {

        }

        @Override
        public void onItemRemoved(DownloadTaskEntity task) {
            if(view != null) {
                view.showChapter(IxroVikPlayHelper.getInstance().getCurrentChapter());
            }

        }

        @Override
        public void onItemsLoaded(List<DownloadTaskEntity> tasks) {

        }
    };
    /**
     * True from an accepted seekTo until the player reports resume, completion or a new position;
     * while it is set, onTimer shows no progress.
     */
    private boolean seeking = false;

    /**
     * Cache first: the prefs key holds bookId, payType, price and isVIP separated by spaces. A
     * matching bookId is parsed and shown at once. A mismatch blanks the entry and recurses, which
     * then takes the network branch.
     */
    private void fetchPrice() {
        Log.e("devPlay", "getPrice() ");
        List<ChapterBean> chapters = model.getChapters();
        // Needs both a chapter list from the model and the book set in start; otherwise nothing is
        // fetched or shown.
        if (chapters != null && currentBook != null) {
            String priceString = Prefs.getString("PlayControl", "ixrovikPlayPrice", "");
            if (!TextUtils.isEmpty(priceString)) {
                //验证缓存不对再触发
                try {
                    // Fewer than four tokens, or a token that does not parse as a number, throws.
                    // The exception is only printed, and the earlier chargeInfo stays as it was.
                    String[] array = priceString.split(" ");
                    BookChargeInfo price = new BookChargeInfo();
                    int bookId = Integer.parseInt(array[0]);
                    //缓存校验
                    if (bookId == currentBook.mBookId) {
                        price.bookId = bookId;
                        price.payType = Integer.parseInt(array[1]);
                        price.price = Integer.parseInt(array[2]);
                        price.isVIP = Boolean.parseBoolean(array[3]);
                        chargeInfo = price;
                        NowPlayView view = this.view;
                        if (view != null) {
                            view.showPrice(chapters, true, price);
                        }
                    } else {
                        // With the entry blank, the recursive call fetches from the network and
                        // overwrites the cache with the current book's info.
                        Prefs.putString("PlayControl", "ixrovikPlayPrice", "", false);
                        fetchPrice();
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                BookChargeParam params = new BookChargeParam();
                params.setBookId(currentBook.mBookId);
                // Network path: a null chargeInfo leaves cache and view untouched, and errorInfo
                // is not examined.
                BookApi.getChargeInfo(params, new Callback<BookChargeInfo>() {
                    @Override
                    public void onResult(ErrorInfo errorInfo, BookChargeInfo chargeInfo) {
                        if (chargeInfo != null) {
                            IxrovikNowPlayPresenter.this.chargeInfo = chargeInfo;
                            // Written in the same format the branch above parses; with bookId 12,
                            // payType 1, price 300 and isVIP true this stores "12 1 300 true".
                            String prices = "" + chargeInfo.bookId + " " + chargeInfo.payType + " " + chargeInfo.price + " " + chargeInfo.isVIP;
                            Prefs.putString("PlayControl", "ixrovikPlayPrice", prices, false);
                            // view is read from the field when the reply arrives, so a release
                            // before then suppresses the display.
                            if (view != null) {
                                view.showPrice(chapters, true, chargeInfo);
                            }
                        }
                    }
                });
            }
        }

    }

    @Override
    public void attach(ChapterModel model, NowPlayView view) {
        this.view = view;
        this.model = model;
        MessageBus.getInstance().post(MessageType.MSG_T, playObserver);
        MessageBus.getInstance().post(MessageType.MSG_U, bookObserver);
        MessageBus.getInstance().post(MessageType.MSG_R, chapterObserver);
        MessageManager.getInstance().addMessageListener(MessageId.typeSlot12, vipListener);
    }

    /**
     * Runs on each tick of the timer created in start. Sends duration, buffer position and the
     * current index to the view, but returns early while a seek is pending, so positions from
     * before the seek are not shown.
     */
    private void onTimer(TickTimer timer) {

        int curPlayPos = IxroVikPlayHelper.getInstance().getBufferPosition();

        if (seeking) {
            LogManager.error(TAG, "onTimer_seeking" + " getCurPlayPos : " + curPlayPos);
            return;
        }
        if (view != null) {
            view.showProgress(IxroVikPlayHelper.getInstance().getDuration(), curPlayPos, IxroVikPlayHelper.getInstance().getCurrentIndex());
        }

    }

    /**
     * Created only in start; until then startTimer has nothing to start.
     */
    private TickTimer timer = null;

    @Override
    public void startTimer() {
        if (timer != null) {
            timer.start(1000);
        }
    }

    /**
     * Clears the view, asks the model for book and chapter asynchronously, and sets the play state
     * from the helper right away. The async reply checks view again because release may have
     * cleared it in the meantime.
     */
    private void refreshView() {
        if (view != null) {
            view.resetView();
            //加载图书 章节
            model.loadBook(new BookChapterCallback() {

                @Override
                public void onResult(BookBean book, ChapterBean chapter) {
                    if (view != null) {
                        view.showBookChapter(book, chapter);
                    }
                }

                @Override
                public void onFailure() {

                }

            });

            view.showPlaying(IxroVikPlayHelper.getInstance().getPlayStatus() == PlayProxy.Status.PLAYING);
        }
    }

    @Override
    public void playPrev() {
        KwCarPlay.setPlayFrom(PlayFrom.TOUCHSCREEN);
        PlayController.getInstance().playPre(PlayFrom.TOUCHSCREEN.getValue());
        refreshView();
    }

    @Override
    public void playNext() {
        KwCarPlay.setPlayFrom(PlayFrom.TOUCHSCREEN);
        PlayController.getInstance().playNext(PlayFrom.TOUCHSCREEN.getValue());
        refreshView();
    }

    @Override
    public void togglePlay() {
        boolean isPlay;
        if (IxroVikPlayHelper.getInstance().getPlayStatus() == PlayProxy.Status.PLAYING) {
            PlayController.getInstance().pauseByUserAndMute();
            isPlay = false;
        } else {
            PlayController.getInstance().continuePlayCurrent(ContinuePlayFrom.TS_PRESENTER);
            isPlay = true;
        }
        if (view != null) {
            view.showPlaying(isPlay);
        }

    }

    @Override
    public void subscribe() {
        if (!VipManager.isLoggedIn()) {
            MainActivity activity = MainActivity.getMainActivity();
            if (activity != null) {
                DialogUtils.showLoginDialog(activity);
                ToastUtil.postDefaultShow("登录后才能订阅哦～");
            }
            return;
        }
        BookBean book = IxroVikPlayHelper.getInstance().getCurrentBook();
        if (book == null) {
            return;
        }
        if (subscribing) {
            return;
        }
        subscribing = true;
        // Both outcomes clear the flag; only a result updates the view, with the returned
        // subscription state.
        SubscribeMgrImpl.getInstance().subscribe(book, new SubscribeMgr.SubscribeCallback() {
            @Override
            public void onResult(boolean listenBook) {
                if (view != null) {
                    view.showSubscribed(listenBook);
                }
                subscribing = false;
            }

            @Override
            public void onFailure() {
                subscribing = false;
            }
        });
    }

    @Override
    public void playChapter(int position) {
        List<ChapterBean> chapters = IxroVikPlayHelper.getInstance().getChapterList();
        if (chapters != null && chapters.size() > position) {
            ChapterBean current = IxroVikPlayHelper.getInstance().getCurrentChapter();
            PlayController.getInstance().playBookWithDownload(IxroVikPlayHelper.getInstance().getCurrentBook(), chapters, position, 0, PlayController.getInstance().isTsDownloadEnabled());
            refreshView();
        }
    }

    @Override
    public void download() {
        if (!NetworkUtils.isAvailable()) {
            Activity activity = MainActivity.getMainActivity();
            if (activity != null) {
                ToastUtil.postDefaultShow(activity.getString(R.string.string_download_task_failed_network_not_connected));
            }
            return;
        }
        ChapterBean chapter = IxroVikPlayHelper.getInstance().getCurrentChapter();
        if (chapter == null) {
            return;
        }
        DownloadTaskEntity downloadTaskEntity = ServiceLocator.getCore().getAnyTask(chapter.mRid);
        if (downloadTaskEntity == null) {
            BookBean book = IxroVikPlayHelper.getInstance().getCurrentBook();
            ServiceLocator.getCore().requestDownload(book, chapter, true);
        } else {
            if (downloadTaskEntity.state == DownloadState.Paused) {
                BookBean book = IxroVikPlayHelper.getInstance().getCurrentBook();
                ServiceLocator.getCore().startTask(downloadTaskEntity, true, book, chapter);
            }
            ToastUtil.postDefaultShow("该章节已经下载");
        }
    }

    @Override
    public void start() {

        if (view == null || model == null) {
            return;
        }
        //加载图书 章节
        model.loadBook(new BookChapterCallback() {
            @Override
            public void onResult(BookBean book, ChapterBean chapter) {
                // currentBook must be set before fetchPrice, which returns early without it.
                currentBook = book;
                if (view != null) {
                    view.showBookChapter(currentBook, chapter);
                }
                fetchPrice();
            }

            @Override
            public void onFailure() {

            }


        });

        // The holder is kept so release can clear this subscription; subscribeBook below returns
        // nothing to keep.
        chapterSubscription = model.subscribeChapter(new ChapterCallback() {
            @Override
            public void onChapter(ChapterBean chapter) {
                if (view != null) {
                    view.showCurrentChapter(chapter);
                }
            }

            @Override
            public void onFailure() {

            }
        });

        model.subscribeBook(new SubscribeCallback() {
            @Override
            public void onSubscribeChanged(boolean b) {
                if (view != null) {
                    view.showSubscribed(b);
                }
            }

            @Override
            public void onFailure() {

            }
        });
        // Each tick calls onTimer, which pushes progress to the view.
        timer = new TickTimer(timer -> IxrovikNowPlayPresenter.this.onTimer(timer));
        timer.start(1000);
    }

    @Override
    public void release() {
        if (timer != null) {
            timer.stop();
        }

        MessageBus.getInstance().postSticky(MessageType.MSG_T, playObserver);
        MessageBus.getInstance().postSticky(MessageType.MSG_U, bookObserver);
        MessageBus.getInstance().postSticky(MessageType.MSG_R, chapterObserver);
        MessageManager.getInstance().removeMessageListener(MessageId.typeSlot12, vipListener);
        if (chapterSubscription != null) {
            chapterSubscription.clear();
        }
        view = null;
    }

    @Override
    public void seek(int seek) {
        if (IxroVikPlayHelper.getInstance().seekTo(seek)) {
            seeking = true;
        }
    }

    @Override
    public boolean isChargeable(ChapterBean chapter) {
        return ChargeUtil.isChargeChapter(chapter);
    }

    @Override
    public void load(boolean isPrev) {
        loadMore(isPrev);
    }

    private void loadMore(boolean isPrev) {
        // Chapters are fetched only when download mode is off; with it on, this does nothing.
        boolean isPlayDownload = PlayController.getInstance().isTsDownloadEnabled();
        LogManager.info(TAG, "tsLoadMore isPlayDownload：" + isPlayDownload);
        if (!isPlayDownload) {
            IxroVikPlayHelper.getInstance().fetchMoreChapters(isPrev);
        }
    }
}
