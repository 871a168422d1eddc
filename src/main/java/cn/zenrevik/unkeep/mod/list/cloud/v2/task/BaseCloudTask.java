/*
 * Shares the abort and reporting logic of cloud tasks. A task is bound to the uid given at
 * construction, and shouldAbort turns true after cancel, or once the logged-in user differs from
 * that uid or is absent. The API delivers each response to onResult, which runs the subclass's
 * handleResult first and then reports success and message to the optional listener. run clears the
 * cancel flag, so a cancelled task can be started again.
 */
package cn.zenrevik.unkeep.mod.list.cloud.v2.task;

import cn.zenrevik.base.bean.DataResult;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.open.IxraVioV2Listener;

/**
 * Base for one cloud request whose result arrives as a IxraVioV2Listener callback; results are
 * dropped once the task is cancelled or another user is logged in.
 */
public abstract class BaseCloudTask<T> implements ICloudTask, IxraVioV2Listener<T> {
    private boolean cancelled = false;
    private final long uid;
    private Listener listener;

    public BaseCloudTask(long uid) {
        this.uid = uid;
    }

    /**
     * The subclasses here check this both before sending a request and again when handling the
     * response.
     */
    protected boolean shouldAbort() {
        return cancelled || isUserMismatch();
    }

    private boolean isUserMismatch() {
        UserInfo userInfo = UserInfoHelper.getUserInfo();
        return userInfo == null || userInfo.getUid() != uid;
    }

    @Override
    public void cancel() {
        cancelled = true;
    }

    @Override
    public void run() {
        cancelled = false;
    }

    boolean checkLogin(String logPrefix, String loginFailedLog) {
        boolean userLogin = UserInfoHelper.isUserLogon();
        if (!userLogin) {
            KwLog.warn(logPrefix, loginFailedLog);
        }
        return userLogin;
    }

    public Listener getListener() {
        return listener;
    }

    protected long getUid() {
        return uid;
    }

    protected abstract void handleResult(DataResult<T> result);

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Final, so subclasses cannot skip the listener. handleResult runs first, so local state is
     * updated before the listener sees the outcome.
     */
    @Override
    public final void onResult(DataResult<T> result) {
        handleResult(result);

        boolean success = result.success();
        String message = result.getMessage();

        Listener listener = getListener();
        if (listener != null) {
            listener.onTaskFinished(this, success, message);
        }
    }
}
