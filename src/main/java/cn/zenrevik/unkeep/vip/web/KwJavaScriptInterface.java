/*
 * Serves as the bridge object a WebView page calls into. Its @JavascriptInterface methods report
 * device, app and user details as JSON, log messages, and forward page events, reload requests and
 * error pages to the attached WebPageView. In the other direction, nativeCallJavascript and the
 * httpStatusCodeJS script run code in the page by loading javascript: URLs. User data comes from
 * getUserInfoBean, which falls back to a shared empty UserInfo when nobody is logged in. Every
 * method that calls into the web window checks it for null first, so a bridge with no window
 * attached only logs.
 */
package cn.zenrevik.unkeep.vip.web;

import android.os.Build;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import cn.zenrevik.application.App;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.log.DebugLog;
import cn.zenrevik.base.log.Logger;
import cn.zenrevik.base.util.DeviceInfo;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.base.util.SystemUtils;
import cn.zenrevik.mod.userinfo.UserManager;
import cn.zenrevik.unkeep.mod.userinfo.UserInfoMgr;
import cn.zenrevik.unkeep.mod.userinfo.vip.MusicChargeUtils;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class KwJavaScriptInterface {
    private static final String TAG = "KwJavaScriptInterface";

    /**
     * When loaded as a URL, this passes the first h1's innerHTML to webSource through the bridge
     * object named in the script; the in-page try/catch swallows the error when the page has no
     * h1.
     */
    public static final String httpStatusCodeJS = "javascript:"
            + "try{window.KuwoInterface.webSource("
            + "document.getElementsByTagName('h1')[0].innerHTML);}catch(e){}";

    /**
     * A single shared default returned for logged-out users, so that branch of getUserInfoBean
     * never returns null.
     */
    static final UserInfo emptyUserInfo = new UserInfo();

    /**
     * Reported as apiversion in get_dev_info; nothing in this class changes it from 1.
     */
    private int apiversion = 1;
    protected WebPageView webWindow = null;
    public String key = "";
    public boolean mIsNew = true;
    public int state = 0;
    public boolean replay = false;
    public boolean repase = true;

    public String ringplaystate = "";
    public String ringwebplayerid = "";

    static String provider = "";
    public static boolean dralogishow = true;
    /**
     * Defaults to true; together with the system H5-back setting, it decides whether get_dev_info
     * adds no_back.
     */
    private boolean useH5Back = true;
    private boolean isVipPayFinished = false;

    public KwJavaScriptInterface() {
    }

    /**
     * Binds the bridge to a window at construction; setWebWindow can replace it later, and the
     * no-argument constructor leaves it null.
     */
    public KwJavaScriptInterface(WebPageView webWindow) {
        this.webWindow = webWindow;
    }

    /**
     * Resets mIsNew and repase to their initial true values; no other state is touched.
     */
    public void Releace() {
        mIsNew = true;
        repase = true;
    }

    /**
     * Returns the user manager's current info when logged in and the shared empty bean otherwise;
     * the logged-in branch returns whatever UserInfoMgr holds.
     */
    UserInfo getUserInfoBean() {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[1971] >> 7) & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, this, 15776);
            if (proxyResult.isSupported) {
                return (UserInfo) proxyResult.result;
            }
        }
        UserInfo userBean;
        if (UserManager.isLogin()) {
            userBean = UserInfoMgr.getInstance().getUserInfo();
        } else {
            userBean = emptyUserInfo;
        }
        return userBean;
    }

    String getUserInfoJsonStr() {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[1970] >> 7) & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, this, 15768);
            if (proxyResult.isSupported) {
                return (String) proxyResult.result;
            }
        }
        // A logged-out user, a missing bean and any JSON error all yield an empty string rather
        // than an object.
        if (!UserManager.isLogin()) {
            return "";
        }
        UserInfo userBean = getUserInfoBean();
        if (userBean == null) {
            return "";
        }
        JSONObject obj = new JSONObject();
        try {
            obj.put("username", userBean.getUsername());
            String nick = userBean.getNickname();
            if (nick != null) {
                // Quotes are backslash-escaped here and JSONObject escapes them again on output,
                // so the nickname a"b is stored as a\"b and written in the JSON text as a\\\"b.
                nick = nick.replace("\"", "\\\"");
            }
            // Output keys are exactly as written, including nikename, and platform is always ar.
            obj.put("nikename", nick);
            obj.put("pic", userBean.getPic());
            obj.put("uid", userBean.getUid());
            obj.put("sid", userBean.getSid());
            obj.put("platform", "ar");

        } catch (Exception e) {
            Logger.d(TAG, " m:getUserInfo " + e.getMessage());
            return "";
        }
        return obj.toString();
    }

    public WebPageView getWebWindow() {
        return webWindow;
    }

    /**
     * Gathers device, app, user, network and feature values into a string-to-string map and
     * returns it as one JSON object, or {} on a JSON error. Page script calls it, so it runs on
     * the WebView's bridge thread rather than the UI thread.
     */
    @JavascriptInterface
    public String get_dev_info() {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[1966] >> 4) & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, this, 15733);
            if (proxyResult.isSupported) {
                return (String) proxyResult.result;
            }
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("apiversion", String.valueOf(apiversion));
        map.put("car_model", App.getInstance().getCarModel());
        map.put("dev_id", DeviceInfo.getDeviceId());
        map.put("version", DeviceInfo.VERSION);
        map.put("version_name", DeviceInfo.VERSION_NAME);
        map.put("source", DeviceInfo.SOURCE);
        map.put("packageName", DeviceInfo.getPackageName());
        map.put("packageSign", DeviceInfo.getPackageSign());
        map.put("dev_name", Build.MODEL);
        // Fixed capability flags, each sent as the string 1.
        map.put("batch_pay", "1");
        map.put("isarearadio", "1");
        map.put("supportConfmgr", "1");

        // no_back is present only when both the system setting and this instance's useH5Back allow
        // it; otherwise the key is left out rather than set to 0.
        if (SystemUtils.isH5BackEnabled() && useH5Back) {
            map.put("no_back", "1");
        }

        map.put("sys_version", String.valueOf(Build.VERSION.SDK_INT));
        map.put("device_uid", DeviceInfo.getDeviceUid());
        // Numbers are turned into strings by concatenating them with an empty string.
        map.put("total_mem", "" + DeviceInfo.TOTAL_MEM);
        map.put("cache_enabled", "false");

        UserInfo userBean = getUserInfoBean();

        String nick = userBean.getNickname();
        // The nickname is blanked when it is empty or the user type is TYPE_NONE, so uname is
        // never null.
        if (TextUtils.isEmpty(nick) || UserInfoMgr.getInstance().getUserType() == UserInfo.TYPE_NONE) {
            nick = "";
        }
        if (nick != null) {
            nick = nick.replace("\"", "\\\"");
        }
        map.put("uname", nick);
        map.put("uid", "" + userBean.getUid());
        map.put("isAllowContacts", "0");

        // Defaults for when no temporary user exists: uid -1 and an empty sid.
        String tmpuid = "-1";
        String tmpsid = "";
        UserInfo tempUserInfo = MusicChargeUtils.getTemporaryUserInfo();
        if (tempUserInfo != null) {
            tmpuid = "" + tempUserInfo.getUid();
            tmpsid = tempUserInfo.getSid();
        }
        map.put("temporary_uid", tmpuid);
        map.put("temporary_sid", tmpsid);
        // This sid comes from the main user bean and is separate from the temporary sid above.
        map.put("sid", userBean.getSid());
        String logintype_show = "";
        // logintype stays 0, with an empty label, when the login type is null. TYPE_KW maps to 1
        // and every other type to 3, so only logintype_show (qq, sina or unknown) tells those
        // apart.
        int nLoginType = 0;
        if (userBean.getLoginType() != null) {
            if (userBean.getLoginType().equals(UserInfo.TYPE_KW)) {
                nLoginType = 1;
                logintype_show = "kw";
            } else if (userBean.getLoginType().equals(UserInfo.TYPE_QQ)) {
                nLoginType = 3;
                logintype_show = "qq";
            } else if (userBean.getLoginType().equals(UserInfo.TYPE_SINA)) {
                nLoginType = 3;
                logintype_show = "sina";
            } else {
                nLoginType = 3;
                logintype_show = "unknown";
            }
        }
        map.put("logintype", "" + nLoginType);
        map.put("logintype_show", logintype_show);
        // netstatus is 0 with no network, 1 on a non-Wi-Fi connection and 2 on Wi-Fi.
        String netstatus = "0";
        if (NetworkStateUtil.isAvailable()) {
            if (NetworkStateUtil.isWifi()) {
                netstatus = "2";
            } else {
                netstatus = "1";
            }
        } else {
            netstatus = "0";
        }
        map.put("netstatus", netstatus);

        map.put("isnewuser", "1");
        map.put("hasclosebutton", "1");
        map.put("jumpSetAualityView", "1");
        String vinCode = DeviceInfo.getVinCode();
        // An empty or null VIN is sent as UNKNOWN.
        map.put("vinCode", TextUtils.isEmpty(vinCode) ? "UNKNOWN" : vinCode);
        map.put("skinType", DeviceInfo.SKIN_TYPE + "");
        try {
            // The source is a HashMap, so the key order in the JSON text is not fixed.
            return new JSONObject(map).toString();
        } catch (Exception e) {
            return "{}";
        }
    }

    public boolean isUseH5Back() {
        return useH5Back;
    }

    public boolean isVipPayFinished() {
        return isVipPayFinished;
    }

    /**
     * Only logs the page's message; nothing else is done with it.
     */
    @JavascriptInterface
    public void jsCallNative(String message) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[1966] >> 2) & 1) > 0
                && SwordProxy.proxyOneArg(message, this, 15731).isSupported) {
            return;
        }
        DebugLog.log(TAG, "jsCallNative: " + message);
    }

    /**
     * Builds a javascript: URL that calls method with at most one string argument and loads it in
     * the attached WebView. An empty method name or a missing WebView makes it a no-op, and any
     * exception is printed and swallowed.
     */
    public void nativeCallJavascript(String method, String param) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[1964] >> 0) & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{method, param}, this, 15713).isSupported) {
            return;
        }
        if (TextUtils.isEmpty(method))
            return;
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("javascript:");
            sb.append(method);
            // A null param gives method(), and an empty one gives method(''). Otherwise single
            // quotes become &#39; before wrapping, so f with it's becomes
            // javascript:f('it&#39;s').
            if (param == null) {
                sb.append("()");
            } else if (param.equals("")) {
                sb.append("('')");
            } else {
                param = param.replaceAll("'", "&#39;");
                sb.append("('");
                sb.append(param);
                sb.append("')");
            }

            if (webWindow != null && webWindow.getWebView() != null) {
                // loadUrl is a WebView call, so callers need to be on the WebView's UI thread.
                webWindow.getWebView().loadUrl(sb.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setUseH5Back(boolean useH5Back) {
        this.useH5Back = useH5Back;
    }

    public void setVipPayFinished(boolean isVipPayFinished) {
        this.isVipPayFinished = isVipPayFinished;
    }

    public void setWebWindow(WebPageView webWindow) {
        this.webWindow = webWindow;
    }

    /**
     * Asks the attached window to treat itself as visible again through onVisibilityChanged(true).
     */
    @JavascriptInterface
    public void set_resume_reload() {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[1966] >> 0) & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 15729).isSupported) {
            return;
        }
        DebugLog.log(TAG, "set_resume_reload: ");
        if (webWindow != null)
            webWindow.onVisibilityChanged(true);
    }

    /**
     * Only logs the title; the window is not updated.
     */
    @JavascriptInterface
    public void set_title(String title) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[1965] >> 2) & 1) > 0
                && SwordProxy.proxyOneArg(title, this, 15723).isSupported) {
            return;
        }
        DebugLog.log(TAG, "set_title: " + title);
    }

    /**
     * Receives the h1 text sent by httpStatusCodeJS and marks the load as failed when it looks
     * like a server error page.
     */
    @JavascriptInterface
    public void webSource(String html) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[1969] >> 3) & 1) > 0
                && SwordProxy.proxyOneArg(html, this, 15756).isSupported) {
            return;
        }
        DebugLog.log(TAG, "webSource: " + html);
        // Null or empty text is ignored.
        if (TextUtils.isEmpty(html)) {
            return;
        }
        try {
            // matches requires the whole text to fit. The first pattern is HTTP Status, digits, a
            // space and a dash, then anything including newlines, as in HTTP Status 404 - Not
            // Found. The second pattern needs exactly that text with nothing around it.
            if (html.matches("HTTP Status \\d+ -[\\s\\S]*")) {
                if (webWindow != null) {
                    webWindow.onLoadFailed();
                }
            } else if (html.matches("Service Temporarily Unavailable")) {
                if (webWindow != null) {
                    webWindow.onLoadFailed();
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, " m:webSource ", e);
        }
    }

    /**
     * Passes the raw parameter string unchanged to the window's onWebEvent, with no parsing here.
     */
    @JavascriptInterface
    public void web_command(String param) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[1970] >> 0) & 1) > 0
                && SwordProxy.proxyOneArg(param, this, 15761).isSupported) {
            return;
        }
        DebugLog.log(TAG, "web_command:" + param);
        if (webWindow != null) {
            webWindow.onWebEvent(param);
        }
    }
}
