package com.zenrevik.h5

import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface
import app.log.LogManager
import app.userinfo.UserInfoHelper
import org.json.JSONObject

/**
 * The script bridge of the pay and H5 pages: on top of the device info of JsBridge it takes the
 * page's actions (loading state, pages to open, payment done) and tells the page about login,
 * VIP and skin changes.
 */
open class JsBridge2 : JsBridge {

    private var configEvent: ConfigEvent? = null
    private var loadObserver: LoadObserver? = null
    private var jsCallback: JsCallback? = null
    private var psrc: String? = null
    private var loginCallBack = "loginsuccess"
    private val mainHandler = Handler(Looper.getMainLooper())

    constructor(webWindow: WebWindow) : super(webWindow)

    /**
     * A bridge for a page that hosts it directly; its web view and error page come from the host.
     */
    constructor(configEvent: ConfigEvent) : super() {
        this.configEvent = configEvent
        this.webWindow = HostWindow(configEvent)
    }

    private inner class HostWindow(private val host: ConfigEvent) : WebWindow {
        override fun getWebView(): KwWebView? = host.getHostWebView()

        override fun getRouteClass(): Class<*>? = host.getPageClass()

        override fun onNavigate(sourceUrl: String?, targetUrl: String?, isRedirect: Boolean) {
            host.openUrl(targetUrl, null, false)
        }

        override fun onRouteChanged(routeChanged: Boolean) {
            LogManager.debug(TAG, "onRouteChanged: $routeChanged")
        }

        override fun onSmsSent(number: String?) {
            LogManager.debug(TAG, "onSmsSent")
        }

        override fun showError() {
            loadObserver?.onLoadError()
        }
    }

    fun setPsrc(psrc: String?) {
        this.psrc = psrc
    }

    fun getPsrc(): String? = psrc

    fun setLoadObserver(observer: LoadObserver?) {
        this.loadObserver = observer
    }

    fun setOnJsCallback(callback: JsCallback?) {
        this.jsCallback = callback
    }

    @JavascriptInterface
    override fun jsCallNative(json: String) {
        LogManager.debug(TAG, "jsCallNative: $json")
        val obj = try {
            JSONObject(json)
        } catch (e: Exception) {
            LogManager.error(TAG, "jsCallNative bad json: $json")
            return
        }
        mainHandler.post { handleAction(obj) }
    }

    private fun handleAction(obj: JSONObject) {
        val action = obj.optString("action")
        val callback = obj.optString("callback")
        when (action) {
            "control_get_deviceinfo" -> nativeCallJavascript("feedback_ardeviceinfo", get_dev_info())
            "control_login" -> if (callback.isNotEmpty()) loginCallBack = callback
            "pay_getuesrinfo" -> if (callback.isNotEmpty()) nativeCallJavascript(callback, get_dev_info())
            "is_compatible_client_pay" -> if (callback.isNotEmpty()) nativeCallJavascript(callback, "1")
            "pay_finished" -> {
                isVipPayFinished = true
                UserInfoHelper.refreshUserInfo()
            }
            "start_load_dialog" -> loadObserver?.showLoad(action)
            "cancel_load_dialog" -> loadObserver?.cancelLoad(action)
            "control_inapp_url" -> configEvent?.openUrl(
                obj.optString("url"), obj.optString("title"), obj.optBoolean("showQuestions")
            )
        }
        jsCallback?.onJsEvent(action)
        jsCallback?.onJsAction(obj)
    }

    /**
     * The VIP state changed: "1" loaded, "2" failed, "0" logged out.
     */
    fun refreshVipInfo(state: String) {
        nativeCallJavascript("refreshVipInfo", state)
    }

    /**
     * The session id changed; the page reads the device info again.
     */
    fun notifySidUpdate() {
        nativeCallJavascript(LOGIN_UPDATE_CALLBACK, get_dev_info())
    }

    /**
     * Login result for the page: "1" logged in, "0" not logged in, "2" login dialog closed.
     */
    fun refreshWebLoginMsg(result: String) {
        nativeCallJavascript(loginCallBack, result)
        nativeCallJavascript(LOGIN_UPDATE_CALLBACK, get_dev_info())
    }

    fun refreshWebLoginMsg(isNew: Boolean, result: String) {
        mIsNew = isNew
        refreshWebLoginMsg(result)
    }

    fun notifyH5Logout() {
        nativeCallJavascript("userLogout", "")
        nativeCallJavascript(LOGIN_UPDATE_CALLBACK, get_dev_info())
    }

    fun refreshWebDeepMode(deepType: Int) {
        val json = JSONObject()
        json.put("skinType", "$deepType")
        nativeCallJavascript(DEEP_MODE_CALLBACK, json.toString())
    }

    override fun Releace() {
        mainHandler.removeCallbacksAndMessages(null)
        super.Releace()
    }

    companion object {
        private const val TAG = "JsBridge2"
        private const val LOGIN_UPDATE_CALLBACK = "updateDevInfo"
        private const val DEEP_MODE_CALLBACK = "getNightMode"
    }
}
