/*
 * Sends a UV report through the shared upload flow and reads the server's reply as a ResponsePkg
 * that may carry an RqdStrategy. Unlike the performance upload, it checks no headers. After the
 * transport error, HTTP 200 and non-empty body checks, it decodes the package, requires a zero
 * result and then branches on cmd. One command value means the package buffer holds a strategy,
 * which is decoded and passed to onSuccess. Any other command counts as success with no strategy.
 */
package com.lordaren.fireeye.lib.base.report.upload

import com.lordaren.fireeye.lib.base.FireEyeLog
import com.lordaren.fireeye.lib.base.protocol.ProtocolHelper
import com.lordaren.fireeye.lib.base.protocol.fireeye.ResponsePkg
import com.lordaren.fireeye.lib.base.protocol.fireeye.RqdStrategy
import com.lordaren.fireeye.lib.base.report.uv.IUVReportCallback
import java.net.HttpURLConnection

/**
 * 解析状态,解析状态指令.
 */
class PerfUVReportUpload(reqContent: ByteArray?, private val callback: IUVReportCallback?) :
        ReporterUpload(url, reqContent) {

    override fun dealResp(headers: Map<String, String>?, resp: ByteArray?, statusCode: Int?, error: Throwable?) {
        if (error != null) {
            callback?.onFailure(statusCode, error = error)
            return
        }
        if (statusCode == null || statusCode != HttpURLConnection.HTTP_OK) {
            callback?.onFailure(statusCode)
            return
        }
        if (resp == null || resp.isEmpty()) {
            callback?.onFailure(statusCode, msg = "response body is null or empty")
            return
        }
        try {
            val respPkg = ProtocolHelper.decode2JceStruct(resp, ResponsePkg::class.java)
            if (respPkg == null || respPkg.result.toInt() != 0) {
                callback?.onFailure(statusCode, msg = "decode to ResponsePkg failed")
                return
            }
            when (respPkg.cmd) {
                // the response carries a strategy in sBuffer
                511 -> {
                    // A missing buffer under this command is reported as a failure, so a null
                    // strategy in onSuccess only ever comes from the other commands.
                    if (respPkg.sBuffer == null) {
                        callback?.onFailure(statusCode, msg = "sBuffer is null")
                        return
                    }
                    val uvReportStrategy = ProtocolHelper.decode2JceStruct(respPkg.sBuffer, RqdStrategy::class.java)
                    if (uvReportStrategy == null) {
                        callback?.onFailure(statusCode, msg = "decode to RqdStrategy failed")
                        return
                    }
                    callback?.onSuccess(uvReportStrategy)
                }
                else -> {
                    callback?.onSuccess(uvReportStrategy = null)
                }
            }

        } catch (e: Throwable) {
            // Decoding errors from either decode2JceStruct call end up here and are reported along
            // with the exception.
            FireEyeLog.e(TAG, "[dealResp] err=", e)
            callback?.onFailure(statusCode, error = e)
        }
    }

    companion object {
        private const val TAG = "PerfUVReportUpload"
        private const val url = "https://report.example/api/v1/crash"
    }
}
