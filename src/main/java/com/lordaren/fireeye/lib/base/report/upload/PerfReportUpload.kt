/*
 * Sends a performance report through the shared upload flow and turns the HTTP outcome into
 * callback calls that carry the report's dbId. ReporterUpload performs the request and hands the
 * headers, body, status code or error to dealResp. dealResp runs its checks in a fixed order:
 * transport error, HTTP 200, version header, status header, non-empty body, and finally a decoded
 * PerfResponsePkg whose result is zero. The first check that fails calls onFailure and returns, so
 * onSuccess fires only when every check passes.
 */
package com.lordaren.fireeye.lib.base.report.upload

import com.lordaren.fireeye.lib.base.FireEyeLog
import com.lordaren.fireeye.lib.base.protocol.ProtocolHelper
import com.lordaren.fireeye.lib.base.protocol.fireeye.PerfResponsePkg
import com.lordaren.fireeye.lib.base.report.IReporter
import com.lordaren.fireeye.lib.base.report.ReportData
import java.net.HttpURLConnection
import java.util.Locale

/**
 * 性能上报的数据到对应的服务.
 */
class PerfReportUpload(reqContent: ByteArray?, private val reportData: ReportData, private val callback: IReporter.ReportCallback?) :
    ReporterUpload(url, reqContent) {

    /**
     * Reads the server status header under either spelling, because ReporterUpload builds a header
     * map with case-sensitive keys; if both keys exist, the lowercase one wins. A value of "0"
     * gives true, while "1" or a missing header gives false. A non-numeric value makes toInt
     * throw, and dealResp catches that and reports it as a failure.
     */
    private fun isServerDealSuc(headers: Map<String, String>?): Boolean {
        var status: Int? = null
        if (headers != null && headers.containsKey("status")) {
            status = headers["status"]?.toInt()
        } else if (headers != null && headers.containsKey("Status")) {
            status = headers["Status"]?.toInt()
        }
        return status != null && status == 0
    }

    private fun verifyHeaders(header: Map<String, String>?): Boolean {
        if (header == null || header.isEmpty()) {
            return false
        }
        if (!header.containsKey("Fireeye-Version")) {
            FireEyeLog.e(TAG, "[verifyHeaders] Header does not contain 'FireEye-Version'")
            return false
        }
        // Only the value is compared without case, so "FireEye/2" passes and any value without
        // that word fails; the key lookup above is still case-sensitive.
        val verify = header["Fireeye-Version"]?.lowercase(Locale.ROOT)?.contains("fireeye") == true
        if (!verify) {
            FireEyeLog.e(TAG, "[verifyHeaders] header[\"FireEye-Version\"]=${header["FireEye-Version"]}")
        }
        return verify
    }

    /**
     * The failure message passed to onFailure names the first check that failed, which tells a
     * caller which stage rejected the reply.
     */
    override fun dealResp(headers: Map<String, String>?, resp: ByteArray?, statusCode: Int?, error: Throwable?) {
        if (error != null) {
            callback?.onFailure(statusCode, error = error, dataId = reportData.dbId)
            return
        }
        if (statusCode == null || statusCode != HttpURLConnection.HTTP_OK) {
            callback?.onFailure(statusCode, dataId = reportData.dbId)
            return
        }
        // Header parsing and decoding can throw, and this try turns such exceptions into onFailure
        // carrying the exception, so they do not escape into request().
        try {
            if (!verifyHeaders(headers)) {
                callback?.onFailure(statusCode, msg = "check header failed", dataId = reportData.dbId)
                return
            }
            if (!isServerDealSuc(headers)) {
                callback?.onFailure(statusCode, msg = "check Status failed", dataId = reportData.dbId)
                return
            }
            if (resp == null || resp.isEmpty()) {
                callback?.onFailure(statusCode, msg = "response body is null or empty", dataId = reportData.dbId)
                return
            }
            val respPkg = ProtocolHelper.decode2JceStruct(resp, PerfResponsePkg::class.java)
            if (respPkg == null || respPkg.result.toInt() != 0) {
                callback?.onFailure(statusCode, msg = "decode to PerfResponsePkg failed", dataId = reportData.dbId)
                return
            }
            callback?.onSuccess(dataId = reportData.dbId)
        } catch (e: Throwable) {
            FireEyeLog.e(TAG, "[dealResp] err=", e)
            callback?.onFailure(statusCode, error = e, dataId = reportData.dbId)
        }
    }

    companion object {
        private const val TAG = "PerfReportUpload"
        private const val url = "https://report.example/api/v1/perf"
    }

}
