/*
 * Interprets special strings typed into a search field as hidden debug commands, and builds a text
 * report about the current screen and resources. handleBackDoorCommand compares the text against
 * fixed commands in a set order and runs the first one that matches. It returns true when the text
 * was consumed and false so the caller can treat it as an ordinary query. Most commands flip a
 * persisted preference, a logging or watchdog switch, or an SDK version. They report through a
 * dialog when an activity is given, or a toast otherwise, and several settings apply only after a
 * restart.
 */
package cn.zenrevik.base.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import app.log.LogManager;
import app.prefs.MultiProcessPrefs;
import app.userinfo.UserInfoHelper;
import app.player5.ToastHelper;
import app.playback3.ToastUtil;
import prefs.Prefs;
import sdk.login.AidlVersionManager;
import app.config2.PreferenceStore;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.log.ANRWatchDogMgr;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.BaseActivity;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SearchBackDoorUtils {

    /**
     * Builds a multi-line report in which nextLine is the separator between sections and defaults
     * to a newline. Each section sits in its own try block, so a failure in one still lets the
     * rest be appended.
     */
    public static String buildDebugInfo(Activity activity, @Nullable String nextLine) {


        if (activity == null) {
            return "activity is null";
        }

        if (nextLine == null) {
            nextLine = "\n";
        }
        StringBuilder sb = new StringBuilder();
        try {
            Display display;
            // Activity.getDisplay exists only from API 30; older versions fall back to the window
            // manager's default display.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                display = activity.getDisplay();
            } else {
                //noinspection deprecation
                display = activity.getWindowManager().getDefaultDisplay();
            }
            if (display != null) {
                DisplayMetrics dm = new DisplayMetrics();

                display.getMetrics(dm);

                DisplayManager displayManager = (DisplayManager) activity.getSystemService(Activity.DISPLAY_SERVICE);

                Display[] displays = displayManager.getDisplays();
                // The display part is printed only when there is more than one display: the name
                // and id run together, then the count of other displays.
                if (displays.length > 1) {
                    sb.append("屏幕:").append(display.getName()).append(display.getDisplayId()).append("/").append(displays.length - 1).append(",");
                }

                sb.append("分辨率:").append(dm.widthPixels).append("x").append(dm.heightPixels);

                // Pixels divided by dots per inch give physical inches per axis, and the
                // hypotenuse is the diagonal. For example, 1920x1080 at 160 dpi gives 12 and 6.75
                // inches, printed as 13.77. A zero dpi leaves that axis at 0 instead of dividing
                // by it.
                float widthDpi = 0;
                if (dm.xdpi != 0) {
                    widthDpi = dm.widthPixels / dm.xdpi;
                }
                float heightDpi = 0;
                if (dm.ydpi != 0) {
                    heightDpi = dm.heightPixels / dm.ydpi;
                }
                double diagonalPixels = Math.sqrt(widthDpi * widthDpi + heightDpi * heightDpi);

                sb.append(",尺寸:").append(String.format("%.2f", diagonalPixels));

                // Width over height, guarded against zero height; 1920x1080 prints 1.78.
                float bl = 0;
                if (dm.heightPixels != 0) {
                    bl = (float) dm.widthPixels / dm.heightPixels;
                }
                sb.append(",比例:").append(String.format("%.2f", bl));
            }
        } catch (Exception ignored) {
        }

        sb.append(nextLine).append("DecorView:");
        try {
            // The decor view reports 0x0 until it has been laid out.
            View decorView = activity.getWindow().getDecorView();
            sb.append(decorView.getWidth()).append("x").append(decorView.getHeight());
        } catch (Exception ignored) {

        }

        try {
            Display display;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                display = activity.getDisplay();
            } else {
                //noinspection deprecation
                display = activity.getWindowManager().getDefaultDisplay();
            }
            if (display != null) {
                DisplayMetrics realMetrics = new DisplayMetrics();

                // Real metrics include the areas taken by system bars, so these can exceed the
                // size printed in the first section, which uses the same inch and ratio
                // arithmetic.
                display.getRealMetrics(realMetrics);
                sb.append(nextLine).append("物理分辨率:").append(realMetrics.widthPixels).append("x").append(realMetrics.heightPixels);

                float widthDpi = 0;
                if (realMetrics.xdpi != 0) {
                    widthDpi = realMetrics.widthPixels / realMetrics.xdpi;
                }
                float heightDpi = 0;
                if (realMetrics.ydpi != 0) {
                    heightDpi = realMetrics.heightPixels / realMetrics.ydpi;
                }
                double diagonalPixels = Math.sqrt(widthDpi * widthDpi + heightDpi * heightDpi);

                sb.append(",屏幕尺寸:").append(String.format("%.2f", diagonalPixels)).append("英寸");

                float bl = 0;
                if (realMetrics.heightPixels != 0) {
                    bl = (float) realMetrics.widthPixels / realMetrics.heightPixels;
                }
                sb.append(",屏幕比例:").append(String.format("%.2f", bl));
            }
        } catch (Exception ignored) {
        }

        Resources res = activity.getResources();


        // The root view is looked up by a fixed id and reported only if this activity's layout
        // contains it.
        View rootView = activity.findViewById(R.id.root_view);
        if (rootView != null) {

            sb.append(nextLine).append("rootView:").append(rootView.getWidth()).append("x").append(rootView.getHeight());

        }


        sb.append(nextLine).append("resources.displayMetrics:").append(res.getDisplayMetrics().widthPixels).append("x").append(res.getDisplayMetrics().heightPixels);

        // Raw dimension values, resolved against the current configuration and given in pixels.
        sb.append(nextLine).append("height 1:").append(res.getDimension(R.dimen.framework_appbar_height)).append(" padding 1: ").append(res.getDimension(R.dimen.common_page_top_margin));

        sb.append(nextLine).append("x720:").append(res.getDimension(R.dimen.x720)).append(" y1280:").append(res.getDimension(R.dimen.y1280));

        try {
            Rect rect = new Rect();
            View decorView = null;
            if (activity.getWindow() != null) {
                decorView = activity.getWindow().getDecorView();
            }
            if (decorView != null) {
                // The visible display frame is the part of the window not covered by system
                // decorations such as the status bar.
                decorView.getWindowVisibleDisplayFrame(rect);
                sb.append(nextLine);
                sb.append("应用显示区域:").append(rect.width()).append("x").append(rect.height());
                WindowInsetsCompat windowInsetsCompat = ViewCompat.getRootWindowInsets(decorView);
                if (windowInsetsCompat != null) {
                    // Only the top status bar inset and the bottom navigation inset are shown.
                    // Root insets are null while the view is detached, and in that case this part
                    // is skipped.
                    Insets insetsTop = windowInsetsCompat.getInsets(WindowInsetsCompat.Type.statusBars());
                    Insets insetsNavBar = windowInsetsCompat.getInsets(WindowInsetsCompat.Type.navigationBars());
                    sb.append(",状态栏:").append(insetsTop.top).append(",导航栏:").append(insetsNavBar.bottom);
                }

                float bl = 0;
                if (rect.height() != 0) {
                    bl = (float) rect.width() / rect.height();
                }
                sb.append(",显示比例:").append(String.format("%.2f", bl));

            }
        } catch (Exception v) {
            //do nothing
        }
        int dDpi = res.getDisplayMetrics().densityDpi;

        // The density values are joined on one line by a fixed build stamp, a version number, and
        // the device and app identifiers from DeviceUtils2.
        sb.append(nextLine).append("dDpi:").append(dDpi).append(" (").append(getDensityBucket(dDpi)).append(")")
                .append(",sDensity:").append(res.getDisplayMetrics().scaledDensity)
                .append(",density:").append(res.getDisplayMetrics().density)
                .append("打包时间:").append("2026-08-11")
                .append(",版本:").append(76520)
                .append(",devId:").append(DeviceUtils2.getUniqueId())
                .append(",appUid:").append(DeviceUtils2.getAppUid());

        try {
            // The window manager's default display id is appended last, on its own line; on
            // failure this section is dropped.
            WindowManager windowManager = (WindowManager) activity.getSystemService(Activity.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            int displayId = display.getDisplayId();
            sb.append(nextLine).append("屏幕id:").append(displayId);
        } catch (Exception ignore) {

        }


        return sb.toString();
    }

    /**
     * Returns true when the text matched a command, even if the command then did nothing. It
     * returns false when the text is not a command, or when activity is null for the report and
     * web-pay commands.
     */
    public static boolean handleBackDoorCommand(Activity activity, String text) {
        // An exact match shows the full screen report in a long-text dialog, passing null so that
        // sections are separated by newlines.
        if ("###".equals(text)) {
            if (activity == null) {
                LogManager.warn("SearchBackDoorUtils", "activity is null");
                return false;
            }
            DialogUtils.showLongTextDialog(activity, "KwCarInfo", buildDebugInfo(activity, null), "确定", null);
            return true;
        }
        if ("###l".equals(text)) {
            // A positive show type means logging is on, so this toggles it. Turning off sets type
            // 0 and clears ShowLog2; turning on sets a fixed nonzero type and ShowLog2. The new
            // state is also stored under key_debug_logcat.
            if (app.log6.LogManager.getShowType() > 0) {
                app.log6.LogManager.setShowType(0);
                app.log6.LogManager.setShowLog2(false);
                if (activity != null) {
                    DialogUtils.showConfirmDialog(activity, "KwCarInfo", "log已关闭", "确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }
                    });
                }
                LogManager.info("SearchBackDoorUtils", "log已关闭");
                PreferenceStore.putBoolean("appconfig", "key_debug_logcat", false, false);
            } else {
                app.log6.LogManager.setShowType(127 >> 2);
                app.log6.LogManager.setShowLog2(true);
                if (activity != null) {
                    DialogUtils.showConfirmDialog(activity, "KwCarInfo", "log已打开", "确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }
                    });
                }
                LogManager.info("SearchBackDoorUtils", "log已打开");
                PreferenceStore.putBoolean("appconfig", "key_debug_logcat", true, false);
            }
            return true;
        }
        if ("###w".equals(text)) {
            // Stops the ANR watchdog if it is running and starts it otherwise, confirming the new
            // state by dialog and log.
            if (ANRWatchDogMgr.isRunning()) {
                ANRWatchDogMgr.stop();
                if (activity != null) {
                    DialogUtils.showConfirmDialog(activity, "KwCarInfo", "watchDog已关闭", "确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }
                    });
                }
                LogManager.info("SearchBackDoorUtils", "watchDog已关闭");
            } else {
                ANRWatchDogMgr.start();
                if (activity != null) {
                    DialogUtils.showConfirmDialog(activity, "KwCarInfo", "watchDog已打开", "确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }
                    });
                }
                LogManager.info("SearchBackDoorUtils", "watchDog已打开");
            }
            return true;
        }
        if ("#vip".equals(text)) {
            // Without a logged-in user, uid and sid stay empty and all three flags stay false;
            // otherwise each flag is the result of a UserInfoHelper call.
            UserInfo userInfo = UserInfoHelper.getUserInfo();
            String uid = "";
            String sid = "";
            boolean isVIP = false;
            boolean isCarVIP = false;
            boolean isSession = false;
            if(userInfo != null){
                uid = userInfo.getUid()+"";
                sid = userInfo.getSid();
                isCarVIP = UserInfoHelper.refreshVipInfo();
                isVIP = UserInfoHelper.clearUserData();
                isSession = UserInfoHelper.refreshSession();
            }
            StringBuilder sb = new StringBuilder();
            sb.append("uid: ").append(uid).append("\r\n");
            sb.append("sid:").append(sid).append("\r\n");
            sb.append("isvip: ").append(isVIP).append("\r\n");
            sb.append("isCarVip:").append(isCarVIP);
            sb.append("isSuperVip:").append(isSession);

            // The summary is shown in a dialog when an activity is available, and as a toast
            // otherwise.
            if (activity != null) {
                DialogUtils.showConfirmDialog(activity, "KwCarInfo", sb.toString(), null, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
            } else {
                ToastHelper.showToast(sb.toString());
            }

            return true;
        }


        // Matched with contains rather than equals, so the marker may sit anywhere, and the
        // remaining text, trimmed, is the URL: '#testhttp  abc ' yields 'abc'. Because this check
        // comes before the ###host and ###aidl prefix checks, any text containing the marker is
        // handled here first.
        if (!TextUtils.isEmpty(text) && text.contains("#testhttp")) {
            if (activity == null) {
                LogManager.warn("SearchBackDoorUtils", "activity IS NULL");
                return false;
            }
            String testUrl = text.replaceFirst("#testhttp", "").trim();
            // The intent that WebPayHelper opens gets the test URL and a type of 1 through
            // putTestUrlExtras.
            WebPayHelper.tryOpenWebPay(activity, intent -> putTestUrlExtras(testUrl, intent));
            return true;
        }

        if ("###debug".equals(text)) {
            // Switches the app-wide debug flag on; ###release below switches it off in the same
            // way.
            KwApp.getInstance().setDebug(true);
            if (activity != null) {
                DialogUtils.showConfirmDialog(activity, "KwCarInfo", "已经设置为测试环境", null, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
            } else {
                ToastHelper.showToast("已经设置为测试环境");
            }
            return true;
        }
        if ("###release".equals(text)) {
            KwApp.getInstance().setDebug(false);
            if (activity != null) {
                DialogUtils.showConfirmDialog(activity, "KwCarInfo", "已经设置为正式环境", null, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
            } else {
                ToastHelper.showToast("已经设置为正式环境");
            }
            return true;
        }

        if ("###shuping".equals(text)) {
            // Flips the stored auto-rotation preference, which defaults to true, then asks a
            // BaseActivity to reapply its orientation; the toast still says a restart is needed.
            boolean isScreenSwitch = PreferenceStore.getBoolean("appconfig", "key_is_screen_switch", true);
            if (isScreenSwitch) {
                PreferenceStore.putBoolean("appconfig", "key_is_screen_switch", false, false);
                ToastUtil.postDefaultShow("已经关闭自动切换横竖屏,重启生效");
            } else {
                PreferenceStore.putBoolean("appconfig", "key_is_screen_switch", true, false);
                ToastUtil.postDefaultShow("已经设置自动切换横竖屏,重启生效");
            }
            Activity activityTem = activity;
            if (activityTem instanceof BaseActivity) {
                BaseActivity baseActivity = (BaseActivity) activityTem;
                baseActivity.refreshScreenOrientation();
            }
            return true;
        }

        // Prefix match: everything after ###host is parsed by handleHostCommand, and the result is
        // always true.
        if (!TextUtils.isEmpty(text) && text.startsWith("###host")) {
            handleHostCommand(activity, text);
            return true;
        }

        // ###showaidl is checked before ###aidl, but since neither is a prefix of the other, the
        // order does not change which branch runs.
        if (!TextUtils.isEmpty(text) && text.startsWith("###showaidl")) {
            showSdkVersion(activity, text);
            return true;
        }

        if (!TextUtils.isEmpty(text) && text.startsWith("###aidl")) {
            handleAidlCommand(activity, text);
            return true;
        }

        // Case-insensitive, so ###devid also matches; it shows the unique ID from DeviceUtils2 in
        // a dialog.
        if ("###devId".equalsIgnoreCase(text)) {
            DialogUtils.showConfirmDialog(activity, "设备ID", DeviceUtils2.getUniqueId(), "确定", null);
            return true;
        }


        // Enable-only: no branch in this method turns the test toast off.
        if ("###toast".equalsIgnoreCase(text)) {
            ToastHelper.showToast("测试toast已经打开");
            PlayerStateManager.getInstance().setTestToastEnabled(true);
            return true;
        }

        if ("#okhttp".equals(text)) {
            // Reads the current value, with AppConfig.isDownloadEnabled as the default, then
            // writes its negation to the serverconfig store, so each use flips it.
            boolean isUseOkHttp = PreferenceStore.getBoolean("", "KEY_APP_USE_OK_TEST", AppConfig.isDownloadEnabled());
            MultiProcessPrefs.setBoolValue("serverconfig", "KEY_APP_USE_OK_TEST", !isUseOkHttp, false);
            if (!isUseOkHttp) {
                ToastUtil.postDefaultShow("已启用OkHttp");
            } else {
                ToastUtil.postDefaultShow("已禁用OkHttp");
            }
            return true;
        }

        if ("###showjson".equals(text)) {
            // ###showjson and ###hidejson set show_response_json to true and false respectively,
            // rather than toggling it.
            PreferenceStore.putBoolean("appconfig", "show_response_json", true, false);
            ToastUtil.postDefaultShow("已设置为json输出");
            return true;
        }

        if ("###hidejson".equals(text)) {
            PreferenceStore.putBoolean("appconfig", "show_response_json", false, false);
            ToastUtil.postDefaultShow("已取消json输出");
            return true;
        }

        if ("###https".equals(text)) {
            // Any stored value other than 1, including the default -1, is treated as off and
            // switched to 1; a stored 1 is switched to 0.
            int isHttpsV2 = PreferenceStore.getIntValue("", "key_use_https_v2", -1);
            if (isHttpsV2 != 1) {
                MultiProcessPrefs.setIntValue("serverconfig", "key_use_https_v2", 1, false);
                ToastUtil.postDefaultShow("已打开HTTPS");
            } else {
                MultiProcessPrefs.setIntValue("serverconfig", "key_use_https_v2", 0, false);
                ToastUtil.postDefaultShow("已关闭HTTPS");
            }
            return true;
        }
        if ("###webdebug".equals(text)) {
            // Toggles WebView debugging, which defaults to false; the toast notes that it applies
            // after a restart.
            boolean isWebDebug = PreferenceStore.getBoolean("appconfig", "web_debug", false);
            if (isWebDebug) {
                PreferenceStore.putBoolean("appconfig", "web_debug", false, false);
                ToastUtil.postDefaultShow("已关闭WebView debug,重启生效");
            } else {
                PreferenceStore.putBoolean("appconfig", "web_debug", true, false);
                ToastUtil.postDefaultShow("已打开WebView debug,重启生效");
            }
            return true;
        }
        return false;
    }


    /**
     * Callback for WebPayHelper that stores the test URL under key_url and sets type 1 on the
     * intent it supplies.
     */
    private static void putTestUrlExtras(String testUrl, Intent data) {
        data.putExtra("key_url", testUrl);
        data.putExtra("type", 1);
    }

    private static void handleAidlCommand(Activity activity, String text) {
        // replace removes every occurrence of ###aidl, not only the prefix; an empty remainder
        // resets the version to -1.
        String aidlText = text.replace("###aidl", "");
        if (TextUtils.isEmpty(aidlText)) {
            AidlVersionManager.getInstance().setUseAidlSdkVersion(-1);
            ToastHelper.showToast("SDK版本已设置为默认: " + AidlVersionManager.getInstance().getUseAidlSdkVersion());
        } else {
            // -1 is the default passed to parseIntOrDefault. The toast reads the value back from
            // AidlVersionManager, so it shows what was actually stored.
            AidlVersionManager.getInstance().setUseAidlSdkVersion(SafeMathUtils.parseIntOrDefault(aidlText, -1));
            ToastHelper.showToast("SDK版本已设置为: " + AidlVersionManager.getInstance().getUseAidlSdkVersion());
        }
    }

    private static void handleHostCommand(Activity activity, String text) {
        // The remainder after ###host lists key and value tokens separated by commas or
        // semicolons; an empty remainder clears the stored host mapping instead.
        String host = text.replace("###host", "");
        String tip = "";
        // Any exception inside is swallowed, including an odd token count that leaves a key
        // without a value, so nothing is reported.
        try {
            if (StringUtils.isNotEmpty(host)) {
                String[] split = host.split("[,;]");
                Map<String, String> map = new HashMap<>();
                // Tokens are consumed in pairs: ++i moves onto the value and the loop step skips
                // past it, so 'api,test;img,cdn' becomes {api=test, img=cdn}. An empty token
                // advances by one only, which shifts the pairing.
                for (int i = 0; i < split.length; i++) {
                    if (StringUtils.isNotEmpty(split[i])) {
                        map.put(split[i], split[++i]);
                    }
                }
                // The map is serialized to JSON and written under test_host in both
                // PreferenceStore and Prefs, with differing final flags.
                JSONObject jsonObject = new JSONObject(map);
                String hostJson = jsonObject.toString();
                PreferenceStore.putString("appconfig", "test_host", hostJson, true);
                Prefs.putString("appconfig", "test_host", hostJson, false);
                tip = "配置host成功,重启后生效";
            } else {
                PreferenceStore.putString("appconfig", "test_host", "", true);
                Prefs.putString("appconfig", "test_host", "", false);
                tip = "清除host成功,重启后生效";
            }
            if (activity != null) {
                DialogUtils.showConfirmDialog(activity, "KwCarInfo", tip, null, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
            } else {
                ToastHelper.showToast(tip);
            }
        } catch (Exception e) {

        }
    }

    @NonNull
    private static String getDensityBucket(int dDpi) {
        String density;
        // Upper bounds are inclusive: 160 is mdpi, 213 is hdpi, 640 is xxxhdpi, and anything above
        // 640 is other.
        if (dDpi <= 160) {
            density = "mdpi";
        } else if (dDpi <= 240) {
            density = "hdpi";
        } else if (dDpi <= 320) {
            density = "xhdpi";
        } else if (dDpi <= 480) {
            density = "xxhdpi";
        } else if (dDpi <= 640) {
            density = "xxxhdpi";
        } else {
            density = "other";
        }
        return density;
    }

    /**
     * Ignores both arguments and toasts the SDK version currently set in AidlVersionManager.
     */
    private static void showSdkVersion(Activity activity, String text) {
        ToastHelper.showToast("当前使用的版本是: " + AidlVersionManager.getInstance().getUseAidlSdkVersion());
    }
}
