/*
 * Singleton that sets up the cloud resource helpers and runs upgrade checks on a timer. init
 * prepares the config, resource, network, download and event-bus helpers, reads interval settings
 * and starts a dedicated handler thread. It then wires a CheckUpgradeSession to two listeners and
 * posts the first check after the first-check delay. Each check runs on that thread. A successful
 * session may show a notification or schedule an app reboot, and then posts the next check after
 * the normal interval. A failed session posts it after the error retry delay.
 */
package com.tencent.taes.cloudres;

import android.os.Handler;
import android.os.HandlerThread;
import android.support.annotation.Keep;

import com.tencent.taes.cloudres.bean.PostActionBean;
import com.tencent.taes.cloudres.broadcast.CloudResEventBus;
import com.tencent.taes.cloudres.config.JsonConfig;
import com.tencent.taes.cloudres.configmgr.ConfigManager;
import com.tencent.taes.cloudres.download.DownloadDaoManager;
import com.tencent.taes.cloudres.log.LogUtils;
import com.tencent.taes.cloudres.notification.PostNotificationManager;
import com.tencent.taes.cloudres.resmgr.ResManager;
import com.tencent.taes.cloudres.retrofit.CloudResRetrofitHelper;
import com.tencent.taes.cloudres.tools.ApplicationHelper;
import com.tencent.taes.cloudres.tools.ClientInfoCollector;
import com.tencent.taes.cloudres.tools.GsonUtils;
import com.tencent.taes.cloudres.tools.ThreadUtils;

@Keep
public class CloudResManager {
    private static final String TAG = "CloudResManager";
    private String[] mPermissions = new String[]{
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.INTERNET};
    /**
     * 2 hours, which is 7,200,000 ms.
     */
    private static final long DEFAULT_CHECK_INTERVAL = 2 * 60 * 60 * 1000;
    /**
     * 20 s, which is 20,000 ms.
     */
    private static final long FIRST_CHECK_DELAY = 20 * 1000;
    /**
     * 5 minutes, which is 300,000 ms.
     */
    private static final long ERROR_CHECK_INTERVAL = 5 * 60 * 1000;
    /**
     * Unlike the three delays above, this value is not multiplied in initConfig.
     */
    private static final long DEFAULT_CLOUD_TASK_PULL_INTERVAL = 30;

    private long mCheckInterval = DEFAULT_CHECK_INTERVAL;
    private long mFirstCheckDelay = FIRST_CHECK_DELAY;
    private long mErrorCheckDelay = ERROR_CHECK_INTERVAL;
    private long mCloudTaskPullInterval = DEFAULT_CLOUD_TASK_PULL_INTERVAL;
    /**
     * Started in init. Until then mBackHandler is null and no check can be scheduled.
     */
    private HandlerThread mNetworkThread = new HandlerThread("CloudCenter_thread");
    private CheckUpgradeSession mCheckUpgradeSession = new CheckUpgradeSession();
    private Handler mBackHandler;
    private ICloudResUpgradeListener mCloudResUpgradeListener = null;

    /**
     * Forwards each session outcome to the external listener if one is set; otherwise it only
     * logs.
     */
    private CheckUpgradeSession.IUpgradeListener mUpgradeListener = new CheckUpgradeSession.IUpgradeListener() {

        @Override
        public void onUpgradeComplete(boolean isSuccess, int sessionCount) {
            if(mCloudResUpgradeListener != null){
                LogUtils.d(TAG,"onUpgradeComplete success = " + isSuccess +" count = " + sessionCount);
                mCloudResUpgradeListener.onUpgradeComplete(isSuccess,sessionCount);
            }else {
                LogUtils.d(TAG,"onUpgradeComplete success = " + isSuccess +" count = " + sessionCount
                +" mCloudResUpgradeListener = null");
            }

        }
    };

    /**
     * A single shared instance, so that removeCallbacks in postNextLoadEvent can cancel a pending
     * check.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            LogUtils.d(TAG,"startSession");
            mCheckUpgradeSession.startSession();
        }
    };
    private boolean mInited = false;
    /**
     * The instance is built on the first call, through class initialization of the holder, which
     * the JVM runs once.
     */
    public static CloudResManager getInstance(){
        return LazyHolder.mInstance;
    }

    private static class LazyHolder {
        private static final CloudResManager mInstance= new CloudResManager();
    }
    private CloudResManager() {
    }
    private CheckUpgradeSession.Listener mListener = new CheckUpgradeSession.Listener() {
        @Override
        public void onComplete(PostActionBean postAction) {
            // A null action skips this block. Type 1 shows a notification, type 2 reboots the app
            // after 5000 ms and any other type does nothing. The next regular check is scheduled
            // in every case.
            if(postAction != null){
                LogUtils.d(TAG,"onComplete postAction = " +GsonUtils.toJson(postAction));
                if(postAction.getType() == 1){
                    PostNotificationManager.getInstance().showNotification(ApplicationHelper.getContext().getString(R.string.notification_dialog_title),postAction.getAlertMsg(),ApplicationHelper.getContext().getString(R.string.notification_dialog_ok),ApplicationHelper.getContext().getString(R.string.notification_dialog_cancel));
                }else if(postAction.getType() == 2){
                    ThreadUtils.runOnBackThread(new Runnable() {
                        @Override
                        public void run() {
                            ApplicationHelper.rebootApp();
                        }
                    }, 5000L);
                }
            }
            postNextLoadEvent(mCheckInterval);
        }

        @Override
        public void onError(Throwable throwable) {
            // Any failed session retries after the error delay, not the normal interval.
            postNextLoadEvent(mErrorCheckDelay);
        }
    };

    /**
     * The config values are in seconds and are multiplied by 1000; a key that is absent falls back
     * to the current field converted to seconds, so it keeps its value in ms.
     */
    private void initConfig(){
        JsonConfig config =  ConfigManager.getInstance().getConfig("cloud_res.cfg");
        // A missing config keeps all four fields at their current values.
        if(config != null){
            // For example, a checkInterval of 3600 gives 3,600,000 ms. If the key is absent,
            // 7,200,000 / 1000 = 7200 is used and the field stays at 7,200,000.
            mCheckInterval = config.getConfig("checkInterval", Long.class,mCheckInterval / 1000)*1000;
            mFirstCheckDelay = config.getConfig("firstCheckInterval", Long.class,mFirstCheckDelay / 1000)*1000;
            mErrorCheckDelay = config.getConfig("errorRetryInterval", Long.class,mErrorCheckDelay / 1000)*1000;
            mCloudTaskPullInterval = config.getConfig("cloudTaskPullInterval", Long.class,mCloudTaskPullInterval);
            LogUtils.d(TAG,"mCheckInterval = " + mCheckInterval +" mFirstCheckDelay = " + mFirstCheckDelay
                    + "mErrorCheckDelay = " + mErrorCheckDelay + " mCloudTaskPullInterval =" + mCloudTaskPullInterval);
        }
    }
    /**
     * Removing the pending run first means at most one check is ever queued. A later call replaces
     * the earlier timer instead of adding another.
     */
    private void postNextLoadEvent(long delayTimeMs){
        if(mBackHandler != null){
            mBackHandler.removeCallbacks(mRunnable);
            mBackHandler.postDelayed(mRunnable,delayTimeMs);
        }
    }

    public long getCloudTaskPullInterval(){
        return mCloudTaskPullInterval;
    }

    public void init(String wecarId, String deviceId, String channel){
        // mInited is set only after the setup steps before it complete. If one of them throws, the
        // exception is caught and logged and the flag stays false.
        if(mInited){
            LogUtils.d(TAG,"already initialized, return");
            return;
        }
        try {
            ConfigManager.getInstance().init(channel);
            ResManager.getInstance().init(channel);
            initConfig();
            LogUtils.d(TAG,"start init CloudResManager, wecarId = " + wecarId +" deviceId = " + deviceId + " channel = " + channel);
            CloudResRetrofitHelper.init();
            DownloadDaoManager.getInstance().init();
            CloudResEventBus.getInstance().init();
            mNetworkThread.start();
            // getLooper waits until the thread's looper is ready, so the handler is bound to the
            // started thread.
            mBackHandler = new Handler(mNetworkThread.getLooper());
            ClientInfoCollector.init();
            setWecarId(wecarId);
            setDeviceId(deviceId);
            setChannel(channel);
            CloudResRetrofitHelper.init();
            mInited = true;
            mCheckUpgradeSession.init();
            mCheckUpgradeSession.setListener(mListener);
            mCheckUpgradeSession.setUpgradeListener(mUpgradeListener);
            // Scheduled last, so the first check finds the session already wired to both
            // listeners.
            postNextLoadEvent(mFirstCheckDelay);
        } catch (Throwable throwable) {
            LogUtils.e(TAG,"init fail " + throwable.getMessage(), throwable);
        }
    }

    public void setWecarId(String wecarId){
        LogUtils.d(TAG, "setWeCarId = " +wecarId);
        ClientInfoCollector.setWecarId(wecarId);
    }

    public void setDeviceId(String deviceId){
        ClientInfoCollector.setDeviceId(deviceId);
    }


    public void setUserId(String userId){
        ClientInfoCollector.setUserId(userId);
    }


    public void setChannel(String channel){
        ClientInfoCollector.setChannel(channel);
    }


    public void setCloudResUpgradeListener(ICloudResUpgradeListener listener){
        LogUtils.d(TAG,"setCloudResUpgradeListener = " +listener);
        mCloudResUpgradeListener = listener;
    }

    /**
     * A delay of 0 replaces any pending timer. Before init the handler is null, so nothing
     * happens.
     */
    public void startUpgradeImmediately(){
        LogUtils.d(TAG,"startUpgradeImmediately");
        postNextLoadEvent(0L);
    }

    public interface ICloudResUpgradeListener{
        void onUpgradeComplete(boolean isSuccess, int sessionCount);
    }

}
