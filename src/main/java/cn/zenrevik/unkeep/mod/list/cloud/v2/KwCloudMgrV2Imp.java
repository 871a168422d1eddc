/*
 * Drives cloud synchronisation of music lists for the logged-on user. start attaches four
 * observers and, once lists are ready, calls startSynchronize. That call runs the legacy sync
 * through CloudMgrImpl until a per-user flag is stored, then the newer sync:
 * FetchUserMusicListTask followed by FetchAllMusicListDetailTask on a CloudTaskExecutor. status
 * moves from CLOUD_IDLE to CLOUD_REQUEST when a sync begins and back when it ends; a timer started
 * with INTERVAL_3 retries through onTimer. release detaches what start attached.
 */
package cn.zenrevik.unkeep.mod.list.cloud.v2;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.preference.MultiProcessSp;
import cn.zenrevik.base.util.KwTimer;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.ICloudObserver;
import cn.zenrevik.core.observers.IUserInfoMgrObserver;
import cn.zenrevik.core.observers.ext.ListObserver;
import cn.zenrevik.list.Module;
import cn.zenrevik.mod.list.ICloudMgr;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.unkeep.core.observers.ICloudTaskObserver;
import cn.zenrevik.unkeep.mod.list.CloudMgrImpl;
import cn.zenrevik.unkeep.mod.list.cloud.v2.task.FetchAllMusicListDetailTask;
import cn.zenrevik.unkeep.mod.list.cloud.v2.task.FetchUserMusicListTask;
import cn.zenrevik.unkeep.mod.list.cloud.v2.task.ICloudTask;
import cn.zenrevik.unkeep.mod.list.cloud.v2.task.ITaskMgr;
import cn.zenrevik.unkeep.mod.list.cloud.v2.task.TaskMgrImp;

import java.util.LinkedList;
import java.util.Queue;

/**
 * 云管理，基于完整数据的实现
 */
public class KwCloudMgrV2Imp implements ICloudMgr, KwTimer.Listener, CloudTaskExecutor.Listener {
    private static final String TAG = "KwCloudMgrV2Imp";
    private CloudTaskExecutor<ICloudTask> taskExecutor = new CloudTaskExecutor<>();
    /**
     * Shared with the list observer below, which queues upload tasks into it; a new sync waits
     * while it still holds any.
     */
    private ITaskMgr taskMgr = new TaskMgrImp();
    private CloudStatus status = CloudStatus.CLOUD_IDLE;
    private static final int INTERVAL_3 = 300000; // 五分钟
    private KwTimer timer;
    /**
     * Besides queuing tasks through CloudListObserver, this starts a sync and the timer once the
     * lists finish loading, if a user is logged on.
     */
    private final ListObserver listObserver = new CloudListObserver(taskMgr) {
        @Override
        public void IListObserver_loadComplete() {
            super.IListObserver_loadComplete();
            boolean bLogin = UserInfoHelper.isUserLogon();
            KwLog.info(TAG, "IListObserver_loadComplete isUserLogon:" + bLogin);
            if (bLogin) {
                KwLog.info(TAG, "IListObserver_loadComplete executeSynchronize");
                startSynchronize();
                startTimer();
            }
        }

    };
    /**
     * Retries the new sync on onCloudTaskFinished, since executeNewSynchronize refuses to start
     * while taskMgr still holds tasks.
     */
    private ICloudTaskObserver cloudTaskObserver = new ICloudTaskObserver() {
        @Override
        public void onCloudTaskFinished() {
            UserInfo ui = UserInfoHelper.getUserInfo();
            if (ui != null) {
                executeNewSynchronize(ui.getUid());
            }
        }

    };
    private IUserInfoMgrObserver userInfoObserver = new IUserInfoMgrObserver() {
        @Override
        public void IUserInfoMgrObserver_OnLogin(boolean isSuccess, String nickName, String errorMsg) {
        }

        @Override
        public void IUserInfoMgrObserver_OnLogout(boolean isSuccess, String msg, int reason) {
            KwLog.info(TAG, "IUserInfoMgrObserver_OnLogout:" + isSuccess);
            // Only a successful logout acts here: the running fetch is cancelled and the timer
            // stops. Login does not restart them in this observer.
            if (isSuccess) {
                taskExecutor.cancel3();
                stopTimer();
            }
        }

        @Override
        public void IUserInfoMgrObserver_OnReg(boolean isSuccess, String nickName, String errorMsg) {
        }

        @Override
        public void IUserInfoMgrObserver_OnSendRegSms(boolean isSuccess, String nickName, String errorMsg) {
        }

        @Override
        public void IUserInfoMgrObserver_OnUserStatusChange(boolean isSuccess, String msg) {
        }

    };
    private ICloudObserver cloudOldObserver = new ICloudObserver() {

        @Override
        public void ICloudObserver_end(boolean ret) {
            KwLog.info(TAG, "\u65e7\u7248\u672c\u4e91\u540c\u6b65\u6267\u884c\u7ed3\u679c:" + ret);
            // Storing true under "UID:" plus the uid in section_cloud makes later startSynchronize
            // calls skip the legacy sync for this user; uid 1001 gives key UID:1001.
            if (ret) {// 旧版本同步完成，再同步新内容
                UserInfo ui = UserInfoHelper.getUserInfo();
                if (ui == null) {
                    return;
                }
                long uid = ui.getUid();
                MultiProcessSp.putBoolean("section_cloud", "UID:" + uid, true, false);
                executeNewSynchronize(uid);
            } else {
                // Failure leaves the flag unset, so the next attempt runs the legacy sync again.
                changeState(CloudStatus.CLOUD_IDLE);
            }

        }

        @Override
        public void ICloudObserver_start() {

        }
    };

    public KwCloudMgrV2Imp() {
    }

    private void changeState(CloudStatus newStatus) {
        KwLog.info(TAG, "changeState: old: " + status + " new: " + newStatus);
        // Setting the same state again does nothing, so the repeated CLOUD_REQUEST from
        // startSynchronize then executeNewSynchronize sends one start notice. Only leaving
        // CLOUD_IDLE sends ICloudObserver_start; the end notice comes from onComplete.
        if (status != newStatus) {
            if (status == CloudStatus.CLOUD_IDLE) {// 从闲置到同步状态
                KwLog.info(TAG, "\u4e91\u540c\u6b65\u5f00\u59cb");
                MessageManager.getInstance().syncNotify(MessageID.OBSERVER_CLOUD, new MessageManager.Caller<ICloudObserver>() {
                    @Override
                    public void call() {
                        ob.ICloudObserver_start();
                    }
                });
            }
            status = newStatus;
        }
    }

    /**
     * 使用新的方案进行云恢复
     */
    private boolean executeNewSynchronize(long uid) {
        if (!UserInfoHelper.isUserLogon()) {
            KwLog.warn(TAG, "executeNewSynchronize \u7528\u6237\u672a\u767b\u5f55\uff0c\u53d6\u6d88\u540c\u6b65");
            return false;
        }
        taskMgr.reloadIfIdle();
        // The fetch starts only if taskMgr reports idle after reloadIfIdle. Otherwise false is
        // returned and cloudTaskObserver may retry later.
        if (!taskMgr.isIdle()) {// 还有任务未提交
            KwLog.warn(TAG, "\u8fd8\u6709\u672a\u63d0\u4ea4\u7684\u4efb\u52a1\uff0c\u7b49\u5f85\u4efb\u52a1\u7ed3\u675f");
            return false;
        }
        changeState(CloudStatus.CLOUD_REQUEST);
        KwLog.info(TAG, "executeNewSynchronize");
        // The executor follows queue order, so FetchAllMusicListDetailTask runs only after
        // FetchUserMusicListTask succeeds.
        Queue<ICloudTask> tasks = new LinkedList<>();
        tasks.add(new FetchUserMusicListTask(uid));
        tasks.add(new FetchAllMusicListDetailTask(uid));
        // The outcome arrives later through onComplete, not through this return value.
        taskExecutor.start(tasks, this);
        return true;
    }

    /**
     * 通过旧版本云同步提交可能未提交的内容
     */
    private boolean checkLegacyCloud() {
        return CloudMgrImpl.getInstance().startSync();
    }

    private boolean startSynchronize() {
        UserInfo ui = UserInfoHelper.getUserInfo();
        if (ui == null) {
            return false;
        }
        // Refusing when not idle keeps timer, list-load and synchronize calls from overlapping a
        // running sync.
        if (getCloudStatus() != CloudStatus.CLOUD_IDLE) {
            KwLog.warn(TAG, "\u540c\u6b65\u672a\u5b8c\u6210\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
            return false;
        }
        long uid = ui.getUid();
        if (MultiProcessSp.getBoolean("section_cloud",
                "UID:" + uid, false)) {// 旧版本内容已提交
            KwLog.info(TAG, "\u65e7\u7248\u672c\u5df2\u63d0\u4ea4\uff0c\u76f4\u63a5\u63d0\u4ea4\u65b0\u5185\u5bb9");
            changeState(CloudStatus.CLOUD_REQUEST);
            return executeNewSynchronize(uid);
        } else {
            KwLog.info(TAG, "\u63d0\u4ea4\u65e7\u7248\u672c\u53ef\u80fd\u672a\u63d0\u4ea4\u7684\u5185\u5bb9");
            changeState(CloudStatus.CLOUD_REQUEST);
            // The legacy sync reports its end through cloudOldObserver. If it cannot start, status
            // returns to CLOUD_IDLE at once.
            if (!checkLegacyCloud()) {
                changeState(CloudStatus.CLOUD_IDLE);
                return false;
            }
            return true;
        }
    }

    private void startTimer() {
        // Stopping any previous timer first means repeated start or loadComplete calls keep a
        // single timer.
        stopTimer();
        timer = new KwTimer(this);
        timer.start(INTERVAL_3);
    }

    private void stopTimer() {
        if (timer != null) {
            timer.stop();
            timer = null;
        }
    }

    /**
     * taskExecutor 执行完毕结果回调
     */
    @Override
    public void onComplete(final boolean ret, String message) {
        // The executor calls this after the last task succeeds or any task fails. Status returns
        // to idle before observers hear ICloudObserver_end, so a sync requested from that callback
        // is not refused as busy.
        changeState(CloudStatus.CLOUD_IDLE);
        KwLog.info(TAG, "\u4e91\u540c\u6b65\u7ed3\u675f: " + ret);
        MessageManager.getInstance().syncNotify(MessageID.OBSERVER_CLOUD, new MessageManager.Caller<ICloudObserver>() {
            @Override
            public void call() {
                ob.ICloudObserver_end(ret);
            }
        });
    }

    @Override
    public CloudStatus getCloudStatus() {
        return status;
    }

    @Override
    public void start() {
        // taskMgr is initialised before the list observer that queues into it is attached.
        taskMgr.init();
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_LIST, listObserver);
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_USERINFO, userInfoObserver);
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_CLOUD_TASK, cloudTaskObserver);
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_CLOUD_OLD, cloudOldObserver);
        // If the lists loaded before init, the loadComplete callback has already fired, so sync is
        // started here instead. The timer is started here too when the user is logged on.
        if (Module.getSeldaTia().isReady()) {
            startSynchronize();
            if (UserInfoHelper.isUserLogon()) {
                startTimer();
            }
        }
    }

    @Override
    public void onTimer(KwTimer t) {
        KwLog.info(TAG, "\u5b9a\u65f6\u540c\u6b65\u5f00\u59cb");
        startSynchronize();
    }

    @Override
    public void release() {
        taskMgr.release();
        stopTimer();
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_LIST, listObserver);
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_USERINFO, userInfoObserver);
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_CLOUD_TASK, cloudTaskObserver);
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_CLOUD_OLD, cloudOldObserver);
    }

    /**
     * 开始同步
     */
    @Override
    public boolean synchronize() {
        // Returns false when there is no user info, a sync is already running, or the chosen path
        // could not start.
        return startSynchronize();
    }

}
