/*
 * Drives playback of a book's audio one chapter at a time. A single lazily created instance holds
 * the current book, chapter list, index, position and speed, and passes play, pause, seek and
 * speed requests to a PlayProxy taken from PlayProxyProvider, which then calls back into this
 * object through the PlayDelegate_ methods. Those callbacks update the shared PlayState metrics,
 * keep chapter progress, hand PLAY_CONTROL callbacks to MessageBus, and move to another chapter
 * when one finishes. Each chapter start passes through ChargeUtil.checkCharge, while recent-book
 * and chapter records are written on a background AutoHandlerThread. logPlayDetail builds a
 * pipe-delimited play log from PlayState and the proxy's ContentPlayInfo; startIfNotStarted has to
 * run first, because many getters and controls return 0, null, false or INIT until onInitFinish
 * sets started.
 */
package app.alberia;

import android.media.MediaPlayer;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.charge.AbstractChapterCharge;
import app.http3.HttpUtil;
import app.info.AppInfo2;
import app.log.LogFilter;
import app.log.LogManager;
import app.message.MessageBus;
import app.message.MessageType;
import app.player.listener.PlayListenerAdapter;
import app.player2.PlayProxyProvider;
import app.player7.ResumeCallback;
import progress.BookProgressStore;
import daldaro.ChapterPlayCallback;
import daldaro.ChapterPlayErrorCallback;
import cloud.CloudRecentStore;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.log.LogDef;
import cn.zenrevik.base.log.SearchConvertLog;
import cn.zenrevik.base.log.SongListBehaviourHelper;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.AutoHandlerThread;
import cn.zenrevik.base.util.ChargeUtil;
import cn.zenrevik.base.util.DeviceUtils2;
import cn.zenrevik.base.util.FileUtils;
import cn.zenrevik.base.util.NetworkUtils;
import cn.zenrevik.base.utils.KpkUtil;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.bean.ContentPlayInfo;
import cn.zenrevik.bean.ErrorExtraInfo;
import cn.zenrevik.bean.RecentBean;
import cn.zenrevik.changtingkit.core.play.PlayProxy;
import cn.zenrevik.mod.stronglogin.StrongLoginManager2;
import cn.zenrevik.mod.userinfo.InvalidSidHandler;
import cn.zenrevik.service.AbsPlayProxy;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.unkeep.base.bean.PlayFrom;

import prefs.SpeedRangeChecker;
import prefs.Prefs;
import recent2.DelegatingRecentFilter;
import recent2.RecentIdManager;
import service.ServiceLocator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.fenlato.KwPlayerState;

public class PlayHelper implements AlbeRia, PlayDelegate {
    /**
     * Created on the first getInstance call and never cleared by this class.
     */
    private static PlayHelper instance;
    /**
     * Set to true only by onInitFinish. getPosition, getDuration, getStatus, getChapterCount,
     * getChapterList, continuePlay, stop and pause all return early while it is false.
     */
    private boolean started = false;
    /**
     * Cached by getPlayProxy once the provider returns a non-null proxy, so every user of it still
     * has to handle null until then.
     */
    private PlayProxy playProxy;
    /**
     * Read by advanceChapter when a chapter ends. 0 replays the current chapter, 1 stops after the
     * last chapter and otherwise moves on, and 2 moves on and wraps to the first; resetPlayList
     * puts it back to 2.
     */
    private int playMode = 2;
    private int pendingMode;
    private BookBean curBook;
    /**
     * The list that curIndex points into. play fills it from the caller's list, loadLocalData may
     * replace it with the stored list, and getChapterList returns this same object.
     */
    private List<ChapterBean> chapters = new ArrayList<>();
    /**
     * Playback position in milliseconds, compared against mDuration * 1000 because chapter
     * durations are kept in seconds.
     */
    private int curProgress = 0;
    /**
     * Last buffer position reported by PlayDelegate_PlayProgress. getPosition returns it while the
     * proxy status is INIT.
     */
    private int bufferedPosition = 0;
    /**
     * Chapter length in milliseconds, returned by getDuration while the status is INIT.
     */
    private int curDuration = 0;
    /**
     * Counts progress callbacks. The post-increment compares the old value, so the 16th callback
     * after a reset (old value 15) saves the recent record and sets the counter back to 0.
     */
    private int progressTicks;
    private ChapterBean curChapter = null;
    private int curIndex = 0;
    /**
     * Set by startPlayback. resetPlayList reloads stored recent data only while this is false or
     * no book is loaded.
     */
    private boolean hasPlayedOnce = false;
    /**
     * Per-book playback speed, read from the PlayControl prefs under a key made of a fixed prefix
     * plus the book id, with 1.0 as the default.
     */
    private float speed = 1.0f;
    /**
     * Metrics for the chapter now playing, filled in by the delegate callbacks, read by
     * logPlayDetail and cleared by resetPlayState.
     */
    private PlayState state = new PlayState();
    private int playStage = 0;
    private int resetCounter = 0;
    private long lastUptime = 0;
    /**
     * Stopped, released and set to null by releaseBuyVoice before each playback starts.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Wall-clock stamps from PlayDelegate_PreStart and PlayDelegate_RealStart. They go into the
     * play log as PRESTARTED_TIME and REALSTARTED_TIME, and resetPlayState sets both to 0.
     */
    private long preStartTime, realStartTime;
    private long lastInfoTime = 0;
    private PlayFrom playFrom = PlayFrom.OTHER;
    /**
     * Read again from prefs each time logPlayDetail runs, with the AUTOPLAY value as the default.
     */
    private int playChannel;
    /**
     * Posted on PLAY_CONTROL by onInitFinish; when playback completes it clears the music state
     * held by StrongLoginManager2.
     */
    private PlayListenerAdapter listener = new PlayListenerAdapter() {
        @Override
        public void onPlayCompleted() {
            StrongLoginManager2.getInstance().clearMusicState();
        }
    };
    /**
     * Background queue for store writes. Callers queue a new ChapterBean, RecentBean or BookBean
     * built from the current one instead of the live field, so later changes to curChapter or
     * curBook don't alter what was queued.
     */
    private final AutoHandlerThread taskExecutor = new AutoHandlerThread(true);
    /**
     * Gives the yyyyMMdd stamp that is appended in brackets to the PSRC log field.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");

    /**
     * The constructor is private, so getInstance is the only way to get an instance.
     */
    private PlayHelper() {
        taskExecutor.setTag("PlayHelper");
    }

    /**
     * Creates the instance on first use and returns the same one on every later call.
     */
    public static PlayHelper getInstance() {
        if (instance == null) {
            instance = new PlayHelper();
        }
        return instance;
    }

    /**
     * Asks the provider again on each call until it returns a proxy. The first non-null proxy gets
     * this object as its delegate through setDelegate2 and is then cached, so that registration
     * happens only once.
     */
    private PlayProxy getPlayProxy() {
        if (playProxy == null) {
            PlayProxy playProxy = PlayProxyProvider.instance.getPlayProxy();
            if (playProxy != null) {
                playProxy.setDelegate2(this);
                this.playProxy = playProxy;
            }
        }
        return playProxy;
    }

    /**
     * Snapshots the current book and chapter as a recent record. A missing chapter gives id -1, an
     * empty name and 0 progress and duration; a missing book gives id -1, empty name and image,
     * category -1 and a fixed default artist name. lastAccessTime is in seconds since the epoch,
     * cast to int.
     */
    private RecentBean buildRecentBean() {
        RecentBean recent = new RecentBean();
        ChapterBean curChapter = getCurrentChapter();
        recent.chapterId = curChapter != null ? curChapter.mRid : -1;
        recent.chapterName = curChapter != null ? curChapter.mName : "";
        recent.index = curIndex;
        recent.duration = curChapter != null ? curChapter.mDuration : 0;
        recent.progress = curChapter != null ? curChapter.mProgress : 0;
        recent.bookId = curBook != null ? curBook.mBookId : -1;
        recent.bookName = curBook != null ? curBook.mName : "";
        recent.artist = curBook != null ? curBook.mArtist : "佚名";
        recent.lastAccessTime = (int) (System.currentTimeMillis() / 1000);
        recent.img = curBook != null ? curBook.mImgUrl : "";
        recent.categoryId = curBook != null ? curBook.categoryId : -1;
        return recent;
    }

    /**
     * Works out the log SUBCODE. It returns state.errorCode only when status is 2, KPK is in use,
     * the code is not in the excluded list, the error's HTTP code is not 403, the network is up
     * and the code is not NO_LICENCE; every other path returns 0. For example, an IO_ERROR ordinal
     * with HTTP code 500 and network up returns that ordinal, but the same error with HTTP code
     * 403 returns 0.
     */
    private int checkPlayError() {
        final int ERROR = 0;
        if (state.status == 2) {
            if (!KpkUtil.shouldUseKpk()) {
                // Without KPK the code itself is not reported; only errorType is set to
                // NO_LICENCE.
                state.errorType = ErrorCode.NO_LICENCE.name();
            } else if (state.errorCode != ErrorCode.NO_SPACE.ordinal()
                    && state.errorCode != ErrorCode.ONLYWIFI.ordinal()
                    && state.errorCode != ErrorCode.DOWNWHENPLAY.ordinal()
                    && state.errorCode != ErrorCode.NO_NETWORK.ordinal()
                    && state.errorCode != ErrorCode.NO_SDCARD.ordinal()
                    && state.errorCode != ErrorCode.VIP.ordinal()
                    && state.errorCode != ErrorCode.FILENOTEXIST.ordinal()
                    && state.errorCode != ErrorCode.NOCOPYRIGHT.ordinal()
                    && state.errorCode != ErrorCode.NO_CACHE_EKEY.ordinal()) {
                if ((state.errorInfo == null || state.errorInfo.getCode() != 403)) {
                    // When offline, the code is not reported and NO_NETWORK is appended to the
                    // error description instead, which then appears in ERROR_DESC.
                    if (!NetworkUtils.isNetworkAvailable()) {
                        if (state.errorInfo != null) {
                            state.errorInfo.setErrorDescribe(state.errorInfo.getErrorDescribe() + "NO_NETWORK");
                        }
                    } else {
                        if (state.errorCode == PlayDelegate.ErrorCode.NO_LICENCE.ordinal()) {
                            ErrorCode type = ErrorCode.NO_LICENCE;
                            state.errorType = type.name();
                        }else {
                            return state.errorCode;
                        }
                    }
                }
            }
        }
        return ERROR;
    }

    /**
     * Clears the chapter list in place (or creates it), resets the mode to 2 and the speed to 1.
     * It then may restore the last recent book through loadLocalData, which can also replace the
     * list, and finally reloads that book's saved speed.
     */
    private void resetPlayList() {
        if (chapters == null) {
            chapters = new ArrayList<>(5);
        } else {
            chapters.clear();
        }
        playMode = 2;
        speed = 1f;
        if (!hasPlayedOnce || curBook == null) {
            loadLocalData();
        }
        if (curBook != null) {
            speed = Prefs.getFloat("PlayControl", "ixrovikPlaySpeed" + curBook.mBookId, 1.0f);
        } else {
            LogManager.error("sblbs", "mCurBook == null");
        }
    }

    /**
     * Runs on the thread pool from startIfNotStarted. started becomes true only when MessageBus
     * calls the registered subscriber, which runs onInitFinish, not when this method returns.
     */
    private void initPlayer() {
        resetPlayList();
        MessageBus.getInstance().addListener(new MessageBus.Subscriber() {
            @Override
            public void call() {
                onInitFinish();
            }
        });
    }

    /**
     * Runs on taskExecutor with copies made by play. It writes the book and its chapters to
     * CloudRecentStore and to the ServiceLocator store.
     */
    private static void saveBookAndChapters(final BookBean book, final List chapters) {
        CloudRecentStore.getInstance().saveBook(book);
        ServiceLocator.getStore().saveChapters(chapters);
        CloudRecentStore.getInstance().updateChapters(chapters, true);
    }

    /**
     * Logs the record's key fields and uploads it through the store; saveRecentInfo queues it on
     * taskExecutor.
     */
    private static void saveRecent(String action, RecentBean recent) {
        LogMgr.log("saveRecent",
                "action:" + action + " " + recent.bookName + " " + recent.bookId + " " + recent.chapterName + " " + recent.chapterId + "  " + recent.progress + "  " + action);
        ServiceLocator.getStore().uploadRecent(recent);
    }

    /**
     * Linear search by mRid that returns the first matching index. It returns -1 for a null list,
     * an empty list or no match.
     */
    private int findChapterIndex(long id, List<ChapterBean> beanList) {
        if (beanList == null || beanList.size() == 0) {
            return -1;
        }
        for (int j = 0; j < beanList.size(); j++) {
            if (beanList.get(j).mRid == id) {
                return j;
            }
        }
        return -1;
    }

    /**
     * Passed to ChargeUtil.checkCharge by playChapter and playNextChapterFromList. Its callbacks
     * either start playback with the values it was built with, or report a failure.
     */
    class ChapterLoadTask extends AbstractChapterCharge {
        ChapterLoadTask(BookBean book, ChapterBean chapter, int index) {
            super(book, chapter, index);
        }

        @Override
        public void onStart() {
            // onStart and onSuccess both go to startPlayback. startIndex holds whatever the caller
            // passed as the third constructor argument: a start time from playChapter, or 0 from
            // playNextChapterFromList.
            startPlayback(book, curChapter, startIndex);
        }

        @Override
        public void onError(ErrorCode code) {
            // Sends the error's ordinal through PlayDelegate_Failed, which turns it back into an
            // ErrorCode; the shared empty defaultErrorInfo stands in for details.
            int action = code.ordinal();
            PlayDelegate_Failed(action, defaultErrorInfo);
        }

        @Override
        public void onSuccess(List<ChapterBean> list) {
            startPlayback(book, curChapter, startIndex);
        }

        @Override
        public void onChaptersReady(List<ChapterBean> chapters) {
        }
    }

    /**
     * A single empty instance shared by every failure reported from ChapterLoadTask.
     */
    private static final ErrorExtraInfo defaultErrorInfo = new ErrorExtraInfo();

    /**
     * Moves forward one chapter and wraps to 0 after the last one or from a negative index. For
     * example, with 3 chapters index 1 becomes 2 and index 2 becomes 0. It resumes from that
     * chapter's saved mProgress, and the list must not be empty because get(0) would throw;
     * advanceChapter checks this before calling.
     */
    private boolean onNextChapter() {
        if (curIndex < chapters.size() - 1 && curIndex >= 0) {
            curIndex++;
        } else {
            curIndex = 0;
        }
        curChapter = chapters.get(curIndex);
        curProgress = curChapter.mProgress;
        // mDuration is in seconds, so a 600 s chapter gives curDuration 600000.
        curDuration = curChapter.mDuration * 1000;
        PlayDelegate_PreStart(true);
        return playChapter(curBook, curChapter, curChapter.mProgress);
    }

    /**
     * Despite its name, steps backwards: an index above 0 is decremented, and 0 or an out-of-range
     * index wraps to the last chapter. For example, with 3 chapters index 0 becomes 2 and index 2
     * becomes 1. curProgress and curDuration are zeroed, but playback resumes from the chapter's
     * saved mProgress.
     */
    private boolean playNextChapterFromList() {
        if (curIndex <= chapters.size() - 1 && curIndex > 0) {
            curIndex--;
        } else {
            curIndex = chapters.size() - 1;
        }
        curChapter = chapters.get(curIndex);
        curProgress = 0;
        curDuration = 0;
        PlayDelegate_PreStart(true);
        ChargeUtil.ChargeResult charge = new ChargeUtil.ChargeResult();
        // 支付校验
        ChargeUtil.checkCharge(new ChapterLoadTask(curBook, curChapter, 0), charge);
        // When the charge check blocks the chapter, an offline device gets a NO_NETWORK error
        // event; stop then runs and false is returned whether or not that event was sent.
        if (charge.canPlay) {
            return playChapter(curBook, curChapter, curChapter.mProgress);
        } else {
            if (!NetworkUtils.isNetworkAvailable()) {
                // The ids are captured here so the callback reports the chapter chosen above,
                // whatever curBook and curChapter hold when it runs.
                final long bookId = curBook.mBookId;
                final long chapterId = curChapter.mRid;
                MessageBus.getInstance().unsubscribe(MessageType.PLAY_CONTROL, new MessageBus.TypedCallback<ChapterPlayCallback>() {
                    @Override
                    public void call() {
                        LogManager.info("kuwolog", "测试听书播放：send IPlayControlObserver_PlayFailed5");
                        ob.onError(ErrorCode.NO_NETWORK, bookId, chapterId);
                        if (ob instanceof ChapterPlayErrorCallback) {
                            ((ChapterPlayErrorCallback) ob).onErrorDetailed(ErrorCode.NO_NETWORK, charge.needCharge ? true : false, bookId, chapterId);
                        }
                    }
                });
            }
            stop();
            return false;
        }
    }

    /**
     * Does nothing and returns false unless there is a current chapter and a non-empty list. With
     * logOnly false it always moves forward through onNextChapter. PlayDelegate_Stop passes true,
     * which makes playMode decide: 1 stops on the last chapter and otherwise moves on, 2 moves on,
     * 0 replays the current chapter, and any other mode returns false. The nextMode argument is
     * only stored.
     */
    private boolean advanceChapter(boolean logOnly, int nextMode) {
        pendingMode = nextMode;
        if (curChapter != null && chapters.size() > 0) {
            onProgressSync(false, true);
            if (!logOnly) {
                return onNextChapter();
            }
            if (playMode == 1) {
                // On the last chapter in mode 1, the proxy is stopped and buffering(true) and
                // prepared callbacks are sent; with no proxy, control falls through to return
                // false.
                if (curIndex == chapters.size() - 1) {
                    PlayProxy pp = getPlayProxy();
                    if (pp != null) {
                        LogManager.info("kuwolog", " playProxy.stop() 2");
                        pp.stop();
                        MessageBus.getInstance().unsubscribe(MessageType.PLAY_CONTROL, new MessageBus.TypedCallback<ChapterPlayCallback>() {
                            @Override
                            public void call() {
                                ob.onBufferingChanged(true);
                            }
                        });
                        MessageBus.getInstance().unsubscribe(MessageType.PLAY_CONTROL, new MessageBus.TypedCallback<ChapterPlayCallback>() {
                            @Override
                            public void call() {
                                ob.onPrepared();
                            }
                        });
                        return true;
                    }
                } else {
                    return onNextChapter();
                }
            } else if (playMode == 2) {
                return onNextChapter();
            } else if (playMode == 0) {
                { BookBean book = curBook; ChapterBean chapter = curChapter; playChapter(book, chapter, chapter.mProgress); }
                return true;
            }
        }
        return false;
    }

    /**
     * Makes the chapter current, fixes its start time, stops what is playing and runs the charge
     * check before startPlayback. Start times are in milliseconds while mDuration is in seconds.
     */
    private boolean playChapter(final BookBean book, ChapterBean chapter, int startTime) {
        LogManager.info("kuwolog", "测试听书播放：" + book.mName + ",chapter:" + chapter.mName);
        state.status = 1;
        // Logs the previous chapter's record before state is switched to the new chapter. On the
        // very first play state.chapter is still null, so logPlayDetail returns at once.
        logPlay("playNow");
        int start = chapter.mProgress;
        int duration = chapter.mDuration;
        // This first check looks at the chapter's stored mProgress, not the startTime argument: a
        // chapter saved as fully played starts from 0.
        if (start >= duration * 1000) {
            startTime = 0;
        }
        // A start within 500 ms of the end is pulled back 3 s, unless this is the last chapter in
        // mode 1, which starts over from 0. For example, on a 600 s chapter that is not last,
        // startTime 599800 becomes 597000.
        if (duration != 0 && startTime >= duration * 1000 - 500) {
            boolean isLoop = playMode == 1 ? true : false;
            if (chapters == null || curIndex != chapters.size() - 1 || !isLoop) {
                startTime = chapter.mDuration * 1000 - 3000;
            } else {
                startTime = 0;
            }
        }
        state.startOffset = startTime;
        state.book = book;
        state.chapter = chapter;
        curBook = book;
        curChapter = chapter;
        if (TextUtils.isEmpty(curChapter.mArtist)) {
            curChapter.mArtist = curBook.mArtist;
        }
        state.requestTime = System.currentTimeMillis();
        // stop saves a recent record with action "stop" and stops the proxy before the new chapter
        // is prepared.
        stop();
        MessageBus.getInstance().unsubscribe(MessageType.PLAY_CONTROL, new MessageBus.TypedCallback<ChapterPlayCallback>() {
            @Override
            public void call() {
                ob.onPrepared();
            }
        });
        LogManager.info("kuwolog", "测试听书播放：checkChapterBeforePlay");
        final ChargeUtil.ChargeResult charge = new ChargeUtil.ChargeResult();
        // 支付校验
        ChargeUtil.checkCharge(new ChapterLoadTask(book, chapter, startTime), charge);
        // When the check blocks the chapter and the network is up, this method sends no event
        // itself and just returns false.
        if (charge.canPlay) {
            return startPlayback(curBook, curChapter, startTime);
        } else {
            if (!NetworkUtils.isNetworkAvailable()) {
                MessageBus.getInstance().unsubscribe(MessageType.PLAY_CONTROL, new MessageBus.TypedCallback<ChapterPlayCallback>() {
                    @Override
                    public void call() {
                        LogManager.info("kuwolog", "测试听书播放：send IPlayControlObserver_PlayFailed1");
                        ob.onError(ErrorCode.NO_NETWORK, curBook.mBookId, curChapter.mRid);
                        if (ob instanceof ChapterPlayErrorCallback) {
                            ((ChapterPlayErrorCallback) ob).onErrorDetailed(ErrorCode.NO_NETWORK, charge.needCharge,
                                    curBook.mBookId, curChapter.mRid);
                        }

                    }
                });
            }
            return false;
        }
    }

    /**
     * Reached through the MessageBus subscriber registered in initPlayer. It sets started first,
     * so the getters work by the time the prepared callback and the completion listener are handed
     * to MessageBus.
     */
    private void onInitFinish() {
        started = true;
        MessageBus.getInstance().subscribe(MessageType.PLAY_CONTROL, new MessageBus.TypedCallback<ChapterPlayCallback>() {
            @Override
            public void call() {
                ob.onPrepared();
            }
        });
        MessageBus.getInstance().post(MessageType.PLAY_CONTROL, listener);
        LogManager.info("PlayHelper", "_onInitFinish");
    }

    /**
     * Starts the proxy on the given chapter. It returns false for a null book or chapter, or when
     * no proxy is available yet. It applies the book's saved speed and skip-head and skip-tail
     * settings, saves a recent record and then calls pp.play.
     */
    private boolean startPlayback(BookBean book, ChapterBean chapter, int startTime) {
        LogManager.info("kuwolog", "测试听书播放：playShowTips");
        if (book == null || chapter == null) {
            return false;
        }
        if (curBook != null) {
            speed = Prefs.getFloat("PlayControl", "ixrovikPlaySpeed" + curBook.mBookId, 1.0f);
        }
        releaseBuyVoice();
        hasPlayedOnce = true;
        curBook = book;
        curChapter = chapter;
        if (TextUtils.isEmpty(curChapter.mArtist)) {
            curChapter.mArtist = curBook.mArtist;
        }
        // A start of 0 means the chapter's beginning, so the book's skip-head amount is used
        // instead unless it is longer than the chapter. For example, a 20000 ms skip-head gives
        // 20000 on a 600 s chapter but 0 on a 15 s one.
        if (startTime == 0) {
            startTime = (int) BookProgressStore.getInstance().getSkipHead(book.mBookId);
            int duration = curChapter.mDuration * 1000;
            if (duration != 0 && startTime > duration) {
                startTime = 0;
            }
        }

        int progress = (int) BookProgressStore.getInstance().getSkipTail(book.mBookId);

        int duration = curChapter.mDuration;
        // When skip-tail plus the start reaches the chapter's length (for example 15000 + 590000
        // >= 600000), advanceChapter(false, 1) goes through onNextChapter first; this method then
        // still carries on with its own chapter argument.
        if (duration > 0 && progress + startTime >= duration * 1000) {
            advanceChapter(false, 1);
        }

        prepareChapter(chapter);
        state.prefetchCache = FileUtils.fileExists(curChapter.mFilePath);
        PlayProxy pp = getPlayProxy();
        if (pp == null) {
            return false;
        }
        LogManager.info("kuwolog", " playProxy.stop() 1");
        pp.stop();
        curDuration = curChapter.mDuration * 1000;
        curProgress = startTime;
        curChapter.mProgress = startTime;
        // curBook is replaced by a new BookBean filled from the argument through setBook, after
        // the chapter fields are set.
        curBook = new BookBean();
        curBook.setBook(book);
        // The "playShowTips" action makes saveRecentInfo add one second to the record's
        // lastAccessTime.
        saveRecentInfo("playShowTips");
        pp.play(book, chapter, startTime);
        MessageBus.getInstance().subscribe(MessageType.PLAY_CONTROL, new MessageBus.TypedCallback<ChapterPlayCallback>() {
            @Override
            public void call() {
                ob.onPlayCompleted();
            }
        });
        onProgressSync(false, true);
        return true;
    }

    private void onProgressSync(boolean playEnd, boolean force) {
    }
  

    private void prepareChapter(ChapterBean chapter) {
    }

    /**
     * Callback target for InvalidSidHandler; it stops playback only when forceStop is true.
     */
    private void stopIfNeeded(boolean forceStop) {
        if (forceStop) {
            stop();
        }
    }

    /**
     * Setting the field to null after release makes a second call skip the player entirely.
     */
    private void releaseBuyVoice() {
        LogManager.error("playPayRing", "releaseBuyVoice");
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Does nothing without a book. The recent record is built before curProgress is copied into
     * the chapter, so the record's progress is the chapter's mProgress as it was before this call.
     * The chapter copy is queued every time, even when the prePlay filter later returns without
     * uploading.
     */
    private void saveRecentInfo(String action) {
        if (curBook == null) {
            return;
        }
        RecentBean preRecent = buildRecentBean();
        if (curChapter != null) {
            curChapter.AccessTime = (int) (System.currentTimeMillis() / 1000);
            curChapter.mProgress = curProgress;
            final ChapterBean chaperToSave = new ChapterBean(curChapter);
            taskExecutor.addTask(() -> saveChapterRecordAsync(chaperToSave));
        }
        // Adds one second to the playShowTips record's access time, so it is one second newer than
        // a record built in the same second.
        if ("playShowTips".equals(action)) {
            ++preRecent.lastAccessTime;
        }
        if ("stop".equals(action)) {
            RecentIdManager.getInstance().setCurrentId(preRecent.bookId);
        }
        // For prePlay, a record that DelegatingRecentFilter rejects is not uploaded and the
        // current recent id becomes -1; otherwise the current id becomes this book's id.
        if ("prePlay".equals(action)) {
            if (DelegatingRecentFilter.getInstance().filter(action, preRecent)) {
                LogMgr.warn("saveRecent", "prePlay 重复保存书籍");
                RecentIdManager.getInstance().setCurrentId(-1L);
                return;
            } else {
                RecentIdManager.getInstance().setCurrentId(preRecent.bookId);
            }
        }
        final RecentBean finalPreRecent = new RecentBean(preRecent);
        taskExecutor.addTask(() -> saveRecent(action, finalPreRecent));
    }

    /**
     * saveChapterRecord, saveChapterRecordOnStop and saveChapterRecordAsync make the same store
     * call. They differ only in who queues them: PlayDelegate_Pause, PlayDelegate_Stop and
     * saveRecentInfo.
     */
    private static void saveChapterRecord(ChapterBean chapter) {
        ServiceLocator.getStore().saveChapter(chapter);
    }

    private static void saveChapterRecordOnStop(ChapterBean chapter) {
        ServiceLocator.getStore().saveChapter(chapter);
    }

    private static void saveChapterRecordAsync(ChapterBean chapter) {
        ServiceLocator.getStore().saveChapter(chapter);
    }

    /**
     * Passes syn = false, so the log keeps its computed NPT value.
     */
    private void logPlay(String tag) {
        logPlayDetail(tag, false);
    }

  

    /**
     * Adds the time since pauseStartTime to pausedDuration and then zeroes the stamp, so a second
     * call adds nothing. For example, a stamp at 10000 and a current time of 13500 add 3500.
     */
    private void updatePauseDuration() {
        if (state.pauseStartTime == 0) {
            return;
        }
        state.pausedDuration += Math.abs(System.currentTimeMillis() - state.pauseStartTime);
        state.pauseStartTime = 0;
    }

    /**
     * Its only caller is PlayDelegate_RealStart, so pausedDuration counts from the real start
     * until the next logPlayDetail or stop.
     */
    private void markPauseStart() {
        state.pauseStartTime = System.currentTimeMillis();
    }

    /**
     * Applies the speed to the proxy only; it neither stores nor persists it. With no proxy the
     * request is logged and dropped.
     */
    private void setSpeedInternal(float speed) {
        AbsPlayProxy playProxy = getPlayProxy();
        if (playProxy == null) {
            LogManager.warn("PlayHelper", "[setSpeedInternal] playProxy is null, " + speed);
            return;
        }
        LogManager.info("PlayHelper", "[setSpeedInternal] speed " + speed);
        playProxy.setSpeed(speed);
    }
    /**
     * Records the real error ordinal and zeroes curProgress for every error. Only USER_NOT_LOGIN
     * goes further: it refreshes the login state, hands MessageBus an error callback with ids of
     * -1 for a missing book or chapter, and resets the play metrics.
     */
    private void handlePlayError(ErrorCode code, ErrorExtraInfo errorExtraInfo) {
        state.realErrorCode = code.ordinal();
        this.curProgress = 0;
        if (code == ErrorCode.USER_NOT_LOGIN) {
            StrongLoginManager2.getInstance().refreshMusicState();
            MessageBus.getInstance().subscribe(MessageType.PLAY_CONTROL, new MessageBus.TypedCallback<ChapterPlayCallback>() {
                @Override
                public void call() {
                    ob.onError(code, curBook == null ? -1L : curBook.mBookId, curChapter != null ? curChapter.mRid : -1L);
                }
            });
            resetPlayState();
            LogManager.info("PlayHelper", "PLAY_MUSIC NEED_LOGIN clearLog");
        }
    }

    /**
     * Zeroes the per-play metrics. status, logged, fileSize, requestTime, bufferStartTime and the
     * player timing fields are left as they are.
     */
    void resetPlayState() {
        preStartTime = 0;
        realStartTime = 0;
        state.chapter = null;
        state.book = null;
        state.blockCount = 0;
        state.blockTime = 0;
        state.delay = 0;
        state.chapterDuration = 0;
        state.startOffset = 0;
        state.sampleOffset = 0;
        state.pauseStartTime = 0;
        state.pausedDuration = 0;
        state.firstBlockTime = 0;
        state.startTime = 0;
        state.downloadTime = 0;
        state.downloaded = false;
        state.errorCode = 0;
        state.realErrorCode = 0;
        state.errorType = "";
        state.quality = 0;
        state.prefetchCache = false;
        state.errorInfo = null;
        state.playerDesc = "";
        state.lastPlayTime = 0;
    }

    /**
     * Counts one stall and stamps its start; PlayDelegate_WaitForBufferingFinish adds the elapsed
     * time to blockTime.
     */
    @Override
    public void PlayDelegate_WaitForBuffering() {
        LogManager.error("kuwolog", "PlayDelegate_WaitForBuffering:");
        state.blockCount++;
        state.bufferStartTime = System.currentTimeMillis();
        MessageBus.getInstance().unsubscribe(MessageType.PLAY_CONTROL, new MessageBus.TypedCallback<ChapterPlayCallback>() {
            @Override
            public void call() {
                ob.onPause();
            }
        });
    }

    /**
     * Scales the proxy's start time by 1000 and returns 0 when there is no proxy.
     */
    public int getStartTimeMs() {
        AbsPlayProxy proxy = getPlayProxy();
        if (proxy == null) {
            return 0;
        }
        return proxy.getStartTime() * 1000;
    }

    @Override
    public void PlayDelegate_PrefetchFinish() {
    }

    /**
     * Returns at once after initialisation. Otherwise it runs initPlayer on the thread pool; since
     * started only flips inside onInitFinish, each call made before that schedules initPlayer
     * again.
     */
    public void startIfNotStarted() {
        if (started) {
            return;
        }
        // 异步初始化
        final PlayHelper self = this;
        KwThreadPool.runThread(KwThreadPool.JobType.IMMEDIATELY, () -> self.initPlayer());
    }

    /**
     * Hands MessageBus a callback that reports the new position to the observer.
     */
    @Override
    public void PlayDelegate_Seek(final int time) {
        MessageBus.getInstance().unsubscribe(MessageType.PLAY_CONTROL, new MessageBus.TypedCallback<ChapterPlayCallback>() {
            @Override
            public void call() {
                ob.onPositionChanged(time);
            }
        });
    }

    /**
     * The stamp set here is the base for firstBlockTime in PlayDelegate_RealStart and for
     * downloadTime in PlayDelegate_DownloadFinished.
     */
    @Override
    public void PlayDelegate_PreStart(final boolean playing) {
        state.startTime = System.currentTimeMillis();
        preStartTime = state.startTime;
        MessageBus.getInstance().unsubscribe(MessageType.PLAY_CONTROL, new MessageBus.TypedCallback<ChapterPlayCallback>() {
            @Override
            public void call() {
                ob.onPlayStateChanged(playing);
            }
        });
    }

    @Override
    public void PlayDelegate_onFFTDataReceive(double[] fft, double[] raw) {
    }

    /**
     * Restores the first record returned by getAllRecents together with all stored chapters and
     * its book. Nothing changes unless the record's index falls inside the chapter list. A failure
     * reading recents is logged and treated as no records.
     */
    protected void loadLocalData() {
        List<RecentBean> beans = null;
        try {
            beans = ServiceLocator.getStore().getAllRecents();
        } catch (Throwable e) {
            LogManager.errorWithThrowable("PlayHelper", "queryRecentList error", e);
        }
        final int count = beans == null ? 0 : beans.size();
        LogMgr.info("PlayHelper", "loadData recentBeans:" + count);
        if (count > 0) {
            RecentBean bean = beans.get(0);
            List<ChapterBean> chapters = ServiceLocator.getStore().getAllChapters();
            BookBean book = ServiceLocator.getStore().getBookOf(bean);
            int index = bean.index;
            if (chapters != null && index >= 0 && index < chapters.size()) {
                curIndex = index;
                curBook = book;
                this.chapters = chapters;
                curDuration = bean.duration * 1000;
                curProgress = bean.progress;
                curChapter = chapters.get(index);
                curChapter.mProgress = bean.progress;

                if (curBook != null) {
                    List<ChapterBean> loadedData = ServiceLocator.getStore().getChaptersByBookId(curBook.mBookId);
                    // When the store has fewer chapters for this book than the restored list, the
                    // restored list is saved back.
                    if (loadedData != null && this.chapters.size() > loadedData.size()) {
                        ServiceLocator.getStore().saveChapters(this.chapters);
                    }

                    LogMgr.info("PlayHelper", "loadData 数据已从本地加载,mCurBook="
                            + curBook.mName + ",mCurChapter = " + curChapter.mName + ";mCurPlayDuration"
                            + curDuration + ";mCurChapters.size=" + this.chapters.size());
                } else {
                    LogMgr.info("PlayHelper", "loadData 数据已从本地加载,mCurBook=null");
                }
            }
        }
    }

    /**
     * Builds one PLAY_MUSIC log line and sends it through LogFilter. Any exception, including one
     * from a missing proxy, is caught and drops the line; logged is then left false.
     */
    public void logPlayDetail(final String extra, boolean syn) {
        // Nothing is logged until playChapter has put a chapter into state.
        if (state.chapter == null) {
            LogManager.debug("PlayHelper", "longaudio: log Chapter null");
            return;
        }
        // Folds any running pause time into pausedDuration before RPT is computed.
        updatePauseDuration();
        try {
            ContentPlayInfo info = getPlayProxy().getPlayLogInfo();
            String connection = "PlayLogInfoNull";
            // Without proxy info, a placeholder carrying the chapter's file format is used and
            // DATA_SOURCE becomes the fixed "PlayLogInfoNull" text.
            if (info == null) {
                info = new ContentPlayInfo();
                info.format = state.chapter.fileFormat;
            } else {
                connection = info.filePath;
            }
            // Only the first error info and the first positive file size are kept; later calls
            // don't overwrite them.
            if (state.errorInfo == null) {
                state.errorInfo = info.errorExtraInfo;
            }
            if (state.fileSize <= 0) {
                state.fileSize = info.fileSize;
            }
            long playerTime = info.playerTime;
            long antiTime = info.sylaLiaTime;
            final long cdnTime = info.cdnTime;
            StringBuilder PSRC = new StringBuilder();
            String nowTime = dateFormat.format(new Date());
            // PSRC is the book's source path, an arrow and the chapter name, or a fixed fallback
            // label when there is no source, followed by the date in brackets.
            if (!TextUtils.isEmpty(state.book.psrc)) {
                PSRC.append(state.book.psrc);
                PSRC.append("->");
                PSRC.append(state.chapter.mName);
            } else {
                PSRC.append("其他");
            }
            PSRC.append("(");
            PSRC.append(nowTime);
            PSRC.append(")");

            // PT is the position in seconds, or the random sample offset when no progress has been
            // made yet. For example, curProgress 125400 gives 125.
            int PT = curProgress > 0 ? curProgress / 1000 : state.sampleOffset / 1000;

            // NPT is the seconds played since the start offset. For example, 125400 - 20000 gives
            // 105; a result of zero or less gives 0.
            int NPT = (curProgress - state.startOffset) > 0 ? (curProgress - state.startOffset) / 1000 : 0;

            // RPT is the paused time in seconds, capped at NPT unless NPT is 0. With NPT 105, a
            // pausedDuration of 60000 gives 60 and 300000 gives 105.
            long RPT = state.pausedDuration / 1000 < NPT || NPT == 0 ? state.pausedDuration / 1000 : NPT;

            // syn zeroes NPT after RPT has already used it.
            if (syn) {
                NPT = 0;
            }
            // DUR uses the measured chapterDuration (ms) converted to seconds, and falls back to
            // the chapter's own mDuration.
            int DUR = state.chapterDuration > 0 ? state.chapterDuration / 1000
                    : state.chapter.mDuration;

            // The first log of a play reports PT for all three values.
            if (!state.logged) {
                RPT = NPT = PT;
            }

            String LSRC = state.book.lsrc;
            if (TextUtils.isEmpty(LSRC)) {
                LSRC = "";
            }
            long firstBlock = state.firstBlockTime;
            // The first-block time is capped at 10000 ms in the log.
            if (firstBlock > 10000) {
                firstBlock = 10000;
            }
            StringBuilder builder = new StringBuilder(2048);
            builder.append("NA:").append(state.chapter.mName).append("|AR:").append(state.chapter.mArtist)
                    .append("|AL:").append(state.book.mName).append("|RID:").append(state.chapter.mRid)
                    .append("|DUR:").append(DUR).append("|T:").append(0).append("|CTYPE:").append("song0")
                    .append("|SUBTYPE:").append("LONGAUDIO").append("|PT:").append(PT).append("|NPT:").append(NPT)
                    .append("|RPT:").append(RPT).append("|DOWNTIME:").append(state.downloadTime)
                    .append("|FIRST_BLKTIME:").append(firstBlock).append("|PLAYER_TIME:").append(playerTime)
                    .append("|SYLALIA_TIME:").append(antiTime).append("|CDN_TIME:").append(cdnTime)
                    .append("|DATA_SOURCE:").append(connection).append("|DELAY:").append(state.delay)
                    .append("|BLKTM:").append(state.blockTime).append("|BLKCNT:").append(state.blockCount)
                    .append("|PRESTARTED_TIME:").append(preStartTime).append("|REALSTARTED_TIME:").append(realStartTime)
                    .append("|BUFFERDESC:").append(info.bufferDesc).append("|PLAYERDESC:").append(state.playerDesc)
                    .append("|BR:").append(info.bitrate).append("|QUALITY:").append(state.quality).append("|FMT:").append(info.format)
                    .append("|PREFETCH_CACHE:").append(state.prefetchCache ? 1 : 0).append("|CACHE:")
                    .append(info.isLocalFile ? 1 : 0).append("|DOWNLOAD:").append(state.downloaded ? 1 : 0)
                    .append("|PLAYERTYPE:").append(info.playerType).append("|LSRC:").append(LSRC)
                    .append("|IJKPLAYERTIME:").append(state.lastPlayTime).append("|PSRC:")
                    .append(PSRC.toString());
            playChannel = Prefs.getInt("play_from", "play_from", PlayFrom.AUTOPLAY.getValue());
            LogManager.error("PlayHelper", "测试 PLAY_CHANNEL playFrom：" + playChannel);
            // BG is 0 when AppInfo2 reports enabled and 1 otherwise.
            builder.append("|PLAY_CHANNEL:").append(playChannel).append("|BG:")
                    .append(AppInfo2.getInstance().isEnabled() ? 0 : 1)
                    .append("|SUB_ID:").append(state.book.mArtistId);
            int SONGTYPE = !state.downloaded ? 1 : 0;
            builder.append("|SONGTYPE:").append(SONGTYPE);
            // PLAYTYPE: a local file gives 2 when downloaded and 12 otherwise; a remote one gives
            // 10 on Wi-Fi, 11 on mobile data and 4 with neither.
            int PLAYTYPE = -1;
            if (info.isLocalFile) {
                PLAYTYPE = state.downloaded ? 2 : 12;
            } else {
                if (NetworkUtils.isWifiConnected()) {
                    PLAYTYPE = 10;
                } else if (NetworkUtils.isMobileConnected()) {
                    PLAYTYPE = 11;
                } else {
                    PLAYTYPE = 4;
                }
            }
            builder.append("|PLAYTYPE:").append(PLAYTYPE);
            builder.append("|SPEED:").append(info.averageSpeed);
            // Search fields are added only when the source path contains a search marker. Each
            // value set on the book overrides the one held by SearchConvertLog, and the group
            // defaults to "default".
            if (state.book.psrc != null && (state.book.psrc.contains("搜索")
                    || state.book.psrc.contains("Search"))) {
                String keyword = SearchConvertLog.getInstance().getKeyword();
                if (!TextUtils.isEmpty(state.book.getSearchKeyword())) {
                    keyword = state.book.getSearchKeyword();
                }
                builder.append("|keyword:").append(keyword);

                String sNum = SearchConvertLog.getInstance().getSnum();
                if (!TextUtils.isEmpty(state.book.getSearchSNUM())) {
                    sNum = state.book.getSearchSNUM();
                }
                builder.append("|SNUM:").append(sNum);

                String sNo = SearchConvertLog.getInstance().getSearchNo();
                if (!TextUtils.isEmpty(state.book.getSearchNO())) {
                    sNo = state.book.getSearchNO();
                }
                builder.append("|SEARCHNO:").append(sNo);

                String sGroup = state.book.getSearchGroup();
                if (TextUtils.isEmpty(sGroup)) {
                    sGroup = "default";
                }
                builder.append("|searchgroup:").append(sGroup);

                String sMode = SearchConvertLog.getInstance().getSearchMode();
                if (!TextUtils.isEmpty(state.book.getSearchMode())) {
                    sMode = state.book.getSearchMode();
                }
                builder.append("|SEARCHMODE:").append(sMode);
            }

            // ENDTYPE is the status: playChapter sets 1 and PlayDelegate_Stop sets 0.
            int ENDTYPE = state.status;
            builder.append("|ENDTYPE:").append(ENDTYPE);

            int subCode = checkPlayError();
            // Decode and IO errors on a local file whose path fails FileUtils.containsKeyword are
            // reported as no error.
            if ((subCode == ErrorCode.DECODE_FAILE.ordinal() || subCode == ErrorCode.IO_ERROR.ordinal())
                    && info.isLocalFile && !FileUtils.containsKeyword(state.chapter.mFilePath)) {
                subCode = 0;
            }
            int ERROR_CODE = 0;
            // Any non-zero sub-code makes ERROR_CODE -1.
            if (subCode != 0) { // 错误
                ERROR_CODE = -1;
            }
            builder.append("|ERROR_CODE:").append(ERROR_CODE).append("|SUBCODE:").append(subCode)
                    .append("|REAL_SUBCODE:").append(state.realErrorCode)
                    .append("|ERROR_TYPE:").append(state.errorType)
                    .append("|ExtraContent:").append(extra)
                    .append("|MEM:").append(DeviceUtils2.totalMemory);

            // Adds the HTTP and network details when error info exists. SERVERIP falls back to the
            // CDN IP when the server IP is empty; without error info only zero HTTP and response
            // codes are written.
            if (state.errorInfo != null) {
                String httpHost = "";
                builder.append("|ERROR_DESC:").append(state.errorInfo.getErrorDescribe())
                        .append("|MP_ERRDESC:").append(state.errorInfo.getNativeMpError())
                        .append("|EXCEPTION_TYPE:").append(state.errorInfo.getException())
                        .append("|HTTPHOST:").append(httpHost = HttpUtil.getHost2(state.errorInfo.getUrl()))
                        .append("|HTTPCODE:").append(state.errorInfo.getCode())
                        .append("|RESPONSE_CODE:").append(state.errorInfo.getResponse_code())
                        .append("|COMPONENT_TYPE:").append(0)
                        .append("|HOSTIP:").append(state.errorInfo.getCdnIP())// 主机 IP
                        .append("|PROXY_TYPE:").append(state.errorInfo.getProxyType())// 代理 IP 类型
                        .append("|SERVERIP:")
                        .append(!TextUtils.isEmpty(state.errorInfo.getServerIp()) ? state.errorInfo.getServerIp()
                                : state.errorInfo.getCdnIP())
                        .append("|HTTPURL:").append(state.errorInfo.getUrl());

            } else {
                builder.append("|HTTPCODE:").append(0)
                        .append("|RESPONSE_CODE:").append(0);
            }

            SongListBehaviourHelper helper = SongListBehaviourHelper.getInstance();
            // SOURCE_TYPE is added only when the book has a source and SongListBehaviourHelper
            // maps it to something other than NONE.
            if (!TextUtils.isEmpty(state.book.lsrc) || !TextUtils.isEmpty(state.book.psrc)) {
                SongListBehaviourHelper.SongListSourceType sourceType = helper.getSourceType(state.book.lsrc, state.book.psrc);
                if (sourceType != SongListBehaviourHelper.SongListSourceType.NONE)
                    builder.append("|SOURCE_TYPE:").append(sourceType.getCode());
            }

            if (!TextUtils.isEmpty(state.book.mName)) {
                builder.append("|LIST_NAME:").append(state.book.mName);
            }
            if (state.book.mBookId > 0) {
                builder.append("|LIST_ID:").append(state.book.mBookId);
            }

            builder.append("|1:1");

            LogFilter.sendRealtimeLogIfAllowed(LogDef.LogType.PLAY_MUSIC.name(), builder.toString(), 0);

            // Set only after a successful send, so later logs for this play use the computed PT,
            // NPT and RPT instead of the first-log shortcut.
            state.logged = true;
        } catch (Exception e) {
        }
    }

    /**
     * Does not query proxy state. With a current chapter and a non-empty list it moves to and
     * plays the next chapter (wrapping to the first) and returns that result; otherwise it returns
     * false.
     */
    @Override
    public boolean isPlaying() {
        return advanceChapter(false, 0);
    }

    /**
     * Acts on the proxy status. PAUSE saves a recent record and resumes, with a callback that runs
     * this method again. INIT or STOP replays the current chapter from its saved progress and
     * returns true whatever playChapter returns. PLAYING or BUFFERING returns true, and any other
     * status returns false.
     */
    @Override
    public boolean continuePlay() {
        if (!started) {
            return false;
        }

        if (getStatus() == PlayProxy.Status.PAUSE) {
            AbsPlayProxy proxy = getPlayProxy();
            if (proxy != null) {
                saveRecentInfo("continuePlay");
                return proxy.resume(new ResumeCallback() {
                    @Override
                    public void onResume() {
                        continuePlay();
                    }
                });
            } else {
                return false;
            }
        } else if (getStatus() == PlayProxy.Status.INIT || getStatus() == PlayProxy.Status.STOP) {
            if (curBook != null && curChapter != null) {
                playChapter(curBook, curChapter, curChapter.mProgress);
                return true;
            }
            return false;
        } else if (getStatus() == PlayProxy.Status.PLAYING || getStatus() == PlayProxy.Status.BUFFERING) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public BookBean getBook() {
        return curBook;
    }

    /**
     * After start-up, a missing current chapter is filled from chapters[curIndex], with
     * curProgress copied into it. Before start-up the field is returned as it is, which may be
     * null.
     */
    @Override
    public ChapterBean getCurrentChapter() {
        if (started) {
            if (curChapter != null) {
                return curChapter;
            }
            if (chapters != null && chapters.size() > curIndex && curIndex >= 0) {
                curChapter = chapters.get(curIndex);
                curChapter.mProgress = curProgress;
            }
        }
        return curChapter;
    }

    /**
     * stay true marks the chapter fully played (progress = mDuration * 1000) and queues that
     * record. The play log is then sent with status 0; since logPlayDetail already folds the pause
     * time, the later updatePauseDuration finds a zero stamp and adds nothing.
     */
    @Override
    public void PlayDelegate_Stop(final boolean stay, String action) {
        if (stay) {
            if (curChapter != null) {
                curChapter.mProgress = curChapter.mDuration * 1000;
                curChapter.AccessTime = (int) (System.currentTimeMillis() / 1000);
                final ChapterBean chaperToSave = new ChapterBean(curChapter);
                taskExecutor.addTask(() -> saveChapterRecordOnStop(chaperToSave));
            }
        }
        state.status = 0;
        logPlay("PlayDelegate_Stop");
        updatePauseDuration();
        MessageBus.getInstance().unsubscribe(MessageType.PLAY_CONTROL, new MessageBus.TypedCallback<ChapterPlayCallback>() {
            @Override
            public void call() {
                ob.onBufferingChanged(stay);
            }
        });
        // A chapter that ended moves on to the next; the stop the play service reports when it
        // starts a new chapter (not normal) does not.
        if (stay) {
            advanceChapter(true, 1);
        }
    }

    /**
     * Accepts only a non-zero book id, a non-empty list and an index inside it; otherwise it
     * returns false. The prePlay recent record is saved first, for whatever book is current before
     * this call.
     */
    @Override
    public boolean play(BookBean book, List<ChapterBean> chapters, int index, int start) {
        LogManager.info("kuwolog", "测试听书播放：" + book.mName + ",index:" + index);
        // The new book's id, as a string, is removed from RecentIdManager before anything else.
        RecentIdManager.getInstance().remove("" + book.mBookId);
        BookBean bean = new BookBean(book);
        saveRecentInfo("prePlay");
        if (bean.mBookId != 0 && chapters != null && chapters.size() > 0
                && index >= 0 && index < chapters.size()) {
            // The list is compared by identity: a different list object is copied into the field
            // and queued for saving, while the same object is left untouched.
            if (this.chapters != chapters) {
                this.chapters.clear();
                this.chapters.addAll(chapters);
                final List booksToSave = ChapterBean.copyList(this.chapters);
                final BookBean bookToSave = new BookBean(bean);
                taskExecutor.addTask(() -> saveBookAndChapters(bookToSave, booksToSave));
            }
            curChapter = this.chapters.get(index);
            curIndex = index;
            return playChapter(bean, curChapter, start);
        }
        return false;
    }

    /**
     * While the status is INIT, returns the last reported buffer position; otherwise it returns
     * the proxy's buffer position, or 0 with no proxy.
     */
    @Override
    public int getPosition() {
        if (!started) {
            return 0;
        }
        if (getStatus() == PlayProxy.Status.INIT && curChapter != null) {
            return bufferedPosition;
        }
        return getPlayProxy() != null ? getPlayProxy().getBufferPos() : 0;
    }

    /**
     * While the status is INIT, returns curDuration in ms from the chapter or the last progress
     * callback; otherwise it asks the proxy.
     */
    @Override
    public int getDuration() {
        if (!started) {
            return 0;
        }
        if (getStatus() == PlayProxy.Status.INIT && curChapter != null) {
            return curDuration;
        }
        return getPlayProxy() != null ? getPlayProxy().getDuration() : 0;
    }

    /**
     * The proxy's status code is used as an ordinal of PlayProxy.Status, so it must be a valid
     * index. The result is INIT before start-up or without a proxy.
     */
    @Override
    public PlayProxy.Status getStatus() {
        if (!started) {
            return PlayProxy.Status.INIT;
        }
        return getPlayProxy() != null ? PlayProxy.Status.values()[getPlayProxy().getStatusCode()] : PlayProxy.Status.INIT;
    }

    /**
     * Returns a playback position, not a count: the chapter's saved mProgress while the status is
     * INIT, and the proxy's current position otherwise.
     */
    @Override
    public int getChapterCount() {
        if (!started) {
            return 0;
        }
        if (getStatus() == PlayProxy.Status.INIT && curChapter != null) {
            return curChapter.mProgress;
        }
        return getPlayProxy() != null ? getPlayProxy().getCurrentPos() : 0;
    }

    @Override
    public float getSpeed() {
        return speed;
    }

    @Override
    public int getChapterIndex() {
        return curIndex;
    }

    /**
     * Reports whether initialisation has finished, mirroring started.
     */
    @Override
    public boolean isCompleted() {
        return started;
    }

    /**
     * Hands MessageBus the progress callback, then stores the position and duration. curProgress
     * is clamped to getDuration when above it and non-negative, so 600200 on a 600000 ms chapter
     * becomes 600000; the chapter's mProgress takes the unclamped position.
     */
    @Override
    public void PlayDelegate_PlayProgress(final int curDuration, final int curPlayPos, final int curBufferPos) {
        MessageBus.getInstance().subscribe(MessageType.PLAY_CONTROL, new MessageBus.TypedCallback<ChapterPlayCallback>() {
            @Override
            public void call() {
                ob.onProgressChanged(curDuration, curPlayPos, curBufferPos);
            }
        });
        curProgress = curPlayPos;
        this.curDuration = curDuration;
        int startTime = getStartTimeMs();
        // A negative position is only logged; it is not changed.
        if (curProgress < 0) {
            LogManager.info("PlayHelper", "PlayDelegate_PlayProgress curMusicProgress " + curProgress + ", playPos " + curPlayPos + ", startTime " + startTime);
        }
        int duration = getDuration();
        if ((curProgress > duration)) {
            if ((curProgress >= 0)) {
                curProgress = duration;
            } else {
                LogManager.info("PlayHelper", "curMusicProgress and duration invalid, curMusicProgress" + curProgress + ", duration " + duration);
            }
        }

        if (curChapter != null) {
            curChapter.mProgress = curPlayPos;
        }
        bufferedPosition = curBufferPos;
        // Saves a recent record on every 16th callback to keep stored progress current.
        if (progressTicks++ >= 15) {
            saveRecentInfo("progress");
            progressTicks = 0;
        }
        if (curBook != null && curChapter != null) {
            int progress = (int) BookProgressStore.getInstance().getSkipTail(curBook.mBookId);
            // When the chapter length is known, playback counts as finished once the skip-tail
            // amount plus the current position reaches the chapter length in ms. For example, a
            // 600 s chapter with a 15000 ms
            // skip-tail stops at position 585000. This path calls PlayDelegate_Stop(true), which moves on
            // to the next chapter.
            if (curChapter.mDuration > 0 && progress + curChapter.mProgress >= curChapter.mDuration * 1000) {
                PlayDelegate_Stop(true, null);
            }
        }
    }

    /**
     * Returns false when there is no proxy; otherwise it returns the proxy's seek result.
     */
    @Override
    public boolean seek(int position) {
        PlayProxy pp = getPlayProxy();
        return pp != null && pp.seek(position);
    }

    @Override
    public void PlayDelegate_onSecondBufferStart() {
    }

    /**
     * Called once audio really starts. It records the delay since the request and the first-block
     * time since the PreStart stamp, captures the chapter duration, marks the chapter downloaded
     * when the core store holds it for this book, starts the pause clock, sends the first log, and
     * applies the book's saved speed to the proxy.
     */
    @Override
    public void PlayDelegate_RealStart(long startTime) {
        final ChapterBean chapter = curChapter;
        resetCounter = 0;
        // delay is measured from playChapter's requestTime; firstBlockTime is measured from the
        // PreStart stamp, and only when that stamp is set.
        state.delay = startTime - state.requestTime;
        realStartTime = startTime;
        if (state.startTime > 0) {
            state.firstBlockTime = Math.abs(startTime - state.startTime);
        }
        playStage = 3;
        state.chapterDuration = getDuration();
        lastUptime = SystemClock.uptimeMillis();
        if (curBook != null) {
            List<ChapterBean> loadedData = ServiceLocator.getCore().getBookChapters(curBook.mBookId);
            if (findChapterIndex(chapter.mRid, loadedData) != -1) {
                state.downloaded = true;
            }
        }
        markPauseStart();
        if (!state.logged) {
            // Picks a sample point in the upper half of the chapter: with chapterDuration 60000 it
            // falls in 30000..59999. When chapterDuration / 2 is zero or negative, as for a
            // chapter shorter than 2 ms or one whose duration is still unknown, the offset is 0.
            int half = state.chapterDuration / 2;
            state.sampleOffset = half > 0 ? new Random(System.currentTimeMillis()).nextInt(half) + half : 0;
            logPlay("FirstMusic");
        }
        MessageBus.getInstance().unsubscribe(MessageType.PLAY_CONTROL, new MessageBus.TypedCallback<ChapterPlayCallback>() {
            @Override
            public void call() {
                ob.onStop();
            }
        });
        // The speed is read from prefs again and re-applied here, and also logged when there is no
        // book.
        if (curBook != null) {
            speed = Prefs.getFloat("PlayControl", "ixrovikPlaySpeed" + curBook.mBookId, 1.0f);
        }
        LogManager.error("sblbs22", "倍速为" + speed);
        setSpeedInternal(speed);
    }

    @Override
    public void PlayDelegate_onSecondBufferEnd() {
    }

    /**
     * downloadTime is the time since the PreStart stamp, recorded only when that stamp is set.
     */
    @Override
    public void PlayDelegate_DownloadFinished(String errorType) {
        if (state.startTime > 0) {
            state.downloadTime = Math.abs(System.currentTimeMillis() - state.startTime);
        }
    }

    /**
     * Rejects speeds that SpeedRangeChecker refuses. A valid speed is applied to the proxy,
     * stored, persisted under the current book's key when a book exists, and announced through
     * MessageBus.
     */
    @Override
    public void setSpeed(float speed) {
        if (!SpeedRangeChecker.isValidSpeed(speed)) {
            LogManager.warn("PlayHelper", "[setSpeed] unsupported speed " + speed + ", must between " + 0.5F + " ~ " + 2.0F);
            return;
        }
        LogManager.info("PlayHelper", "[setSpeed] speed " + speed);
        setSpeedInternal(speed);
        this.speed = speed;
        if (curBook != null) {
            Prefs.putFloat("PlayControl", "ixrovikPlaySpeed" + curBook.mBookId, this.speed, false);
        }
        MessageBus.getInstance().subscribe(MessageType.PLAY_CONTROL, new MessageBus.TypedCallback<ChapterPlayCallback>() {
            @Override
            public void call() {
                ob.onSpeedChanged(PlayHelper.this.speed);
            }
        });
    }

    /**
     * Saves a "stop" recent record, which sets the current recent id to this book, before stopping
     * the proxy. It does nothing before start-up.
     */
    @Override
    public void stop() {
        if (!started) {
            return;
        }
        saveRecentInfo("stop");
        AbsPlayProxy playProxy = getPlayProxy();
        if (playProxy != null) {
            LogManager.info("kuwolog", " playProxy.stop() 3");
            playProxy.stop();
        }
    }

    /**
     * code is an ErrorCode ordinal and must be in range because values()[code] is indexed
     * directly. The event carries ids of -1, and handlePlayError then records the error.
     */
    @Override
    public void PlayDelegate_Failed(final int code, ErrorExtraInfo errorInfo) {
        MessageBus.getInstance().unsubscribe(MessageType.PLAY_CONTROL, new MessageBus.TypedCallback<ChapterPlayCallback>() {
            @Override
            public void call() {
                LogManager.info("kuwolog", "测试听书播放：send IPlayControlObserver_PlayFailed10");
                ob.onError(ErrorCode.values()[code], -1L, -1L);
                if (ob instanceof ChapterPlayErrorCallback) {
                    ((ChapterPlayErrorCallback) ob).onErrorDetailed(ErrorCode.values()[code], false, -1, -1);
                }
            }
        });
        handlePlayError(ErrorCode.fromIndex(code), errorInfo);
    }

    /**
     * Progress is saved only when the current chapter equals the configured current chapter.
     * curChapter must not be null here, because equals is called on it.
     */
    @Override
    public void PlayDelegate_Pause() {
        if (curChapter.equals(ServiceLocator.getConfig().getCurrentChapter())) {
            curChapter.AccessTime = (int) (System.currentTimeMillis() / 1000);
            curChapter.mProgress = curProgress;
            final ChapterBean chaperToSave = new ChapterBean(curChapter);
            taskExecutor.addTask(() -> saveChapterRecord(chaperToSave));
        }
        MessageBus.getInstance().unsubscribe(MessageType.PLAY_CONTROL, new MessageBus.TypedCallback<ChapterPlayCallback>() {
            @Override
            public void call() {
                ob.onStart();
            }
        });
    }

    /**
     * InvalidSidHandler decides from the code and sid whether playback is force-stopped through
     * stopIfNeeded.
     */
    @Override
    public void PlayDelegate_SylaLia_InvalidSid(int code, int sid) {
        final PlayHelper self = this;
        InvalidSidHandler.INSTANCE.sylaLiaCheck(code, sid, (boolean forceStop) -> {
            self.stopIfNeeded(forceStop);
        });
    }

    /**
     * Hands MessageBus a callback for the observer's onResume.
     */
    @Override
    public void PlayDelegate_Continue() {
        MessageBus.getInstance().unsubscribe(MessageType.PLAY_CONTROL, new MessageBus.TypedCallback<ChapterPlayCallback>() {
            @Override
            public void call() {
                ob.onResume();
            }
        });
    }

    /**
     * For each known player state, the first occurrence appends its label and extra to playerDesc,
     * while the matching field always takes the latest extra. For example, PREPARING with 120 and
     * then 150 keeps "120" in the description and 150 in preparingTime; unknown states are only
     * logged.
     */
    @Override
    public void PlayDelegate_onInfo(int what, int extra) {
        if (what == KwPlayerState.STATE_PREPARING.ordinal()) {
            if (!state.playerDesc.contains("STATE_PREPARING")) {
                state.playerDesc += "-> STATE_PREPARING：" + extra;
            }
            state.preparingTime = extra;
        } else if (what == KwPlayerState.STATE_WILL_HTTP_OPEN.ordinal()) {
            if (!state.playerDesc.contains("STATE_WILL_HTTP_OPEN")) {
                state.playerDesc += "-> STATE_WILL_HTTP_OPEN：" + extra;
            }
            state.willHttpOpenTime = extra;
        } else if (what == KwPlayerState.STATE_WILL_TCP_OPEN.ordinal()) {
            if (!state.playerDesc.contains("STATE_WILL_TCP_OPEN")) {
                state.playerDesc += "-> STATE_WILL_TCP_OPEN：" + extra;
            }
            state.willTcpOpenTime = extra;
        } else if (what == KwPlayerState.STATE_DID_TCP_OPEN.ordinal()) {
            if (!state.playerDesc.contains("STATE_DID_TCP_OPEN")) {
                state.playerDesc += "-> STATE_DID_TCP_OPEN：" + extra;
            }
            state.didTcpOpenTime = extra;
        } else if (what == KwPlayerState.STATE_DID_HTTP_OPEN.ordinal()) {
            if (!state.playerDesc.contains("STATE_DID_HTTP_OPEN")) {
                state.playerDesc += "-> STATE_DID_HTTP_OPEN：" + extra;
            }
            state.didHttpOpenTime = extra;
        } else if (what == KwPlayerState.STATE_PREPARED.ordinal()) {
            if (!state.playerDesc.contains("STATE_PREPARED")) {
                state.playerDesc += "-> STATE_PREPARED：" + extra;
            }
            state.preparedTime = extra;
        } else if (what == KwPlayerState.STATE_PLAYING.ordinal()) {
            if (!state.playerDesc.contains("STATE_PLAYING")) {
                state.playerDesc += "-> STATE_PLAYING：" + extra;
            }
            // lastPlayTime goes into the log as IJKPLAYERTIME.
            state.lastPlayTime = state.playingTime = extra;
            LogManager.info("PlayHelper", "PlayDelegate_onInfo preparing: " + state.preparingTime
                    + " -> willHttpOpen: " + state.willHttpOpenTime + " -> didHttpOpen: " + state.didHttpOpenTime + " -> prepared: "
                    + state.preparedTime + " -> httpSpeed: " + state.httpSpeed
                    + "; cacheSize: " + state.cacheSize + " -> playing: " + state.playingTime);
        } else if (what == KwPlayerState.INFO_CACHE_BYTES.ordinal()) {
            if (!state.playerDesc.contains("INFO_CACHE_BYTES")) {
                state.playerDesc += "-> INFO_CACHE_BYTES：" + extra;
            }
            state.cacheSize = extra;
        } else if (what == KwPlayerState.INFO_HTTP_SPEED.ordinal()) {
            if (!state.playerDesc.contains("INFO_HTTP_SPEED")) {
                state.playerDesc += "-> INFO_HTTP_SPEED：" + extra;
            }
            state.httpSpeed = extra;
        } else {
            LogManager.error("PlayHelper", "PlayDelegate_onInfo what:" + what + " extra:" + extra);
        }
    }

    /**
     * Saves a "pause" recent record before pausing the proxy; it does nothing before start-up or
     * without a proxy.
     */
    @Override
    public void pause() {
        if (!started) {
            return;
        }
        saveRecentInfo("pause");
        AbsPlayProxy playProxy = getPlayProxy();
        if (playProxy != null) {
            playProxy.pause();
        }
    }

    /**
     * Adds the stall time to blockTime only when it is above 0 and below 30000 ms: a 4200 ms stall
     * counts, a 45000 ms one doesn't. The start stamp is cleared in both cases.
     */
    @Override
    public void PlayDelegate_WaitForBufferingFinish() {
        LogManager.error("kuwolog", "PlayDelegate_WaitForBuffering" + getStatus());
        if (state.bufferStartTime != 0) {
            long duration = System.currentTimeMillis() - state.bufferStartTime;
            if (0L < duration && duration < 30000L) {
                state.blockTime += (int) duration;
            }

            state.bufferStartTime = 0;
        }
        MessageBus.getInstance().unsubscribe(MessageType.PLAY_CONTROL, new MessageBus.TypedCallback<ChapterPlayCallback>() {
            @Override
            public void call() {
                ob.onSeekComplete();
            }
        });
    }

    /**
     * With a current chapter and a non-empty list, steps to the previous chapter through
     * playNextChapterFromList and returns whether it started.
     */
    @Override
    public boolean isLoading() {
        if (curChapter != null && chapters.size() > 0) {
            return playNextChapterFromList();
        }
        return false;
    }

    @Nullable
    @Override
    public List<ChapterBean> getChapterList() {
        // Returns the live field, not a copy, once started, and null before that.
        if (started) {
            return chapters != null ? chapters : null;
        }
        return null;
    }

    /**
     * Metrics for a single play, written by the delegate callbacks and turned into the log by
     * logPlayDetail. Times are in milliseconds unless stated otherwise.
     */
    static class PlayState {
        BookBean book;
        ChapterBean chapter;
        /**
         * 1 after playChapter and 0 after PlayDelegate_Stop; checkPlayError reports an error only
         * for 2.
         */
        int status;
        int errorCode;
        int realErrorCode;
        String errorType;
        int quality;
        boolean prefetchCache;
        public long fileSize;
        ErrorExtraInfo errorInfo;
        long delay;
        int blockTime;
        int blockCount;
        /**
         * The start position in ms handed to the proxy; it is subtracted from curProgress to get
         * NPT.
         */
        int startOffset;
        public int chapterDuration;
        /**
         * A random point in the upper half of the chapter, chosen on the first real start and used
         * as PT until progress is known.
         */
        public int sampleOffset;
        long pauseStartTime;
        long pausedDuration;
        long requestTime;
        boolean downloaded;
        long startTime;
        long firstBlockTime;
        long downloadTime;
        long bufferStartTime;
        /**
         * false until the first log of this play is sent; while false, PT, NPT and RPT are all
         * reported as PT.
         */
        boolean logged = false;
        long preparingTime;
        long willHttpOpenTime;
        long willTcpOpenTime;
        long didTcpOpenTime;
        long didHttpOpenTime;
        long preparedTime;
        long playingTime;
        long lastPlayTime;
        int httpSpeed;
        int cacheSize;
        /**
         * Ordered trail of player states built by PlayDelegate_onInfo, with each state recorded
         * once.
         */
        String playerDesc = "";
    }
}
