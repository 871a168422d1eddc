/*
 * Exposes methods that page JavaScript can call on the WebView's JavaScript interface, plus a
 * helper that calls back into page script. get_dev_info gathers app, device, account, login and
 * network details into a map and returns it as a JSON string. The optional webWindow, set through
 * the secondary constructor, links the bridge to its hosting window: reload on resume, the error
 * page, commands and javascript: URLs all go through it, and each does nothing while it is null.
 * webSource is fed by running httpStatusCodeJS in the page, which sends the first h1 text back to
 * the bridge.
 */
package com.zenrevik.h5

import android.text.TextUtils
import android.webkit.JavascriptInterface
import cn.zenrevik.application.App
import cn.zenrevik.base.bean.UserInfo
import cn.zenrevik.base.util.DeviceUtils2
import cn.zenrevik.base.util.NetworkUtils
import cn.zenrevik.base.util.RuntimeFlags
import app.log.LogManager
import app.log.LogUtil
import org.json.JSONObject
import app.startup.data.CopyrightInfo
import app.user.UserServiceHolder
import app.ui.facade.AppShell
import app.vip.user.MusicChargeUtils

// JavaScript interface exposed to H5 pages
open class JsBridge() {
    /**
     * Log tag for most of the log calls below.
     */
    val TAG = "KwJavaScriptInterface"

    var webWindow: WebWindow? = null
    var state = 0
    var key: String = ""

    constructor(webWindow: WebWindow) : this() {
        this.webWindow = webWindow
    }

    var mIsNew: Boolean = true
    var repase = true
    var replay = false
    var isVipPayFinished = false

    var provider = ""
    var ringplaystate = ""
    var ringwebplayerid = ""
    var dralogishow = true
    /**
     * Read only by get_dev_info: no_back is reported only when this is true and the share provider
     * has sharing enabled.
     */
    var useH5Back = true


    @JavascriptInterface
    fun get_dev_info(): String {
        val info = HashMap<String, Any>()
        info.put("apiversion", "5")
        info.put("car_model", App.getInstance().carModel)
        info.put("dev_id", DeviceUtils2.getUniqueId())
        info.put("version", DeviceUtils2.appVersion)
        info.put("version_name", DeviceUtils2.playerName)
        info.put("source", DeviceUtils2.installFileName)
        info.put("packageName", DeviceUtils2.getPackageName())
        info.put("packageSign", DeviceUtils2.getPackageSign())
        info.put("dev_name", android.os.Build.MODEL)
        info.put("batch_pay", "1")
        info.put("isarearadio", "1")
        info.put("supportConfmgr", "1")
        info.put("ip", CopyrightInfo.clientIp)

        if (AppShell.impl.getShareProvider().isShareEnabled() && useH5Back) {
            info.put("no_back", "1")
        }
        info.put("sys_version", android.os.Build.VERSION.SDK_INT.toString())
        info.put("device_uid", DeviceUtils2.getAppUid())
        info.put("total_mem", "" + DeviceUtils2.totalMemory)
        info.put("cache_enabled", "false")

        val userinfo = UserServiceHolder.getInstance().getUserInfo()

        // The username is blanked when empty or when vipLevel is 0, so a user "Ann" with vipLevel
        // 0 is sent as "".
        var uname = userinfo.userName
        if (TextUtils.isEmpty(uname) || UserServiceHolder.getInstance().vipLevel == 0) {
            uname = ""
        }
        // Double quotes get a backslash before going into the map, so a"b is stored as a\"b, and
        // JSONObject escapes that value again when it serializes.
        info.put("uname", uname!!.replace("\"", "\\\""))
        info.put("uid", "" + userinfo.uid)
        val judgeContactKey = "isAllowContacts"
        info.put(judgeContactKey, "0")
        // Without a temporary user the page receives temporary_uid "-1" and an empty
        // temporary_sid.
        var uid = -1
        var sid = ""
        val temporaryUser = MusicChargeUtils.getTemporaryUser()
        if (temporaryUser != null) {
            uid = temporaryUser.uid
            sid = temporaryUser.sessionId
        }
        info.put("temporary_uid", "" + uid)
        info.put("temporary_sid", sid)
        info.put("sid", userinfo.sessionId)
        // A null loginType keeps "0" and "". A kw login maps to "1", and every other type maps to
        // "3", with qq, sina or unknown as the display name.
        var logintype = "0"
        var logintype_show = ""
        if (userinfo.loginType != null) {
            if (userinfo.loginType == UserInfo.LOGIN_TYPE_KW) {
                logintype = "1"
                logintype_show = "kw"
            } else if (userinfo.loginType == UserInfo.TYPE_QQ) {
                logintype = "3"
                logintype_show = "qq"
            } else if (userinfo.loginType == UserInfo.LOGIN_TYPE_SINA) {
                logintype = "3"
                logintype_show = "sina"
            } else {
                logintype = "3"
                logintype_show = "unknown"
            }
        }
        info.put("logintype", logintype)
        info.put("logintype_show", logintype_show)

        // netstatus is "0" with no network, "2" on Wi-Fi and "1" on any other connection.
        var netWorkStatus = "0"
        if (NetworkUtils.isNetworkAvailable()) {
            if (NetworkUtils.isWifi()) {
                netWorkStatus = "2"
            } else {
                netWorkStatus = "1"
            }
        }
        info.put("netstatus", netWorkStatus)
        info.put("isnewuser", "1")
        info.put("hasclosebutton", "1")

        info.put("jumpSetAualityView", "1")

        val vinCode = DeviceUtils2.getVinCode()
        // TextUtils.isEmpty also covers null, so both a null and an empty VIN are sent as
        // "UNKNOWN".
        info.put("vinCode", vinCode.takeIf { !TextUtils.isEmpty(it) } ?: "UNKNOWN")
        info.put("skinType", "" + DeviceUtils2.skinDeepMode)
        info.put("hidePopupMask", RuntimeFlags.hostOverride)
        info.put("enableRoundedCorners", RuntimeFlags.sdkVersionOverride)

        var r = "{}"
        // If building the JSONObject throws, the page receives "{}" rather than a partial object.
        try {
            r = JSONObject(info).toString()
        } catch (e: Exception) {
        }
        return r
    }

    /**
     * Sets mIsNew and repase back to true and nothing else.
     */
    open fun Releace() {
        mIsNew = true
        repase = true
    }

    @JavascriptInterface
    open fun jsCallNative(json: String) {
        // The payload is only logged, at error level, and nothing else happens.
        LogManager.error(TAG, "jsCallNative: $json")
    }

    /**
     * Builds a javascript: URL. For scriptName f, data null gives javascript:f(), "" gives
     * javascript:f(''), and "it's" gives javascript:f('it&#39;s'), so a single quote cannot end
     * the string literal.
     */
    open fun nativeCallJavascript(scriptName: String, data: String?) {
        if (scriptName.isEmpty()) {
            return
        }
        try {

            val sb = StringBuilder()
            sb.append("javascript:")
            sb.append(scriptName)
            val p: String
            if (data == null) {
                p = "()"
            } else {
                if (data.isEmpty()) {
                    p = "('')"
                } else {
                    p = "('" + data.replace("'", "&#39;") + "')"
                }
            }
            LogManager.error("TAg", "nativeCallJavascript scriptName:$scriptName ,$p")
            // Nothing loads when there is no window or the window has no WebView.
            webWindow?.getWebView()?.loadUrl(sb.toString() + p)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @JavascriptInterface
    fun set_resume_reload() {
        LogUtil.logInfo(TAG, "set_resume_reload: ")
        webWindow?.reloadOnResume(true)
    }

    @JavascriptInterface
    fun set_title(title: String) {
        // The title is only logged.
        LogUtil.logInfo(TAG, "set_title: $title")
    }

    @JavascriptInterface
    fun webSource(text: String) {
        LogManager.debug(TAG, "webSource: $text")
        if (text.isBlank()) return

        try {
            // 使用正则表达式检测是否包含错误信息
            val hasError = text.contains(Regex("HTTP Status \\d+ -[\\s\\S]*")) ||
                    text.contains(Regex("Service Temporarily Unavailable"))

            // Text such as "HTTP Status 404 - Not Found" matches. The trailing [\s\S]* can match
            // nothing, so "HTTP Status", digits, a space and a hyphen are enough.
            if (hasError) {
                // 切换到错误页面
                webWindow?.showError()
            }
        } catch (e: Exception) {
            // Errors are logged and swallowed, so the page never sees an exception from this call.
            LogManager.errorWithThrowable(TAG, " m:webSource ", e)
        }
    }

    companion object {
        /**
         * Reads the innerHTML of the page's first h1 and passes it to webSource. The script's own
         * try/catch ignores pages with no h1 and pages where the interface name is missing.
         */
        val httpStatusCodeJS =
            "javascript:try{window.KuwoInterface.webSource(document.getElementsByTagName('h1')[0].innerHTML);}catch(e){}"
    }

    @JavascriptInterface
    fun web_command(cmd: String) {
        LogManager.debug(TAG, "web_command:$cmd");
        // The command string goes to the window unchanged.
        webWindow?.runCommand(cmd)
    }


}
