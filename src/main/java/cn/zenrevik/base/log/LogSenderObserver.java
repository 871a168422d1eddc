/*
 * Counts play results and toggles a suspended flag. Each successful result decrements
 * remainingFailures; on reaching zero while not suspended, the counter resets to failLimit and
 * suspended is set if LogUtil's logger is enabled. onBufferingChanged clears suspended and, on
 * success, saves the last successful send time through LogDef.
 */
package cn.zenrevik.base.log;

import android.text.TextUtils;

import app.callback3.PlayStateCallback;
import app.log.LogUtil;

public class LogSenderObserver implements PlayStateCallback {
    public long failLimit = 3;
    public long callCount = 0;
    public long successCount = 0;
    /**
     * Starts at 3 independently of failLimit, so a changed failLimit only applies after the first
     * reset; while suspended it keeps falling below zero.
     */
    private long remainingFailures = 3;
    private boolean suspended = false;

    @Override
    public void onPlayResult(boolean result, String msg) {
        callCount++;
        if (result) {
            successCount++;
            remainingFailures--;
            if (!suspended && remainingFailures <= 0) {
                remainingFailures = failLimit;
                if (LogUtil.isLoggerEnabled()) {
                    suspended = true;
                }
            }
            if (TextUtils.isEmpty(msg)) {
                return;
            }

            if (msg.equalsIgnoreCase(LogDef.OldLogType.TT_ACTIVATE.name())) {
            }
        }
    }

    @Override
    public void onBufferingChanged(boolean success) {
        LogUtil.logInfo("LogSenderObserver", "[ILogSenderObserver_sendClientLogFinish] success = " + success);
        suspended = false;
        if (success) {
            LogDef.saveLastSendSucTime();
        }
    }
}
