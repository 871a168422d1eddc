/*
 * Prepares each request that passes through this interceptor before passing it on down the chain.
 * It first stores the request config's session proxy in the per-thread slot that
 * ThreadProxySelector reads. It then builds a comma-separated "Cookies" header of device, app and
 * login fields, replaces the User-Agent, Accept and Connection headers, and adds the config's
 * extra headers. The login uid and sid come from in-memory user info in the main process and from
 * multi-process preferences in other processes. Header names and most field values pass through
 * sanitizeHeader before use.
 */
package cn.zenrevik.base.http.ok

import android.os.Build
import app.basicmode.BasicModeStore
import cn.zenrevik.application.App
import cn.zenrevik.base.util.AppConfig
import cn.zenrevik.base.util.BaseDisplayUtils
import cn.zenrevik.base.util.DeviceUtils2
import cn.zenrevik.base.util.NetworkUtils
import cn.zenrevik.base.util.StringUtils
import app.http4.getRequestConfig
import app.log.LogManager
import app.prefs.MultiProcessPrefs
import net.jalvovia.Interceptor
import net.jalvovia.HttpResponse
import net.jalvovia.Request
import app.evronia.Q36Provider
import app.userinfo.UserInfoHelper
import java.io.IOException

class RequestHeaderInterceptor : Interceptor {
    
    private fun addHeader(builder: Request.Builder, name: String, value: String) {
        val safeName = sanitizeHeader(name, "name")
        val safeValue = sanitizeHeader(value, "value")
        builder.header(safeName, safeValue)
    }
    
    /**
     * A name is rejected if any character falls outside codes 33..126, so spaces and control
     * characters count. A value may also contain space (32) and tab (9). At the first rejected
     * character the whole string is URL-encoded as UTF-8; otherwise it is returned unchanged. For
     * example, "a b" is encoded as a name but kept as a value. Any other type string skips every
     * check, and a Throwable falls back to the original string.
     */
    private fun sanitizeHeader(value: String, type: String): String {
        try {
            for (i in value.indices) {
                val c = value[i]
                when (type) {
                    "name" -> {
                        if (c.code < 33 || c.code >= 127) {
                            LogManager.info("RequestHeadInterceptor", "safeHeader: $type char $c invalid of $value")
                            return StringUtils.encodeUrl(value, "utf-8")
                        }
                    }
                    "value" -> {
                        if (c.code != 9) {
                            if (c.code < 32 || c.code >= 127) {
                                LogManager.info("RequestHeadInterceptor", "safeHeader: $type char $c invalid of $value")
                                return StringUtils.encodeUrl(value, "utf-8")
                            }
                        }
                    }
                }
            }
        } catch (t: Throwable) {
            LogManager.errorWithThrowable("RequestHeadInterceptor", "safeHeader: Exception occurred while encoding $type", t)
        }
        return value
    }
    
    private fun sanitizeValue(value: String): String {
        return sanitizeHeader(value, "value")
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): HttpResponse {
        var request = chain.request()
        val tag = request.getRequestConfig()
        val proxy = tag?.sessionProxy
        // A null proxy is stored as well, replacing whatever an earlier request left on this
        // thread.
        ThreadProxySelector.setThreadProxy(proxy)
        val strCookie = StringBuilder()
        var sid: String
        var uid: String

        if (App.getInstance().isMainProcess()) {
            val userInfo = UserInfoHelper.getUserInfo()
            if (userInfo != null) {
                uid = userInfo.uid.toString()
                sid = userInfo.sid ?: ""
            } else {
                uid = ""
                sid = ""
            }
        } else {
            uid = MultiProcessPrefs.getStringValue("", "login_uid", "")
            sid = MultiProcessPrefs.getStringValue("", "login_sid", "")
        }

        // An existing "Cookies" header is kept at the front, followed by a comma, so the fields
        // below are appended after it.
        val oldhCookie = request.header("Cookies")
        if (!oldhCookie.isNullOrEmpty()) {
            strCookie.append(oldhCookie).append(",")
        }

        strCookie.append("user=").append(sanitizeValue(DeviceUtils2.getUniqueId()))
        strCookie.append(",ct=").append(BaseDisplayUtils.getPlatformVersion())
        
        try {
            val verName = DeviceUtils2.versionName
            // Dots are stripped and the rest is read as a number, so "9.1.0" becomes 910. The
            // receiver ",cv=" is appended before toLong runs, so a non-numeric version such as
            // "1.0-beta" leaves ",cv=" with no value.
            val noDotString = verName.replace("\\.".toRegex(), "")
            strCookie.append(",cv=").append(noDotString.toLong())
        } catch (ignored: Throwable) {
            // ignore exception
        }
        
        strCookie.append(",chid=").append(sanitizeValue(DeviceUtils2.carInstallSource))
        strCookie.append(",os_ver=").append(Build.VERSION.SDK_INT)
        strCookie.append(",QIMEI36=").append(sanitizeValue(Q36Provider.getQ36()))
        // The uid and sid are appended without sanitizing, unlike the device fields around them.
        strCookie.append(",loginUid=").append(uid)
        strCookie.append(",loginSid=").append(sid)
        strCookie.append(",tmeAppID=").append(AppConfig.getKwCarName())
        strCookie.append(",nettype=").append(sanitizeValue(NetworkUtils.getNetworkTypeName()))

        // appUid is only sent when basic mode is off.
        if (!BasicModeStore.getBasicMode()) {
            strCookie.append(",appUid=").append(sanitizeValue(DeviceUtils2.getAppUid()))
        }

        strCookie.append(",rom=").append(sanitizeValue("${Build.MANUFACTURER}/${Build.MODEL}/${Build.DEVICE}"))
        
        val strCookieValue = strCookie.toString()
        val builder = request.newBuilder()
        
        // The old "Cookies" value was already folded into strCookieValue, so replacing the header
        // does not lose it.
        builder.header("Cookies", strCookieValue)
        // Removing the header before adding it leaves exactly one User-Agent entry.
        builder.removeHeader("User-Agent").addHeader("User-Agent", userAgent)
        builder.header("Accept", "*/*")
        builder.header("Connection", "Close")
        
        val currentTag = request.getRequestConfig()
        var headers: Map<String, String>? = null
        
        if (currentTag != null) {
            headers = currentTag.headers
        }
        
        // Config headers are applied after the fixed ones, and each name and value is sanitized
        // first.
        if (headers != null) {
            for ((key, value) in headers.entries) {
                addHeader(builder, key, value)
            }
        }
        
        builder.url(request.url)
        request = builder.build()
        
        return chain.proceed(request)
    }
}
