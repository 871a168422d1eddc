/*
 * Object exposed to a WebView's JavaScript. Pages pull device, user, login and network facts as
 * one JSON string, send commands, ask for a reload on resume and report error pages. The calls are
 * forwarded to the held KwWebWindowInterface, which may be null, and nativeCallJavascript goes the
 * other way by loading a javascript: URL into that window's WebView.
 */
package cn.zenrevik.ui.web;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.kwmusiccar.App;
import cn.zenrevik.kwmusiccar.MainActivity;
import cn.zenrevik.mod.flow.KwFlowUtils;
import app.vip.user.MusicChargeUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class KwJavaScriptInterface {
    private static final String TAG = "KwJavaScriptInterface";
    private KwWebWindowInterface webWindow = null;
    /**
     * The script reads the first h1's text and hands it to webSource through window.KuwoInterface,
     * so this object must be registered under that name. Pages without an h1 throw inside the try
     * and are ignored.
     */
    public static final String httpStatusCodeJS = "javascript:try{window.KuwoInterface.webSource(document.getElementsByTagName('h1')[0].innerHTML);}catch(e){}";
    public String key = "";
    public boolean mIsNew = true;
    public int state = 0;
    public boolean replay = false;
    public boolean repase = true;
    public String ringplaystate = "";
    public String ringwebplayerid = "";
    public static boolean dralogishow = true;
    private boolean isVipPayFinished = false;
    static String provider = "";

    public KwJavaScriptInterface() {

    }

    public KwJavaScriptInterface(KwWebWindowInterface webwindow) {
        this.webWindow = webwindow;
    }

    /**
     * Restores mIsNew and repase to their initial true values.
     */
    public void Releace() {
        mIsNew = true;
        repase = true;
    }

    public void setVipPayFinished(boolean vipPayFinished) {
        isVipPayFinished = vipPayFinished;
    }

    public boolean isVipPayFinished() {
        return isVipPayFinished;
    }

    public void setWebWindow(KwWebWindowInterface webWindow) {
        this.webWindow = webWindow;
    }

    public KwWebWindowInterface getWebWindow() {
        return this.webWindow;
    }

    /**
     * 获取设备信息
     *
     * @return
     */
    @JavascriptInterface
    public String get_dev_info() {
        // Keys are the names the page reads, and all values are strings except version, whose type
        // comes from DeviceUtils.VERSION_CODE.
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("dev_id", DeviceUtils.getDeviceId());
        map.put("version", DeviceUtils.VERSION_CODE);
        map.put("version_name", DeviceUtils.VERSION_NAME);
        map.put("source", DeviceUtils.INSTALL_SOURCE);
        map.put("packageName", DeviceUtils.PACKAGE_NAME);
        map.put("packageSign", DeviceUtils.SIGN);
        map.put("dev_name", android.os.Build.MODEL);
        map.put("batch_pay", "1");
        map.put("isarearadio", "1");
        map.put("supportConfmgr", "1");
        map.put("sys_version", String.valueOf(android.os.Build.VERSION.SDK_INT));
        map.put("total_mem", DeviceUtils.TOTAL_MEM + "");
        map.put("unicom_phone_number", KwFlowUtils.getUnicomPhoneNumber(App.getInstance()));
        map.put("cache_enabled", "false");

        UserInfo user = ModMgr.getUserInfoMgr().getUserInfo();
        String uname = user.getNickName();
        // Logged-out users get an empty name even if a nickname is still stored.
        if (TextUtils.isEmpty(uname) || ModMgr.getUserInfoMgr().getLoginStatus() == UserInfo.LOGIN_STATUS_NOT_LOGGED_IN) {
            uname = "";
        }
        uname = uname.replace("\"", "\\\"");//转义用户名中的双引号
        map.put("uname", uname);
        map.put("uid", user.getUid() + "");
        // && binds tighter than ?:, so the value is "1" only when MainActivity exists and
        // READ_CONTACTS is granted.
        map.put("isAllowContacts", MainActivity.getInstance() != null && PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(MainActivity.getInstance(), Manifest.permission.READ_CONTACTS) ? "1" : "0");

        // Without a temporary user, the page gets uid "-1" and an empty sid.
        int t_uid = -1;
        String t_sid = "";
        UserInfo tempUserInfo = MusicChargeUtils.getTemporaryUserInfo();
        if (tempUserInfo != null) {
            t_uid = tempUserInfo.getUid();
            t_sid = tempUserInfo.getSessionId();
        }
        map.put("temporary_uid", t_uid + "");
        map.put("temporary_sid", t_sid);

        map.put("sid", user.getSessionId());

        String loginType = "0";
        String loginTypetoShow = "";
        // A null login type keeps "0" and an empty label. KW maps to "1", and QQ, Sina and any
        // other type all map to "3" with different labels.
        if (user.getLoginType() != null) {
            if (user.getLoginType().equals(UserInfo.LOGIN_TYPE_KW)) {
                loginType = "1";
                loginTypetoShow = "kw";
            } else if (user.getLoginType().equals(UserInfo.LOGIN_TYPE_QQ)) {
                loginType = "3";
                loginTypetoShow = "qq";
            } else if (user.getLoginType().equals(UserInfo.LOGIN_TYPE_SINA)) {
                loginType = "3";
                loginTypetoShow = "sina";
            } else {
                //error loginType
                loginType = "3";
                loginTypetoShow = "unknown";
            }
        }
        map.put("logintype", loginType);
        map.put("logintype_show", loginTypetoShow);

        // "0" means no network, "1" means connected but not on Wi-Fi, and "2" means Wi-Fi.
        String netStatus = "0";
        if (NetworkStateUtil.isAvaliable()) {
            netStatus = "1";
            if (NetworkStateUtil.isWifi()) netStatus = "2";
        }
        map.put("netstatus", netStatus);

        map.put("isnewuser", "1");
        //有关闭按钮的h5类型
        map.put("hasclosebutton", "1");
        map.put("jumpSetAualityView", "1"); //支持跳转到音质设置页
        try {
            // Any failure while serializing still gives the page parseable JSON.
            return new JSONObject(map).toString();
        } catch (Exception e) {
            return "{}";
        }
    }

    @JavascriptInterface
    public void jsCallNative(String value) {
        Log.d(TAG, "jsCallNative: " + value);
    }

    /**
     * @param func:方法名
     * @param param:参数
     * @Description: 调用js 方法
     */
    public void nativeCallJavascript(String func, String param) {

        // Calls with a null or empty func name are dropped without loading anything.
        if (TextUtils.isEmpty(func)) {
            return;
        }
        try {
            StringBuilder stringBuiler = new StringBuilder();
            stringBuiler.append("javascript:").append(func);

            if (param == null) {
                stringBuiler.append("()");
            } else if ("".equals(param)) {
                stringBuiler.append("('')");
            } else {
                // Single quotes become &#39; so they cannot end the quoted literal. For example,
                // func "cb" with "it's" gives "javascript:cb('it&#39;s')".
                param = param.replaceAll("'", "&#39;");
                stringBuiler.append("('").append(param).append("')");
            }

            // If there is no window or WebView, the call is dropped without notice.
            if (webWindow != null && webWindow.getWebView_WebWindow() != null) {
                webWindow.getWebView_WebWindow().loadUrl(stringBuiler.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * JS调用此方法向窗口传递命令
     */
    @JavascriptInterface
    public void web_command(String command) {
        Log.d(TAG, "web_command:" + command);
        // Bridge methods run on the WebView's JavaBridge thread, not the UI thread, so the window
        // must switch threads for UI work.
        if (webWindow != null) {
            webWindow.webCommand_WebWindow(command);
        }
    }

    /**
     * JS调用此方法要求页面恢复时重新加载
     */
    @JavascriptInterface
    public void set_resume_reload() {
        Log.d(TAG, "set_resume_reload: ");
        if (webWindow != null) {
            webWindow.setResume_Reload(true);
        }
    }

    /**
     * JS调用此方法设置Title, 这里只记录日志
     */
    @JavascriptInterface
    public void set_title(String title) {
        Log.d(TAG, "set_title: " + title);
    }

    /**
     * 供js调用:用于接受错误代码,以便统一显示错误提示
     *
     * @param httpResult
     */
    @JavascriptInterface
    public void webSource(String httpResult) {
        Log.d(TAG, "webSource: " + httpResult);
        if (TextUtils.isEmpty(httpResult)) {
            return;
        }
        try {
            // matches() needs the whole string to fit. For example, "HTTP Status 404 - Not Found"
            // matches, and the second pattern accepts only that exact phrase.
            if (httpResult.matches("HTTP Status \\d+ -[\\s\\S]*")) {
                if (webWindow == null) {
                    return;
                }
                webWindow.onWebError_WebWindow();
            } else if (httpResult.matches("Service Temporarily Unavailable")) {
                if (webWindow == null) {
                    return;
                }
                webWindow.onWebError_WebWindow();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
