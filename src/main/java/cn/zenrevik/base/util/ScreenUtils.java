/*
 * Answers display questions for the UI: the full-screen setting, aspect ratio, round screen,
 * system-app status and current orientation. Orientation comes from isPortrait, which reads the
 * configuration of the top activity, or of the application when no activity is tracked, and keeps
 * the result in cachedOrientation; isPortraitMode, getPortraitFlag and isFixedCover all go through
 * it.
 */
package cn.zenrevik.base.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;

import cn.zenrevik.kwmusiccar.KwApp;
import app.playback3.ActivityTracker;
import app.config2.PreferenceStore;
import app.setting.SettingStore;
import app.ui.facade.UiBridge;

public class ScreenUtils extends BaseDisplayUtils {

    /**
     * -1 means no orientation has been read yet; otherwise it holds the Configuration orientation
     * value from the last read.
     */
    private static int cachedOrientation = -1;

    public static boolean isFullScreen() {
        // The stored key_set_full_screen value wins; the SettingStore lookup only supplies the
        // default passed for that key.
        return PreferenceStore.getBoolean("", "key_set_full_screen",
                SettingStore.getInstance().getInvertedBoolean("fullScreen", true));
    }

    public static boolean isWideScreen() {
        // Multiplying by 1.0f forces float division: 2400x1080 gives 2.22 and is not wide, while
        // 2560x1000 gives 2.56 and is wide if supportsWideScreen also returns true.
        return (screenLongSide * 1.0f) / screenShortSide > 2.4f && UiBridge.impl.supportsWideScreen();
    }

    public static boolean isRoundScreen() {
        // Configuration.isScreenRound exists from API 23; older devices are treated as not round.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return KwApp.getInstance().getResources().getConfiguration().isScreenRound();
        }
        return false;
    }

    public static boolean isSystemApp(Context context, String fullName) {
        PackageManager pm = context.getPackageManager();
        final int FLAG_SYSTEM = 1;
        try {
            // Value 1 is ApplicationInfo.FLAG_SYSTEM; any exception, such as an unknown package
            // name, yields false.
            return (pm.getApplicationInfo(fullName, 0).flags & FLAG_SYSTEM) == FLAG_SYSTEM;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isPortrait(boolean useLiveData, Context context) {
        boolean screenSwitchEnable = isScreenSwitchEnabled();

        // Legacy mode reports portrait before any setting or configuration is consulted.
        if (PlatformChecker.isLegacyMode()) {
            return true;
        }

        isRoundScreen();
        // -1 表示按当前配置的屏幕方向判断
        int orientationOverride = screenSwitchEnable ? -1 : 0;

        // When screen switching is disabled the override is 0, and the method reports landscape
        // without reading the configuration.
        if (orientationOverride != -1) {
            return orientationOverride != 0;
        }

        // While switching is enabled the orientation is read again on every call; otherwise it is
        // read once and reused.
        if (screenSwitchEnable || cachedOrientation == -1) {
            Context topActivity = ActivityTracker.getInstance().getTopActivity();
            Context appContext = topActivity == null ? KwApp.getInstance() : topActivity;
            cachedOrientation = appContext.getResources().getConfiguration().orientation;
        }

        // Any other value, such as ORIENTATION_UNDEFINED, also counts as not portrait.
        if (cachedOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            return false;
        }
        return cachedOrientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public static void runIfNotNull(Runnable runnable) {
        if (runnable == null) return;
        runnable.run();
    }

    public static int getPortraitFlag() {
        return isPortraitMode() ? 1 : 0;
    }

    public static boolean isScreenSwitchEnabled() {
        PreferenceStore.getBoolean("appconfig", "key_is_screen_switch", false);
        return true;
    }

    public static boolean isPortraitMode() {
        return isPortrait(isScreenSwitchEnabled(), KwApp.getInstance());
    }

    /**
     * Whether the play page's cover keeps the size of its layout. In portrait the play page shrinks
     * the cover to a quarter of the screen width when that is smaller than the cover's dimension.
     */
    public static boolean isFixedCover() {
        return !isPortraitMode() || ScreenInfo.getScreenWidth() / 4
                >= KwApp.getInstance().getResources().getDimensionPixelOffset(2131100890);
    }
}
