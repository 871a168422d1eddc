package com.lordaren.fireeye.lib.base.report.upload

import com.lordaren.fireeye.lib.base.FireEyeLog
import java.net.HttpURLConnection
import java.net.URL

/**
 * An upload to the report server: builds the POST connection, the subclass sends and reads.
 */
abstract class FireEyeUpload(val url: String) {

    protected fun connectionBuilder(headers: Map<String, String>?): HttpURLConnection? {
        return try {
            val connection = URL(url).openConnection() as HttpURLConnection
            connection.requestMethod = "POST"
            connection.connectTimeout = TIMEOUT
            connection.readTimeout = TIMEOUT
            connection.doOutput = true
            connection.doInput = true
            connection.useCaches = false
            connection.setRequestProperty("Content-Type", "application/octet-stream")
            connection.setRequestProperty("Content-Encoding", "gzip")
            headers?.forEach { (key, value) -> connection.setRequestProperty(key, value) }
            connection
        } catch (t: Throwable) {
            FireEyeLog.e(TAG, "[connectionBuilder] err=", t)
            null
        }
    }

    abstract fun request()

    companion object {
        private const val TAG = "FireEyeUpload"
        private const val TIMEOUT = 30000
    }
}
