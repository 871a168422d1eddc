/*
 * Drives cloud sync of a user's music lists through one static instance whose status moves between
 * CLOUD_IDLE and CLOUD_REQUEST. start registers four observers on MessageManager. List load, timer
 * ticks and synchronize all enter trySynchronize, which either runs the fetch chain through
 * executeSynchronize or first starts the legacy step in CloudMgrImpl and resumes from its result.
 * The chain runs on CloudTaskExecutor and ends in onTaskFinished, which restores idle and
 * broadcasts the outcome on typeSlot10. Logout cancels the chain and the timer, and release undoes
 * start.
 */
package cloud.dalvetec;

import android.os.SystemClock;

import app.userinfo.UserInfoHelper;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.util.AppConfig;
import cn.zenrevik.base.util.TickTimer;
import cn.zenrevik.mod.list.ICloudMgr;

import java.util.LinkedList;
import java.util.Queue;

import app.base.task.LyricListener;
import app.base.task.ShareListener;
import app.bus.MessageId;
import app.bus.MessageManager;
import app.callback3.StateCallback;
import app.cloudlist.CloudMgrImpl;
import app.seldatia.SeldaTiaHolder;
import app.event.EmptyMusicListListener;
import app.log.LogManager;
import app.prefs.MultiProcessPrefs;

import app.cloudtask.CancellableTask;
import app.cloudtask.CloudTaskManager;
import app.cloudtask.FetchAllMusicListDetailTask;
import app.cloudtask.FetchUserMusicListTask;
import app.cloudtask.PlaybackController;

public class CloudSyncManager implements ICloudMgr, TickTimer.OnTimerListener, CloudTaskExecutor.TaskResultListener {
    private static final CloudSyncManager INSTANCE = new CloudSyncManager();
    private CloudTaskExecutor<CancellableTask> taskExecutor = new CloudTaskExecutor<CancellableTask>();
    /**
     * The observer's TaskBeans land in this one controller, and executeSynchronize also queries it
     * with seekTo and isPlaying.
     */
    private PlaybackController cloudStore = new CloudTaskManager();
    private TickTimer timer;
    /**
     * Set each time the status leaves CLOUD_IDLE. For example, a start at 10000 and a finish at
     * 12500 log 2500 ms.
     */
    private long syncStartTime = 0;
    private ICloudMgr.CloudStatus status =  ICloudMgr.CloudStatus.CLOUD_IDLE;

    /**
     * For a logged-on user this repeats what start does when SeldaTiaHolder is already
     * initialised: one sync attempt, then a fresh timer.
     */
    private final EmptyMusicListListener listObserver = new CloudListObserver(cloudStore) {
        @Override
        public void onPlaylistOpen() {
            super.onPlaylistOpen();
            boolean isLogon = UserInfoHelper.hasLocalSession();
            LogManager.info("KwCloudMgrV2Imp", "IListObserver_loadComplete isUserLogon:" + isLogon);
            if (isLogon) {
                LogManager.info("KwCloudMgrV2Imp", "IListObserver_loadComplete executeSynchronize");
                CloudSyncManager.this.trySynchronize();
                CloudSyncManager.this.startTimer();
            }
        }
    };

    /**
     * Skips trySynchronize and its status check and calls executeSynchronize directly, except when
     * there is no user or on SDK builds.
     */
    private StateCallback taskIdleObserver = new StateCallback() {
        @Override
        public void onStateChanged() {
            LogManager.info("KwCloudMgrV2Imp", "onTaskIdle self:" + AppConfig.isSdkBuild());
            UserInfo userInfo = UserInfoHelper.getUserInfo();
            if (userInfo == null) {
                return;
            }
            if(AppConfig.isSdkBuild()){
                return;
            }
            executeSynchronize(userInfo.getUid());
            LogManager.info("KwCloudMgrV2Imp", "onTaskIdle executeNewSynchronize");
        }
    };

    private ShareListener userObserver = new ShareListener() {
        @Override
        public void onShareDetail(boolean z, String what, String payload) {
        }

        // Only the first flag is used: true cancels the running chain and stops ticks, but leaves
        // status unchanged.
        @Override
        public void onShareProgress(boolean logout, String s2, int code) {
            LogManager.info("KwCloudMgrV2Imp", "IUserInfoMgrObserver_OnLogout:" + logout);
            if (logout) {
                CloudSyncManager.this.taskExecutor.cancelCurrent();
                CloudSyncManager.this.stopTimer();
            }
        }

        @Override
        public void onShareResult(boolean b, String s) {
        }
    };

    private LyricListener legacyObserver = new LyricListener() {
        @Override
        public void onLyricUpdate() {
        }

        // Handles the result of the legacy step begun in trySynchronize. Success stores a per-user
        // flag that makes later attempts skip that step, then starts the fetch chain. Failure only
        // returns to idle.
        @Override
        public void onLyricToggled(boolean msg_t) {
            LogManager.info("KwCloudMgrV2Imp", "旧版本云同步执行结果:" + msg_t);
            if (msg_t) {
                UserInfo userInfo = UserInfoHelper.getUserInfo();
                if (userInfo == null) {
                    return;
                }
                long uid = userInfo.getUid();
                MultiProcessPrefs.setBoolValue("section_cloud", "UID:" + uid, true, false);
                CloudSyncManager.this.executeSynchronize(uid);
            } else {
                CloudSyncManager.this.changeState(ICloudMgr.CloudStatus.CLOUD_IDLE);
            }
        }
    };

    /**
     * onTaskFinished ignores results for any other uid, so a new user's sync can replace one still
     * finishing for an earlier user.
     */
    private long syncingUid = 0;

    private CloudSyncManager() {
    }

    private void startTimer() {
        // Stopping first keeps at most one timer alive when both start and onPlaylistOpen call
        // this.
        stopTimer();
        this.timer = new TickTimer(this);
        // periodic sync every five minutes
        timer.start(300000);
    }

    private void stopTimer() {
        if (timer != null) {
            timer.stop();
            timer = null;
        }
    }

    /**
     * A repeated state returns false with no side effects. Leaving CLOUD_IDLE stamps syncStartTime
     * and posts an onLyricUpdate call on typeSlot10; returning to idle does neither.
     */
    private boolean changeState(ICloudMgr.CloudStatus newState) {
        LogManager.info("KwCloudMgrV2Imp", "changeState: old: " + status + " new: " + newState);
        if (status == newState) {
            return false;
        }
        if (status == CloudStatus.CLOUD_IDLE) {
            LogManager.info("KwCloudMgrV2Imp", "云同步开始");
            syncStartTime = SystemClock.elapsedRealtime();
            MessageManager.getInstance().subscribeMessage(MessageId.typeSlot10, new MessageManager.TypedSubscriber<LyricListener>() {
                @Override
                public void call() {
                    ob.onLyricUpdate();
                }
            });
        }
        status = newState;
        return true;
    }

    private boolean executeSynchronize(long uid) {
        if (!UserInfoHelper.hasLocalSession()) {
            LogManager.warn("KwCloudMgrV2Imp", "executeNewSynchronize 用户未登录，取消同步");
            return false;
        }

        // seekTo selects the uid before isPlaying is asked. The chain starts only when isPlaying
        // returns true.
        cloudStore.seekTo(uid);
        if (!cloudStore.isPlaying()) {
            LogManager.warn("KwCloudMgrV2Imp", "还有未提交的任务，等待任务结束");
            return false;
        }

        // For the same uid the state must really change, so a call made while already requesting
        // fails. For a new uid the state is forced to CLOUD_REQUEST, so an earlier user's sync
        // cannot block it.
        if (syncingUid == uid) {
            if (!changeState(ICloudMgr.CloudStatus.CLOUD_REQUEST)) {
                LogManager.warn("KwCloudMgrV2Imp", "同步未完成，请稍后再试");
                return false;
            }
        }
        else {
            LogManager.info("KwCloudMgrV2Imp", "old: "  + syncingUid + " uid: " + uid);
            syncingUid = uid;
            changeState(ICloudMgr.CloudStatus.CLOUD_REQUEST);
        }

        LogManager.info("KwCloudMgrV2Imp", "executeNewSynchronize");

        // FetchUserMusicListTask runs before FetchAllMusicListDetailTask, and the executor stops
        // at the first failure.
        Queue<CancellableTask> queue = new LinkedList<CancellableTask>();
        queue.add(new FetchUserMusicListTask(uid));
        queue.add(new FetchAllMusicListDetailTask(uid));
        taskExecutor.execute(queue, this);

        return true;
    }

    private boolean trySynchronize() {
        UserInfo userInfo = UserInfoHelper.getUserInfo();
        if (userInfo == null) {
            return false;
        }

        // A sync already running blocks a new one, except on SDK builds, where this check only
        // logs.
        if (getCloudStatus() != CloudStatus.CLOUD_IDLE) {
            LogManager.warn("KwCloudMgrV2Imp", "同步未完成，请稍后再试" + " self:" + AppConfig.isSdkBuild());
            if(!AppConfig.isSdkBuild()){
                return false;
            }
        }

        long uid = userInfo.getUid();
        // With stats enabled the legacy step counts as done. Otherwise the flag set by
        // legacyObserver decides, and it defaults to false for a uid never recorded.
        boolean val = AppConfig.isStatsEnabled()?true:MultiProcessPrefs.getBoolValue("section_cloud", "UID:" + uid, false);
        if (val) {
            LogManager.info("KwCloudMgrV2Imp", "旧版本已提交，直接提交新内容");
            return executeSynchronize(uid);
        }
        else {
            LogManager.info("KwCloudMgrV2Imp", "提交旧版本可能未提交的内容");
            // If hasLegacyData returns false, the status is reset at once. Otherwise
            // legacyObserver completes the flow.
            changeState(ICloudMgr.CloudStatus.CLOUD_REQUEST);
            if (!hasLegacyData()) {
                changeState(ICloudMgr.CloudStatus.CLOUD_IDLE);
                return false;
            }
            return true;
        }
    }

    @Override
    public void start() {
        // When SeldaTiaHolder is not yet initialised, the first sync and the timer are left to
        // listObserver's onPlaylistOpen.
        cloudStore.pause();
        MessageManager.getInstance().addMessageListener(MessageId.typeSlot9, listObserver);
        MessageManager.getInstance().addMessageListener(MessageId.typeSlot8, userObserver);
        MessageManager.getInstance().addMessageListener(MessageId.typeSlot18, taskIdleObserver);
        MessageManager.getInstance().addMessageListener(MessageId.typeSlot11, legacyObserver);
        if (SeldaTiaHolder.getInstance().isInitComplete()) {
            this.trySynchronize();
            if (UserInfoHelper.hasLocalSession()) {
                this.startTimer();
            }
        }
    }

    @Override
    public void onTaskFinished(long uid, boolean success, String errorMessage) {
        // Status stays as it is here because it belongs to the newer sync.
        if (uid != syncingUid) {
            long userTime = SystemClock.elapsedRealtime() - syncStartTime;
            LogManager.info("KwCloudMgrV2Imp", "云同步结束" + " not notify: " + success + "用时: " + userTime);
            LogManager.warn("KwCloudMgrV2Imp", "old id: " + uid + " now: " + syncingUid);
            return;
        }

        // Idle is restored before the broadcast, so a listener that synchronizes again from
        // onLyricToggled passes the status check.
        changeState(ICloudMgr.CloudStatus.CLOUD_IDLE);
        long userTime = SystemClock.elapsedRealtime() - syncStartTime;
        LogManager.info("KwCloudMgrV2Imp", "云同步结束" + ": " + success + "用时: " + userTime);
        MessageManager.getInstance().subscribeMessage(MessageId.typeSlot10, new MessageManager.TypedSubscriber<LyricListener>() {
            @Override
            public void call() {
                ob.onLyricToggled(success);
            }
        });
    }

    @Override
    public void release() {
        cloudStore.release();
        stopTimer();
        MessageManager.getInstance().removeMessageListener(MessageId.typeSlot9, listObserver);
        MessageManager.getInstance().removeMessageListener(MessageId.typeSlot8, userObserver);
        MessageManager.getInstance().removeMessageListener(MessageId.typeSlot18, taskIdleObserver);
        MessageManager.getInstance().removeMessageListener(MessageId.typeSlot11, legacyObserver);
    }

    @Override
    public void onTick(TickTimer tickTimer) {
        LogManager.info("KwCloudMgrV2Imp", "定时同步开始");
        this.trySynchronize();
    }

    private boolean hasLegacyData() {
        return CloudMgrImpl.getInstance().synchronize2();
    }

    public static CloudSyncManager getInstance() {
        return INSTANCE;
    }

    /**
     * Returns false when there is no user, when a sync is running outside SDK builds, or when
     * executeSynchronize or the legacy step declines.
     */
    public boolean synchronize() {
        return this.trySynchronize();
    }

    @Override
    public CloudStatus getCloudStatus() {
        return status;
    }
}
