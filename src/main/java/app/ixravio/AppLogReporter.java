/*
 * Reports the app start and install events through LogReporter at most once each per process. A
 * flag is set only when a report succeeds, so a failed report leaves it false and the next call
 * tries again.
 */
package app.ixravio;

import app.log.LogUtil;
import app.log2.LogReporter;

import cn.zenrevik.base.log.sevicelevel.bean.AppLog;

public class AppLogReporter {
    private static final String TAG = "j";
    private static boolean startSent = false;
    private static boolean installSent = false;
    private static long startTime = 0;

    public static void sendAppStart() {
        LogUtil.logInfoMessage(TAG, "sendAppStart:" + startSent);
        if (startSent) {
            return;
        }
        startSent = LogReporter.reportAppEvent(AppLog.LogType.Start);
        // startTime holds the wall-clock time of a successful start report and is reset to 0 when
        // the report failed.
        startTime = startSent ? System.currentTimeMillis() : 0;
    }

    @Deprecated
    public static void sendNewInstall() {
        LogUtil.logInfoMessage(TAG, "sendNewInstall:" + installSent);
        if (installSent) {
            return;
        }
        installSent = LogReporter.reportAppEvent(AppLog.LogType.Install);
    }
}
