package com.lordaren.fireeye.lib.base.cosupload

import com.lordaren.fireeye.lib.base.FireEyeLog
import com.lordaren.fireeye.lib.base.Global
import com.lordaren.fireeye.lib.base.report.ReportMachine
import java.io.File
import java.io.FileInputStream
import java.net.HttpURLConnection
import java.net.URL

/**
 * Uploads a big file that belongs to a report (heap dumps, OOM archives) to the file store, on the
 * reporter thread. The report's uuid ties the file to its report.
 */
object CosUpload {
    private const val TAG = "CosUpload"
    private const val UPLOAD_URL = "https://report.example/api/v1/file"
    private const val TIMEOUT = 60000

    @Volatile
    var enabled = true

    interface UploadListener {
        fun onResponse(response: UploadResponse)
    }

    data class UploadResponse(val isSuccess: Boolean, val code: Int, val msg: String?)

    fun upload(file: File, bizDomain: BizDomain, uuid: String, listener: UploadListener?) {
        ReportMachine.handler.post {
            listener?.onResponse(doUpload(file, bizDomain, uuid))
        }
    }

    private fun doUpload(file: File, bizDomain: BizDomain, uuid: String): UploadResponse {
        if (!enabled) {
            return UploadResponse(false, -1, "cos upload disabled")
        }
        if (!file.exists()) {
            return UploadResponse(false, -1, "file not exist: ${file.absolutePath}")
        }
        var connection: HttpURLConnection? = null
        return try {
            val url = "$UPLOAD_URL?biz=${bizDomain.path}&uuid=$uuid&appId=${Global.comInfo.appId}&name=${file.name}"
            connection = URL(url).openConnection() as HttpURLConnection
            connection.requestMethod = "PUT"
            connection.connectTimeout = TIMEOUT
            connection.readTimeout = TIMEOUT
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/octet-stream")
            connection.setFixedLengthStreamingMode(file.length())
            FileInputStream(file).use { input ->
                connection.outputStream.use { output -> input.copyTo(output) }
            }
            val code = connection.responseCode
            UploadResponse(code == HttpURLConnection.HTTP_OK, code, connection.responseMessage)
        } catch (t: Throwable) {
            FireEyeLog.e(TAG, "[upload] ${file.name} err=", t)
            UploadResponse(false, -1, t.message)
        } finally {
            connection?.disconnect()
        }
    }
}
