/*
 * Builds a signed GET request that reports a device-info map to the configured host, sends it and
 * hands the parsed ScoreResult to the listener in the config. report calls initUrl, which asks
 * getURLParam for the query string. That step turns the map into a ScoreRequest serialised as
 * JSON, adds fixed parameters and a timestamp, then appends an MD5 sign over everything before it.
 * If the server answers with the timestamp error codes and its own time, report runs once more
 * with that time; any exception instead gives the listener a null result.
 */
package com.tencent.qqmusic.geekbench.report

import com.tencent.qqmusic.geekbench.bean.ScoreRequest
import com.tencent.qqmusic.geekbench.bean.ScoreResult
import com.tencent.qqmusic.geekbench.tools.GeekbenchLog
import com.tencent.qqmusic.geekbench.tools.GeekbenchUtils
import com.tencent.qqmusic.geekbench.tools.InitConfig

import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLDecoder
import java.net.URLEncoder
import java.nio.charset.StandardCharsets
import java.security.MessageDigest
import java.util.HashMap

internal class RequestManager {
    private val TIME_ERROR = 10203
    private val TIME_SUB_ERROR = 1200
    private val TAG = "RequestManager"

    /**
     * Returns the digest as lowercase hex with two digits per byte, so always 32 characters; a
     * Byte formatted with %02x prints as unsigned, so -1 becomes ff.
     */
    private fun generateMD5Hash(input: String): String {
        val digest = MessageDigest.getInstance("MD5")
        val hashBytes = digest.digest(input.toByteArray(StandardCharsets.UTF_8))
        return hashBytes.joinToString("") { "%02x".format(it) }.apply {
            GeekbenchLog.i(TAG, "result = $this")
        }
    }


    /**
     * The order of parameters matters because the sign is taken over the string as built so far:
     * app_id goes first without a leading '&', and sign must stay last. getValue throws when
     * KEY_DEVICE_ID is absent, which report turns into a null result.
     */
    private fun getURLParam(deviceInfo: HashMap<String, String>, config: InitConfig, ts: Long): String {
        val params = StringBuilder()
        params.append(getParamStr("app_id", config.appid, false))
        val scoreRequest = initScoreRequest(deviceInfo)
        val deviceInfoStr = GeekbenchUtils.gson.toJson(scoreRequest)
        params.append(getParamStr("deviceInfo", deviceInfoStr))
        params.append(getParamStr("device_id", deviceInfo.getValue("KEY_DEVICE_ID")))
        val meshDevopsString = config.meshDevops
        if (!meshDevopsString.isNullOrEmpty()) {
            params.append(getParamStr("mesh_devops", meshDevopsString))
        }
        params.append(getParamStr("opi_cmd", "fcg_music_report_iot_device_info.fcg"))
        params.append(getParamStr("sign_version", "v2"))
        // ts is in milliseconds and the server gets seconds, e.g. 5000 becomes 5; zero or negative
        // means the local clock is used.
        val timestamp: Long = if (ts <= 0) {
            System.currentTimeMillis() / 1000
        } else {
            ts / 1000
        }
        params.append(getParamStr("timestamp", "${timestamp}"))
        // The sign covers every parameter so far plus the app key
        val signStr = "${URLDecoder.decode(params.toString(), "UTF-8")}_${config.appkey}"
        val sign = generateMD5Hash(signStr)
        params.append(getParamStr("sign", sign))
        return params.toString()
    }

    /**
     * A missing numeric key becomes -1 (-1F for density); a present but non-numeric value throws
     * NumberFormatException, which report catches.
     */
    private fun initScoreRequest(deviceInfo: HashMap<String, String>): ScoreRequest {
        return ScoreRequest(
            deviceInfo["KEY_DEVICE_ID"],
            deviceInfo["KEY_OS_TYPE"]?.toInt() ?: -1,
            deviceInfo["KEY_CHANNEL_ID"],
            deviceInfo["KEY_ANDROID_VERSION"],
            deviceInfo["KEY_ANDROID_ROM"],
            deviceInfo["KEY_BUILD_HARDWARE"],
            deviceInfo["KEY_BUILD_PRODUCT"],
            deviceInfo["KEY_BUILD_DEVICE"],
            deviceInfo["KEY_BUILD_BOARD"],
            deviceInfo["KEY_BUILD_MANUFACTURER"],
            deviceInfo["KEY_BUILD_MODEL"],
            deviceInfo["KEY_SUPPORT_64"]?.toInt() ?: -1,
            deviceInfo["KEY_CPU_BRAND"],
            deviceInfo["KEY_CPU_MODEL"],
            deviceInfo["KEY_CPU_CORE_COUNT"]?.toInt() ?: -1,
            deviceInfo["KEY_CPU_FREQUENCY"]?.toInt() ?: -1,
            deviceInfo["KEY_MAX_RAM"]?.toInt() ?: -1,
            deviceInfo["KEY_AVA_RAM"]?.toInt() ?: -1,
            deviceInfo["KEY_HAS_WEBVIEW"]?.toInt() ?: -1,
            deviceInfo["KEY_SCREEN_DENSITY"]?.toFloat() ?: -1F,
            deviceInfo["KEY_SCREEN_RATE"]?.toInt() ?: -1,
            buildBrand = deviceInfo["KEY_BUILD_BRAND"]
        )
    }

    /**
     * For example, name a with value x y gives &a=x+y; needAnd false drops the '&' for the first
     * parameter.
     */
    private fun getParamStr(name: String, value: String, needAnd: Boolean = true): String {
        return "${if (needAnd) "&" else ""}$name=${URLEncoder.encode(value, "UTF-8")}"
    }

    private fun initUrl(deviceInfo: HashMap<String, String>, config: InitConfig, ts: Long): String {
        var url = "https://${config.reqHost}/${config.reqPath}?"
        val params = getURLParam(deviceInfo, config, ts)
        url += params
        return url
    }

    fun report(
        result: HashMap<String, String>,
        config: InitConfig,
        it: Long = -1L
    ) {
        try {
            val url = URL(initUrl(result, config, it))
            val connection = url.openConnection() as HttpURLConnection
            GeekbenchLog.i(TAG, "url = ${connection.url}")
            connection.apply {
                requestMethod = "GET"
            }
            // Reading responseCode sends the request; for an error status, inputStream throws and
            // the catch below reports null.
            val responseCode = connection.responseCode
            GeekbenchLog.i(TAG, "Response Code: $responseCode")
            val reader = BufferedReader(InputStreamReader(connection.inputStream))
            val response = StringBuffer()
            var line: String?
            while (reader.readLine().also { line = it } != null) {
                response.append(line)
            }
            reader.close()
            GeekbenchLog.i(TAG, response.toString())
            connection.disconnect()
            val scoreResult: ScoreResult = GeekbenchUtils.gson.fromJson(response.toString(), ScoreResult::class.java)
            // Timestamp rejected by the server: retry once with the server's time
            if (scoreResult.ret == TIME_ERROR && scoreResult.sub_ret == TIME_SUB_ERROR && it <= 0 && scoreResult.ts > 0) {
                report(result, config, scoreResult.ts)
                return
            }
            config.resultListener.onResult(scoreResult, result)
        } catch (e: Exception) {
            config.resultListener.onResult(null, result)
            GeekbenchLog.e(TAG, e)
        }
    }
}
