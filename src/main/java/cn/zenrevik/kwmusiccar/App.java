package cn.zenrevik.kwmusiccar;

import android.content.Context;

import app.log.LogManager;
import app.playback3.ActivityTracker;
import cn.zenrevik.base.util.DeviceUtils2;
import cn.zenrevik.service.MainService;

/**
 * The older build's Application name. The running Application is KwApp (a
 * cn.zenrevik.application.App), so getInstance and the other statics inherited from there reach
 * it; the key check and the main screen flags are KwApp's.
 */
public class App extends cn.zenrevik.application.App {
    /** Class load time, taken as the start time of the process. */
    public static long START_TIME = System.currentTimeMillis();
    public static boolean IS_FORGROUND;
    private static boolean forceForground;

    public static boolean hasRightKey(String key) {
        return KwApp.hasRightKey(key);
    }

    public static void setMainActivityShowing(boolean showing) {
        KwApp.setMainActivityShowing(showing);
    }

    public static boolean isMainActivityShowing() {
        return KwApp.isMainActivityShowing();
    }

    /** Foreground while an activity of the app is started, or while forced. */
    public static void updateForgroundState() {
        IS_FORGROUND = forceForground || ActivityTracker.getInstance().isAppForeground();
    }

    public static void setForceForground(Context context, boolean force) {
        forceForground = force;
        updateForgroundState();
    }

    public static String getAppUid() {
        return DeviceUtils2.getAppUid();
    }

    /** Modules start with the Application; a start without UI also needs the play service. */
    public static void initModMgr(boolean background) {
        LogManager.info("App", "initModMgr background:" + background);
        if (!MainService.isConnected()) {
            MainService.connect();
        }
    }
}
