/*
 * Routes notification requests to a replaceable IPostNotification, the dialog-based default unless
 * set otherwise. Every request is passed a shared callback. By default the callback logs a cancel,
 * and on OK schedules an app reboot on a background thread after REBOOT_DELAY. Both the
 * implementation and the callback can be swapped before showNotification is called.
 */
package com.tencent.taes.cloudres.notification;

import com.tencent.taes.cloudres.log.LogUtils;
import com.tencent.taes.cloudres.tools.ApplicationHelper;
import com.tencent.taes.cloudres.tools.ThreadUtils;

/**
 * 设置消息通知，app接管或者系统默认接管；
 * */
public class PostNotificationManager {

    /**
     * Delay in milliseconds passed to ThreadUtils before rebooting, so 5000 means five seconds.
     */
    public final static int REBOOT_DELAY = 5000;// 5s
    private static final String TAG = "PostNotificationManager";
    private IPostNotification mPostNotification;
    private IPostNotificationCallback mCallback;
    private PostNotificationManager() {
        mPostNotification = DefaultPostNotificationImpl.getInstance(); // 目前默认使用原生的DefaultPostNotificationImpl
        mCallback = new IPostNotificationCallback() {
            @Override
            public void onCancelClick() {
                LogUtils.d(TAG,"onCancelClick");
            }

            @Override
            public void onOkClick() {
                LogUtils.d(TAG,"onOkClick, reboot after "+REBOOT_DELAY + "ms");
                // The reboot is handed to ThreadUtils with the 5000 ms delay instead of running on
                // the click's thread.
                ThreadUtils.runOnBackThread(new Runnable() {
                    @Override
                    public void run() {
                        ApplicationHelper.rebootApp();
                    }
                },REBOOT_DELAY);
            }
        };
    }

    private static class LazyHolder {
        private static final PostNotificationManager sInstance =
                new PostNotificationManager();
    }

    public static PostNotificationManager getInstance() {
        return LazyHolder.sInstance;
    }

    /**
     * Passing null makes showNotification do nothing.
     */
    public void setPostNotification(IPostNotification postNotification){
        mPostNotification = postNotification;
    }
    /**
     * Protected, so only this package or subclasses can call it. A replacement callback replaces
     * the default reboot-on-OK behaviour.
     */
    protected void setPostNotificationCallback(IPostNotificationCallback callback){
        mCallback = callback;
    }

    public void showNotification(String title, String content, String okMsg,
                                 String cancelMsg){
        if(mPostNotification != null){
            mPostNotification.showNotification(title,content,okMsg,cancelMsg,mCallback);
        }
    }
}
