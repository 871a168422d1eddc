/*
 * Drives FM radio playback through the FmPlayProxy from MainService and receives that proxy's
 * PlayDelegate callbacks. start registers a listener and the delegate, then loads the saved list
 * and position on a worker thread and only afterwards sets initialized; until then the step, pause
 * and stop calls do nothing and getStatus reports INIT. play and the step methods all end in
 * playContent, which resets the pause, stop and retry state before handing the item to the proxy.
 * The list and the index are written back to storage as they change. Proxy callbacks are turned
 * into FmListener calls handed to MessageManager on typeSlot4.
 */
package app.playcontrol;

import app.event.EmptyPlayerListener;
import app.base.task.FmListener;
import app.bus.MessageId;
import app.bus.MessageManager;
import app.config2.PreferenceStore;
import app.log.LogManager;
import app.log.LogUtil;
import app.player7.ResumeCallback;
import fm.database.FMRecentDatabaseUtils;
import fm.database.FMTemporaryDatabaseUtils;

import cn.zenrevik.base.bean.fm.FMContent;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.bean.ErrorExtraInfo;
import cn.zenrevik.service.AbsPlayProxy;
import cn.zenrevik.service.FmPlayProxy;
import cn.zenrevik.service.MainService;
import cn.zenrevik.service.PlayDelegate;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class FmPlayControl implements FmControl, PlayDelegate {
    private static final String TAG = "c";

    /**
     * 初始化标志
     */
    private boolean initialized = false;

    /**
     * 播放列表
     */
    private ArrayList<FMContent> playlist;

    /**
     * 当前播放的content
     */
    private FMContent currentContent;

    /**
     * Holds -1 until loadPlaylist or play sets it; playPre and playNext refuse to move while it is
     * outside the list's range.
     */
    private int currentIndex = -1;

    /**
     * 应用初始化完成后设置播放代理
     */
    private final EmptyPlayerListener serviceListener = new EmptyPlayerListener() {
        @Override
        public void onHide() {
            //init delegate
            initDelegate();
            LogManager.info(TAG, "Fm IAppObserver_InitFinished");
        }
    };

    private void initDelegate() {
        // The proxy can be null; then no delegate is set and this control gets no callbacks until
        // initDelegate runs again.
        AbsPlayProxy playProxy = MainService.getFmPlayProxy();
        if (playProxy != null) {
            playProxy.setDelegate2(this);
            LogManager.info(TAG, "initDelegate this");
        }
    }

    /**
     * 初始化
     */
    @Override
    public void start() {
        LogManager.info(TAG, "init");

        MessageManager.getInstance().addMessageListener(MessageId.typeSlot2, serviceListener);

        initDelegate();

        // A second start empties the list, so loadPlaylist, which only fills an empty list,
        // reloads it from storage.
        if (playlist == null) {
            playlist = new ArrayList<>();
        } else {
            playlist.clear();
        }

        KwThreadPool.runThread(KwThreadPool.JobType.NORMAL, new Runnable() {
            @Override
            public void run() {
                loadPlaylist();
                // Set only after loading finishes, so playPre, playNext, pause and stop, which all
                // check it, never act on a list that is still loading.
                initialized = true;
                notifyStatus();
                LogManager.info(TAG, "init ready");
            }
        });

    }

    private boolean isPlaylistChanged(List<FMContent> fmContentList) {
        // The identity check comes first. When a caller passes playlist itself, as playPre and
        // playNext do, play must not clear it, because clear() followed by addAll of the same list
        // would leave it empty.
        if (fmContentList == playlist) {
            return false;
        }

        // Otherwise the lists count as different if their sizes differ or any position holds a
        // different channel id. No other field is compared, so a list with the same channels in
        // the same order is not copied.
        if (fmContentList.size() != playlist.size()) {
            return true;
        }

        for (int i = 0; i < fmContentList.size(); i++) {
            if (!fmContentList.get(i).getChannelId().equals(playlist.get(i).getChannelId())) {
                return true;
            }
        }

        return false;
    }

    private synchronized void loadPlaylist() {
        // A play() that ran first already set the list and position; they are kept.
        if (!playlist.isEmpty()) {
            return;
        }
        playlist.addAll(FMTemporaryDatabaseUtils.loadCurList());
        int position = PreferenceStore.loadIntValue("fm_radio", "cur_fm_position", 0);
        // The saved position is used only when it lies inside the loaded list; for example, a
        // saved 5 with 3 stored items is ignored.
        if (position >= 0 && position < playlist.size()) {
            currentContent = playlist.get(position);
            currentIndex = position;
            return;
        }
        // In the out-of-range or empty case the index becomes 0 but currentContent stays null, so
        // continuePlay returns false until play is called.
        currentIndex = 0;
    }

    @Override
    public List<FMContent> getPlayList() {
        return playlist;
    }

    @Override
    public synchronized boolean play(List<FMContent> fmContentList, int position) {
        // Bad input returns false before any state changes; for a 3-item list, positions 0 to 2
        // are accepted and 3 is rejected.
        if (fmContentList == null || fmContentList.isEmpty() || position < 0 || position >= fmContentList.size()) {
            return false;
        }

        boolean changed = isPlaylistChanged(fmContentList);

        if (changed) {
            playlist.clear();
            playlist.addAll(fmContentList);
        }

        //play content includes play/cache
        FMContent content = playlist.get(position);
        // The item is read from playlist, which either was just copied from fmContentList or
        // already matched it channel by channel.
        currentIndex = position;

        boolean result = playContent(content);

        if (changed) {
            // The list is written to storage only when it changed, while the position is saved on
            // every call.
            saveState();
        }
        PreferenceStore.saveIntValue("fm_radio", "cur_fm_position", currentIndex, false);

        return result;
    }

    /**
     * 持久化保存播放列表
     */
    public void persistState(boolean delay) {
        // Nothing is written while no item has been played or restored.
        FMContent content = currentContent;
        if (content == null) {
            return;
        }
        KwThreadPool.runThread(KwThreadPool.JobType.NORMAL, new Runnable() {
            @Override
            public void run() {
                // The worker thread reads currentIndex and playlist when it runs, not when the job
                // was queued, so it stores whatever they hold at that moment.
                PreferenceStore.saveIntValue("fm_radio", "cur_fm_position", currentIndex, false);
                FMTemporaryDatabaseUtils.saveCurList(playlist);
            }
        });
    }

    public void saveState() {
        persistState(true);
    }

    @Override
    public int getCurrentIndex() {
        return currentIndex;
    }

    @Override
    public boolean playPre() {
        LogUtil.logInfoMessage(TAG, "playPre invoked init: " + initialized);
        if (!initialized) {
            return false;
        }

        // A single-item list reports success without restarting the item.
        if (playlist.size() == 1) {
            return true;
        }

        int currentPosition = currentIndex;
        if (currentPosition <= -1 || currentPosition >= playlist.size()) {
            return false;
        }

        // Wraps around: with 4 items and index 0, the position becomes 4 and the new index is 3.
        if (currentPosition == 0) {
            currentPosition = playlist.size();
        }

        int newPlayPosition = currentPosition - 1;
        // Returns true whatever play returns, so a failed start of the previous item still counts
        // as a step.
        play(playlist, newPlayPosition);

        return true;
    }

    @Override
    public boolean playNext() {
        LogUtil.logInfoMessage(TAG, "playNext invoked init: " + initialized);
        if (!initialized) {
            return false;
        }

        if (playlist.size() == 1) {
            return true;
        }

        int currentPosition = currentIndex;
        if (currentPosition <= -1 || currentPosition >= playlist.size()) {
            return false;
        }

        int newPlayPosition;
        // Wraps around: with 4 items and index 3, the next index is 0. An empty list has already
        // failed the range check above.
        if (currentPosition == playlist.size() - 1) {
            newPlayPosition = 0;
        } else {
            newPlayPosition = currentPosition + 1;
        }

        play(playlist, newPlayPosition);
        return true;
    }

    @Override
    public boolean continuePlay() {
        // The pause flags and the proxy's pause-failed flag are cleared before any check, so they
        // are reset even when the method then returns false.
        pauseRequested = false;
        paused = false;
        MainService.getFmPlayProxy().setPauseFailed(false);
        if (!initialized) {
            LogManager.info(TAG, "continuePlay bInit:" + initialized + " status:" + getStatus());
            return false;
        }
        if(currentContent==null){
            LogManager.info(TAG, "continuePlay curPlayMusic:" + currentContent + " status:" + getStatus());
            return false;
        }
        // PAUSE resumes the proxy, and the resume callback enters continuePlay again.
        if(getStatus() == Status.PAUSE){
            LogManager.info(TAG, "continuePlay resume: status" + getStatus());

            return MainService.getFmPlayProxy().resume(new ResumeCallback() {
                @Override
                public void onResume() {
                    continuePlay();
                }
            });
        }else if(getStatus() == Status.INIT || getStatus() == Status.STOP){
            // INIT or STOP starts the current item anew through playContent, which also resets all
            // flags.
            return playContent(currentContent);
        }else if(getStatus() == Status.PLAYING || getStatus() == Status.BUFFERING){
            LogManager.info(TAG, "continuePlay 已经在播放 不作处理: status:" + getStatus());
            return true;
        }
        // Any other status leaves playback alone and reports false.
        return false;
    }

    @Override
    public Status getStatus() {
        if(!initialized){
            return Status.INIT;
        }
        // stopped is set once retries run out and is cleared by playContent; while set, it
        // overrides whatever status the proxy reports.
        if(stopped){
            return Status.STOP;
        }
        return MainService.getFmPlayProxy().getStatus();
    }

    @Override
    public void pause() {
        if(!initialized) {
            return;
        }

        MainService.getFmPlayProxy().pause();
        // When the player is stopped or not yet started, the request is also kept in
        // pauseRequested.
        if(getStatus() == Status.STOP || getStatus() == Status.INIT){
            pauseRequested = true;
        }
        paused = true;
        LogUtil.logInfoMessage(TAG, "pause() " + getStatus());
    }

    @Override
    public void stop() {
        LogUtil.logInfoMessage(TAG, "stop: " + initialized);
        if(!initialized) {
            return;
        }

        MainService.getFmPlayProxy().stop();
    }


    /**
     * Counts replays of the current item after failures. playContent resets it to 0, and
     * PlayDelegate_Failed sets it to 3 to give up.
     */
    private int retryCount;

    /**
     * 播放失败
     *
     * @param errorCode
     */
    @Override
    public void PlayDelegate_Failed(int errorCode, ErrorExtraInfo errorExtraInfo) {
        ErrorCode code = ErrorCode.fromValue(errorCode);
        LogUtil.logWarn("playcontroll", "play faild:" + code);
        FMContent content = currentContent;
        if(content == null) {
            return;
        }

        LogManager.error(TAG, "decode failed !!!!code = " + code);
        // Only DECODE_FAILE and UNKNOWN are retried; any other code sets the count to 3, so the
        // else branch runs at once.
        if (code != ErrorCode.DECODE_FAILE && code != ErrorCode.UNKNOWN) {
            retryCount = 3;
        }

        LogUtil.logInfo(TAG, "play fail,retry times:" + retryCount);
        // With the count starting at 0, a decode failure is replayed three times (0 to 1, 1 to 2,
        // 2 to 3), and the fourth failure reaches the else branch.
        if (retryCount < 3) {
            ++retryCount;
            MainService.getFmPlayProxy().play(content);
            // A replay restarts the proxy, so a control that was paused is paused again right
            // after.
            if (paused) {
                LogUtil.logWarn(TAG, "暂停底层");
                MainService.getFmPlayProxy().pause();
            }
        } else {
            // While paused, a final failure is dropped: stopped is not set and no error is posted.
            if (paused) {
                LogUtil.logWarn(TAG, "已经暂停了，失败不处理");
                return;
            }
            // From here on getStatus reports STOP until playContent clears the flag.
            stopped = true;
            final ErrorCode errorCodeConst = code;
            // The subscriber's call passes the failing code to onFmError. The code is copied into
            // a final local so the anonymous class can capture it.
            MessageManager.getInstance().removeMessageSubscriber(MessageId.typeSlot4, new MessageManager.TypedSubscriber<FmListener>() {
                @Override
                public void call() {
                    ob.onFmError(errorCodeConst);
                }
            });

            if (paused) {
                LogUtil.logWarn(TAG, "play fail 暂停失败，重试之后继续暂停");
                MainService.getFmPlayProxy().pause();
            }
        }
    }

    @Override
    public void PlayDelegate_SylaLia_InvalidSid(int errCode, int errMsg) {

    }

    /**
     * Posts a subscriber that passes currentContent to onFmSwitch; start runs this once the saved
     * list has loaded.
     */
    private void notifyStatus() {
        MessageManager.getInstance().removeMessageSubscriber(MessageId.typeSlot4, new MessageManager.TypedSubscriber<FmListener>() {
            @Override
            public void call() {
                ob.onFmSwitch(currentContent);
            }
        });
    }

    @Override
    public void PlayDelegate_WaitForBuffering() {
        MessageManager.getInstance().removeMessageSubscriber(MessageId.typeSlot4, new MessageManager.TypedSubscriber<FmListener>() {
            @Override
            public void call() {
                ob.onFmSeekComplete();
            }
        });
    }

    @Override
    public void PlayDelegate_Stop(boolean bandwidthSelectSuccess, String bandwidth) {
        MessageManager.getInstance().removeMessageSubscriber(MessageId.typeSlot4, new MessageManager.TypedSubscriber<FmListener>() {
            @Override
            public void call() {
                ob.onFmStop();
            }
        });
    }

    @Override
    public void release() {
        // Undoes only the listener registration made in start; the proxy delegate set by
        // initDelegate stays in place.
        MessageManager.getInstance().removeMessageListener(MessageId.typeSlot2, serviceListener);
    }

    @Override
    public void PlayDelegate_Continue() {
        MessageManager.getInstance().removeMessageSubscriber(MessageId.typeSlot4, new MessageManager.TypedSubscriber<FmListener>() {
            @Override
            public void call() {
                ob.onFmNext();
            }
        });
    }

    @Override
    public void PlayDelegate_PrefetchFinish() {

    }

    @Override
    public void PlayDelegate_Seek(int code) {

    }

    @Override
    public void PlayDelegate_PreStart(boolean fav) {
        MessageManager.getInstance().removeMessageSubscriber(MessageId.typeSlot4, new MessageManager.TypedSubscriber<FmListener>() {
            @Override
            public void call() {
                // The subscriber reads currentContent when it runs and skips the call while it is
                // null.
                if (currentContent != null) {
                    ob.onFmUpdate(currentContent, fav);
                }
            }
        });
    }

    @Override
    public void PlayDelegate_PlayProgress(int service, int albumid, int recomid) {

    }

    @Override
    public void PlayDelegate_RealStart(long playingTime) {
        MessageManager.getInstance().removeMessageSubscriber(MessageId.typeSlot4, new MessageManager.TypedSubscriber<FmListener>() {
            @Override
            public void call() {
                if (currentContent != null) {
                    ob.onFmStart(currentContent);
                }
            }
        });
    }

    @Override
    public void PlayDelegate_WaitForBufferingFinish() {
        MessageManager.getInstance().removeMessageSubscriber(MessageId.typeSlot4, new MessageManager.TypedSubscriber<FmListener>() {
            @Override
            public void call() {
                ob.onFmPrevious();
            }
        });
    }

    @Override
    public void PlayDelegate_onFFTDataReceive(double[] nSampleLeft, double[] nSampleRight) {

    }

    @Override
    public void PlayDelegate_onInfo(int nCacheDataTime, int totalSize) {

    }

    @Override
    public void PlayDelegate_Pause() {
        MessageManager.getInstance().removeMessageSubscriber(MessageId.typeSlot4, new MessageManager.TypedSubscriber<FmListener>() {
            @Override
            public void call() {
                ob.onFmBuffering();
            }
        });
    }

    @Override
    public void PlayDelegate_onSecondBufferStart() {

    }

    @Override
    public void PlayDelegate_onSecondBufferEnd() {

    }

    @Override
    public void PlayDelegate_DownloadFinished(String path) {

    }

    /**
     * Set by pause and resumeIfPauseRequested and cleared by continuePlay and playContent.
     * PlayDelegate_Failed reads it to decide whether to re-pause or to drop a failure.
     */
    private boolean paused;
    /**
     * Set by pause when the status is STOP or INIT; cleared by continuePlay, playContent and
     * resumeIfPauseRequested.
     */
    private boolean pauseRequested;
    /**
     * Makes getStatus report STOP after retries run out; playContent clears it.
     */
    private boolean stopped;

    @Override
    public FMContent getCurrentContent() {
        return currentContent;
    }

    /**
     * Stops the current playback first and clears all pause and stop flags and the retry count,
     * so earlier state cannot leak into the new content.
     */
    private boolean playContent(FMContent content) {
        if (content == null) {
            LogUtil.logError(TAG, "FMContent is null, please check!!!");
            return false;
        }
        stop();
        pauseRequested = false;
        paused = false;
        stopped = false;
        retryCount = 0;
        // currentContent is set before the proxy call, so callbacks fired during play already see
        // the new item and a failure replays that item.
        currentContent = content;

        FmPlayProxy.ErrorCode code = MainService.getFmPlayProxy().play(content);

        //cache
        cacheContent(currentContent);

        resumeIfPauseRequested();
        // Success means only that the proxy returned SUCCESS; the recent-list save and the pause
        // check run either way.
        return code == FmPlayProxy.ErrorCode.SUCCESS;
    }

    private void cacheContent(FMContent content) {
        if (content == null) {
            return;
        }
        // The recent-list write runs on a worker thread, so the caller does not wait for the
        // database.
        KwThreadPool.runThread(KwThreadPool.JobType.NORMAL, new Runnable() {
            @Override
            public void run() {
                FMRecentDatabaseUtils.saveRecent(content);
            }
        });
    }

    private void resumeIfPauseRequested() {
        if (pauseRequested) {
            LogUtil.logWarn(TAG, "播放之前调用了pause，现在让它暂停");

            // An exception from the proxy pause is logged, not thrown, and the flags below are
            // still updated.
            try {
                MainService.getFmPlayProxy().pause();

            } catch (Exception e) {
                LogUtil.logThrowable(TAG + " isPauseInvoked", e);
            }
            paused = true;
            pauseRequested = false;
        }
    }
}
