/*
 * Asks a media API for a playable URL for one music source and turns the JSON reply into a result.
 * getUrl builds a query from the native request string and fixed extra parameters, encodes it, and
 * sends it under the scheme chosen when the request was built. parseResponse reads RESULT and URL
 * from the reply. It rewrites the URL to HTTPS when that setting is on at parse time.
 */
package app.sylalia

import android.os.Handler
import app.http2.BaseHttpRequest
import app.http3.HttpUtil
import app.ixravio.Callback
import app.log.LogManager
import app.bean.GenericResult
import sylalia.SylaLiaTask
import cn.zenrevik.base.util.AppConfig
import cn.zenrevik.base.util.NativeRequestBuilder
import cn.zenrevik.base.util.StringUtils
import cn.zenrevik.base.utils.KpkUtil
import org.json.JSONObject

class SylaLiaRequest(
    handler: Handler,
    private val requestParam: SylaLiaTask.RequestParam,
    listener: Callback<String?>
) : BaseHttpRequest<String?>(handler, null, listener) {
    private val scheme: String

    init {
        // The scheme is read once here. Parsing reads the HTTPS setting again, so the two checks
        // can see different values if the setting changes in between.
        scheme = if (AppConfig.isHttpsEnabled()) "https" else "http"
    }

    private fun buildRequestUrl(): String {
        val encryptParams = NativeRequestBuilder.buildRequest(requestParam.music.source)
        val params = "http://$encryptParams&format=flac&from=HIFIBOX&encver=1.0&ver=&cid=&sn=123456789"
        return params
    }

    override fun getUrl(): String {
        val params = buildRequestUrl()
        logError("request 请求2496防盗链 params: $params")
        // The whole parameter string goes into the single q value.
        val encodeUrl = KpkUtil.encodeParams(params)
        return "$scheme://media-api.example/2496test2?q=$encodeUrl"
    }

    override fun parseResponse(data: ByteArray): GenericResult<String?> {
        val response = StringUtils.bytesToUtf8String(data)
        try {
            val json = JSONObject(response)
            // Success needs RESULT to be exactly SUCCESS and a non-empty URL. Anything else falls
            // through to code 1003.
            if ("SUCCESS" == json.optString("RESULT")) {
                val url = json.optString("URL")
                if (!url.isNullOrEmpty()) {
                    val d = GenericResult<String?>()
                    if (AppConfig.isHttpsEnabled()) {
                        d.setData(HttpUtil.toHttps(url))
                    } else {
                        d.setData(url)
                    }
                    return d
                }
            }
            logError("error data: $response")
            val d = GenericResult<String?>()
            d.setCode(1003)
            d.setMessage("服务器返回数据异常")
            return d
        } catch (e: Exception) {
            logError("parse error data: $response, e: ${e.message}")
            val d = GenericResult<String?>()
            d.setCode(3102)
            d.setMessage("解析异常")
            return d
        }
    }

    private fun logError(msg: String) {
        LogManager.info("VinylSylaLia", "playProcess -> $msg")
    }
}
