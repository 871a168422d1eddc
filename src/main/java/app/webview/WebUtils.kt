/*
 * Helpers for WebView pages: a reflective app cache toggle, URL rewriting and login cookie sync.
 * syncLoginCookies puts stored login and device values into a map, and setCookies turns that map
 * into JSON. setCookiesFromJson then writes each non-empty pair as a cookie for a dotted domain
 * and flushes the cookie store on the thread pool. Failures in reflection, JSON building, flushing
 * and the sync are printed rather than thrown.
 */
package app.webview

import android.text.TextUtils
import android.webkit.WebSettings
import app.config2.PreferenceStore
import app.log.LogManager
import privacy.PrivacyUrlBuilder
import app.util.UnitValue
import app.vip.user.MusicChargeUtils
import cn.zenrevik.base.thread.KwThreadPool
import cn.zenrevik.base.util.BaseDisplayUtils
import cn.zenrevik.base.util.DeviceUtils2
import cn.zenrevik.base.util.UrlEncoder
import com.zenrevik.h5.KwWebView
import com.zenrevik.h5.WebCookieManager
import com.zenrevik.h5.util.PrivacyType
import java.lang.reflect.Method
import org.json.JSONObject

object WebUtils {

    private const val MODE_ONE = 1
    private const val MODE_TWO = 2

    @JvmStatic
    fun applyAppCacheSetting(settings: WebSettings?, set: Boolean) {
        settings ?: return
        try {
            // Looked up by reflection: if WebSettings has no such method, the exception lands in
            // the catch below and the setting is simply skipped.
            val setAppCacheEnabled: Method = Class.forName("android.webkit.WebSettings")
                .getDeclaredMethod("setAppCacheEnabled", Boolean::class.javaPrimitiveType)
            setAppCacheEnabled.isAccessible = true
            setAppCacheEnabled.invoke(settings, set)
            LogManager.info("WebUtils", "[handleWebSettings_setAppCacheEnabled] invoke")
        } catch (e: Throwable) {
            e.printStackTrace()
            LogManager.info("WebUtils", "[handleWebSettings_setAppCacheEnabled] e:${UnitValue.INSTANCE}")
        }
    }

    private fun flushCookies(cookieManager: WebCookieManager) {
        try {
            cookieManager.flushCookies()
        } catch (th: Throwable) {
            th.printStackTrace()
            LogManager.info("WebUtils", "cookieManager.flush() e :${UnitValue.INSTANCE}")
        }
    }

    /**
     * Null or empty URLs, and URLs that already contain "kwflag" or a '#', come back unchanged.
     * With a query, the flag goes first, so "h/p?x=1" becomes "h/p?kwflag=V&x=1". A URL ending in
     * '?' or '&' gets "kwflag=V" appended. A URL with no '?', or with '?' only at index 0, gets
     * "?kwflag=V".
     */
    fun appendKwFlag(url: String?): String? {
        var url = url
        if (url != null && url.isNotEmpty() && !url.contains("kwflag") && !url.contains("#")) {
            val sb = StringBuilder(url)
            if (url.indexOf('?') > 0) {
                if (url.endsWith("&") || url.endsWith("?")) {
                    sb.append("kwflag=${buildFlagValue()}")
                    url = sb.toString()
                } else {
                    sb.insert(url.indexOf('?') + 1, "kwflag=${buildFlagValue()}&")
                    url = sb.toString()
                }
            } else {
                sb.append("?kwflag=${buildFlagValue()}")
                url = sb.toString()
            }
        }
        return url
    }

    fun appendQueryParam(url: String, src: String): String {
        // The whole src is encoded as one piece. So "a" and "a?" both give "a?E", and "a?b=1"
        // gives "a?b=1&E".
        val encoded = UrlEncoder.encode(src)
        return when {
            url.contains("?") -> {
                if (url.endsWith("?")) {
                    "$url$encoded"
                } else {
                    "$url&$encoded"
                }
            }
            else -> "$url?$encoded"
        }
    }

    /**
     * 同步登录信息到 Cookie，使 WebView 加载的 H5 页面能识别用户身份
     */
    fun syncLoginCookies(webView: KwWebView?, fullUrl: String?) {
        try {
            val url = fullUrl ?: return
            // Only URLs containing one of two domain substrings get cookies. For any other URL,
            // the method returns before reading preferences.
            if (!url.contains("corp-intranet.example") && !url.contains("player-web.example")) return
            // A missing login value defaults to "0".
            val uid = PreferenceStore.getString("", "login_uid", "0")
            val sid = PreferenceStore.getString("", "login_sid", "0")

            val params = HashMap<Any, Any>()
            params["uid"] = uid
            params["sid"] = sid
            params["apiversion"] = 5
            params["device_uid"] = BaseDisplayUtils.getAppUid()
            params["dev_id"] = DeviceUtils2.getUniqueId()
            params["source"] = BaseDisplayUtils.installFileName
            params["version_name"] = BaseDisplayUtils.playerName
            val userInfo = MusicChargeUtils.getTemporaryUser()
            // Without a temporary user, vuid becomes "-1" and vsid is empty; setCookiesFromJson
            // later drops the empty vsid.
            val vuid = userInfo?.authState ?: -1
            val vsid = userInfo?.sessionId ?: ""
            params["vuid"] = "" + vuid
            params["vsid"] = vsid
            val vinCode = BaseDisplayUtils.getVinCode()
            params["vinCode"] = if (TextUtils.isEmpty(vinCode)) "UNKNOWN" else vinCode
            params["apiversion"] = "5"

            // The leading dot lets the cookies apply to subdomains of the chosen domain.
            var domain = if (url.contains("corp-intranet.example")) ".corp-intranet.example" else ".player-web.example"
            setCookies(webView, domain, params)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun setCookies(webView: KwWebView?, url: String, map: HashMap<Any, Any>) {
        // Does nothing if the domain or the map is empty, or if there is no web view.
        if (!TextUtils.isEmpty(url) && map.isNotEmpty() && webView != null) {
            var json: JSONObject? = null
            try {
                json = JSONObject(map as Map<*, *>)
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
            if (json != null) {
                setCookiesFromJson(webView, url, json)
            }
        }
    }

    fun setCookiesFromJson(webView: KwWebView, url: String, json: JSONObject) {
        if (!TextUtils.isEmpty(url) && json.length() != 0) {
            val cookieManager = WebCookieManager
            // Cookies are enabled globally, and for third parties on this web view, before any are
            // written.
            cookieManager.setAcceptCookies(true)
            cookieManager.setAcceptThirdPartyCookies2(webView, true)
            val it = json.keys()
            while (it.hasNext()) {
                val key = it.next()
                val value = json.optString(key)
                // Pairs with an empty key or an empty value produce no cookie.
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    cookieManager.setCookie2(
                        url,
                        "$key=${json.optString(key)}"
                    )
                }
            }
            // The flush is queued on the thread pool after all cookies are set, so the caller does
            // not wait for it.
            KwThreadPool.post { flushCookies(cookieManager) }
        }
    }

    @JvmStatic
    fun getPrivacyText(type: PrivacyType, flag: Boolean): String {
        return PrivacyUrlBuilder.buildUrl(type, flag)
    }

    /**
     * Made of the app uid, an underscore and the current epoch milliseconds, so each call gives a
     * new value.
     */
    fun buildFlagValue() : String {
        return BaseDisplayUtils.getAppUid() + "_" + System.currentTimeMillis()
    }
}
