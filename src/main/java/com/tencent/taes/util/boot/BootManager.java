/*
 * Holds one process-wide boot gate. init reads boot_config.json and either marks the process ready
 * at once or posts a main-looper runnable that marks it ready after a delay configured for the
 * current process. Readiness stays set in mIsReady: listeners registered before it are notified in
 * dispatchMessage, and listeners registered after it get onSuccess immediately. cancelDelay ends
 * the wait early by running the pending runnable now. In the main app process it also rebroadcasts
 * the sub-process action every second for a limited time, so sub-processes that registered for it
 * stop waiting too.
 */
package com.tencent.taes.util.boot;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.tencent.taes.cloudres.resmgr.ResManager;
import com.tencent.taes.util.ContextHolder;
import com.tencent.taes.util.Log;
import com.tencent.taes.util.PackageUtils;
import com.tencent.taes.util.config.ConfigInfo;
import com.tencent.taes.util.config.ConfigManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 引导管理类，监听列表使用CopyOnWriteArrayList
 */
public class BootManager {

    private static final String TAG = "BootManager";
    private static class BootManagerHolder {
        private static final BootManager INSTANCE = new BootManager();
    }
    /**
     * Starts from ContextHolder and is replaced by init. Broadcasts, receiver registration and
     * config reads use whichever context is current.
     */
    private Context mContext = ContextHolder.getContext();
    /**
     * Copy-on-write lets dispatchMessage iterate while listeners register or unregister, including
     * from inside a callback.
     */
    private List<OnBootListener> mListenerList = new CopyOnWriteArrayList<>();
    /**
     * 是否就绪
     */
    private boolean mIsReady;
    /**
     * While true, cancelDelay returns before doing anything, so the delay runs its full length.
     */
    private boolean mIsNeedRestoreInstall;
    /**
     * Elapsed-realtime mark set by cancelDelay in the main process. The resend loop measures its
     * window from it.
     */
    private long mInterruptStartTime;
    /**
     * With a 20000 ms window and a 1000 ms interval, the sub-process broadcast goes out roughly 21
     * times: once at cancel, then about every second until 20 s have passed.
     */
    private long SUB_PROCESS_BROADCAST_TIMEOUT = 20000;
    private long SUB_PROCESS_BROADCAST_INTERVAL = 1000;
    /**
     * Set by cancelDelay and never cleared in this class. If a cancel comes before
     * checkNeedDelayCallback, the delay is skipped.
     */
    private boolean mHasInterrupted;
    /**
     * Non-null only while a delay is pending; the runnable sets it back to null after dispatching.
     */
    private Runnable mDelayLoadRunnable;
    private boolean mConfigReady = false;
    private Runnable mSubProcessBroadcastRunnable = new Runnable() {
        @Override
        public void run() {
            Intent intent = new Intent(BootDelayBroadcastRecevier.ACTION_SUB_PROCESS);
            intent.setPackage(mContext.getPackageName());
            mContext.sendBroadcast(intent);
            // The check runs after sending, so one last broadcast can go out at or just past the
            // timeout.
            if (SystemClock.elapsedRealtime() - mInterruptStartTime < SUB_PROCESS_BROADCAST_TIMEOUT) {
                mHandler.postDelayed(mSubProcessBroadcastRunnable, SUB_PROCESS_BROADCAST_INTERVAL);
            }
        }
    };
    /**
     * Main looper, so the delay runnable, its dispatchMessage callbacks and the resend loop all
     * run on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private BootManager() {
    }

    public static BootManager getInstance() {
        return BootManagerHolder.INSTANCE;
    }

    /**
     * 注册OnBootListener，若已就绪则立即回调onSuccess
     *
     * @param listener 回调
     */
    public void registerBootListener(OnBootListener listener) {
        // The contains check keeps duplicates out, so one dispatch never notifies a listener
        // twice.
        if (listener != null && !mListenerList.contains(listener)) {
            mListenerList.add(listener);
            // A late registrant is told at once because the dispatch that already ran did not
            // include it.
            if (mIsReady) {
                listener.onSuccess();
            }
        }
    }

    /**
     * 取消注册OnBootListener
     *
     * @param listener 回调
     */
    public void unregisterBootListener(OnBootListener listener) {
        if (listener != null) {
            mListenerList.remove(listener);
        }
    }

    public void init(Context context) {
        Log.i(TAG, "init context=" + context);
        mContext = context;
        checkNeedDelayCallback();
    }

    private void checkNeedDelayCallback() {
        ConfigInfo configInfo = ConfigManager.getInstance().getConfigInfo(mContext,
                "boot_config.json", true);

        // No boot config means no delay, so readiness is dispatched immediately.
        if (configInfo == null) {
            dispatchMessage(true, "success with no delay");
            return;
        }
        String processName = PackageUtils.getProcessName(mContext);

        //获取配置
        long bootTime = getBootTime();
        // bootTimeOut is in seconds, like getBootTime. For example, with bootTimeOut 120, a
        // process starting 300 s after boot skips the delay, while one starting at 60 s goes on to
        // the per-process delay.
        long bootTimeOut = configInfo.getInt("bootTimeOut", 0);

        Log.e(TAG, "bootTime:" + bootTime + "  bootTimeOut:" + bootTimeOut);

        if (bootTime > bootTimeOut) {
            dispatchMessage(true, "success with bootTime > bootTimeOut");
            return;
        }

        int delayTime = 0;

        if (configInfo != null) {
            // The process name is the JSON key and the value is in seconds. A missing key gives 0,
            // which means no delay.
            delayTime = configInfo.getInt(processName, 0);
        }

        Log.e(TAG, processName + " delayTime:" + delayTime);

        // If cancelDelay already ran in this process, no delay is set up and readiness is
        // dispatched now.
        if (delayTime > 0 && !mHasInterrupted) {
            mDelayLoadRunnable = new Runnable() {
                @Override
                public void run() {
                    dispatchMessage(true, "success with mDelayLoadRunnable");
                    mDelayLoadRunnable = null;
                }
            };

            //子进程注册中断广播接收
            registerDelayInterruptRecevier();
            // The receiver is registered before posting, so an interrupt that arrives during the
            // wait is caught. Seconds become milliseconds: a delayTime of 5 gives 5000 ms.
            mHandler.postDelayed(mDelayLoadRunnable, delayTime * 1000);
        } else {
            dispatchMessage(true, "success with delayTime <= 0 || mHasInterrupted");
        }
    }

    private void registerDelayInterruptRecevier() {
        // The main process does not register here because it is the sender of this action, through
        // mSubProcessBroadcastRunnable.
        if (!PackageUtils.isMainAppProcess(mContext)) {
            Log.e(TAG, "registerRecevier");
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(BootDelayBroadcastRecevier.ACTION_SUB_PROCESS);
            mContext.registerReceiver(new BootDelayBroadcastRecevier(), intentFilter);
        }
    }

    public void cancelDelay(BroadcastReceiver receiver) {
        Log.e(TAG, "cancelDelay");
        if (mIsNeedRestoreInstall) {
            return;
        }

        // This guard makes only the first interrupt act. Repeat broadcasts from the resend loop
        // return here and unregister nothing.
        if (mHasInterrupted) {
            return;
        }

        mHasInterrupted = true;

        if (mDelayLoadRunnable != null) {
            // Removing and then reposting runs the pending delay now instead of after the
            // remaining time; the runnable then clears mDelayLoadRunnable.
            mHandler.removeCallbacks(mDelayLoadRunnable);
            mHandler.post(mDelayLoadRunnable);
        }

        // Only the main process starts the resend loop, which sends the interrupt to sub-processes
        // of the same package.
        if (PackageUtils.isMainAppProcess(mContext)) {
            mInterruptStartTime = SystemClock.elapsedRealtime();
            mHandler.post(mSubProcessBroadcastRunnable);
        }
        if (null != receiver) {
            // Removes the dynamic receiver from the sub-process path, since this process needs no
            // more interrupts.
            mContext.unregisterReceiver(receiver);
        }
    }

    /**
     * 从开机到现在的时间,单位秒
     *
     * @return 开机时长（秒）
     */
    private long getBootTime() {
        // elapsedRealtime includes deep sleep, so this is whole seconds since boot; for example,
        // 125400 ms gives 125.
        return SystemClock.elapsedRealtime() / 1000;
    }

    /**
     * 是否就绪
     *
     * @return true 已经就绪
     */
    public boolean isReady() {
        return mIsReady;
    }

    /**
     * 是否的配置已经准备好了
     *
     * @return 配置是否已经准备好了
     */
    public boolean isConfigReady() {
        return mConfigReady;
    }

    /**
     * 标记配置已经准备好了
     */
    public void setConfigReady(boolean configReady) {
        mConfigReady = configReady;
    }

    /**
     * While set to true, cancelDelay ignores all interrupts.
     */
    public void setIsNeedRestoreInstall(boolean result) {
        mIsNeedRestoreInstall = result;
    }

    /**
     * Delegates to ResManager and returns its result unchanged.
     */
    public boolean copyFile(String oldPath, String newPath) {
        return ResManager.getInstance().copyFile(oldPath, newPath);
    }

    private void dispatchMessage(boolean bSuccess, String errMsg) {
        Log.i(TAG, "dispatchMessage bSuccess:" + bSuccess + " errMsg:" + errMsg);
        // mIsReady is set before notifying, so a listener that registers inside a callback gets
        // onSuccess right away. Every caller in this class passes true, so only the success branch
        // runs here.
        mIsReady = true;
        for (OnBootListener listener : mListenerList) {
            if (bSuccess) {
                listener.onSuccess();
            } else {
                listener.onError(errMsg);
            }
        }
    }
}
