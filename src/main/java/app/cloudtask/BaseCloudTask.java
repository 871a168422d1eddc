/*
 * Base for cloud tasks that are both cancellable and result callbacks, tied to the user id given
 * at construction. The final onResult drops a result when the task was cancelled or the logged-in
 * user has changed, and delivers a code 3010 "用户取消" result instead. Otherwise subclasses can veto
 * delivery through shouldDeliver, and deliver reports the success flag and message to the
 * listener.
 */
package app.cloudtask;

import androidx.annotation.NonNull;

import app.bean.GenericResult;
import app.ixravio.Callback;
import app.log.LogManager;
import app.userinfo.UserInfoHelper;
import cn.zenrevik.base.bean.UserInfo;

public abstract class BaseCloudTask<T> implements CancellableTask, Callback<T> {
    private boolean cancelled = false;
    private CancellableTask.Callback listener;
    private final long uid;

    public BaseCloudTask(long userId) {
        uid = userId;
    }

    /**
     * Also true when no user info is available at all, not only when the current uid differs.
     */
    private boolean isUserChanged() {
        UserInfo currentUserInfo = UserInfoHelper.getUserInfo();
        return currentUserInfo == null || currentUserInfo.getUid() != uid;
    }

    /**
     * Hook checked by onResult after the cancel/user check. Returning false drops the result
     * silently, and the listener is never told.
     */
    protected boolean shouldDeliver(GenericResult<T> result) {
        return true;
    }

    @Override
    public final void onResult(GenericResult<T> result) {
        if (isCancelledOrUserChanged()) {
            LogManager.info("BaseCloudTask", "登录用户改变或者用户取消，操作抛弃2");
            TaskResult<T> taskResult = new TaskResult<>(3010, "用户取消");
            deliver(taskResult);
            return;
        }
        if (!shouldDeliver(result)) {
            LogManager.info("BaseCloudTask", "子类拦截了不需要执行");
            return;
        }
        deliver(result);
    }

    /**
     * Only isOk and the message reach the listener; the result's data is not forwarded. Does
     * nothing when no listener is set.
     */
    protected void deliver(GenericResult<T> result) {
        boolean success = result.isOk();
        String message = result.getMessage();
        CancellableTask.Callback listener = getListener();
        if (listener != null) {
            listener.onCompleted(this, success, message);
        }
    }

    protected boolean isCancelledOrUserChanged() {
        return cancelled || isUserChanged();
    }

    @Override
    public void cancel() {
        cancelled = true;
    }

    @NonNull
    @Override
    public String toString() {
        return super.toString() + " uid: " + getUid();
    }

    @Override
    public long getUid() {
        return uid;
    }

    public CancellableTask.Callback getListener() {
        return listener;
    }

    public void setListener(CancellableTask.Callback callback) {
        this.listener = callback;
    }

    /**
     * Returns false, logging with the caller's tag and message, when there is no local session.
     */
    boolean checkLoggedIn(String tag, String message) {
        if (!UserInfoHelper.hasLocalSession()) {
            LogManager.warn(tag, message);
            return false;
        }
        return true;
    }

    /**
     * The base run only clears the cancel flag, so a cancel made before run is undone by it.
     */
    @Override
    public void run() {
        cancelled = false;
    }
}
