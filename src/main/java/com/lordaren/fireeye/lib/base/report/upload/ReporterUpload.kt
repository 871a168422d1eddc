/*
 * Base class for report uploads: it runs one HTTP exchange and hands the outcome to a subclass
 * through dealResp. run() calls request(), which gets a connection from connectionBuilder. Then
 * upload() writes the compressed body, reads the headers and the decompressed response, and passes
 * them to dealResp along with the response code. If the connection cannot be built, or an
 * exception is thrown along the way, dealResp receives the error with null headers, body and code.
 * Once a connection exists, it is disconnected in every case.
 */
package com.lordaren.fireeye.lib.base.report.upload

import com.lordaren.fireeye.lib.base.FireEyeLog
import com.lordaren.fireeye.lib.base.util.Utils
import java.io.BufferedInputStream
import java.io.ByteArrayOutputStream
import java.net.HttpURLConnection

/**
 * FireEye数据的上报的客户端.
 */
abstract class ReporterUpload(url: String,
                              private val reqContent: ByteArray?): FireEyeUpload(url), Runnable {

    /**
     * Keeps only the first value for each header name and skips the null key that
     * HttpURLConnection uses for the status line. Keys keep the server's spelling. When the
     * connection reports no fields, this returns null rather than an empty map.
     */
    private fun getResponseHeaders(connection: HttpURLConnection): Map<String, String>? {
        val headers: MutableMap<String, String> = HashMap()
        val fields = connection.headerFields
        if (fields == null || fields.isEmpty()) {
            return null
        }
        for (key in fields.keys) {
            if (key == null) {
                continue
            }
            val value = fields[key]
            if (value != null && value.isNotEmpty()) {
                headers[key] = value[0]
            }
        }
        return headers
    }

    /**
     * Drains the stream in 1024-byte chunks and passes the whole body to Utils.unzipData. Any
     * exception is logged and gives null, so a read error reaches dealResp the same way as a
     * missing body.
     */
    private fun readResponse(connection: HttpURLConnection?): ByteArray? {
        if(connection ==null){
            return null
        }
        var inputStream: BufferedInputStream? = null
        var response: ByteArray? = null
        try {
            inputStream = BufferedInputStream(connection.inputStream)
            val outputStream = ByteArrayOutputStream()
            var read: Int
            val buffer = ByteArray(1024)
            while (true) {
                read = inputStream.read(buffer)
                if (read <= 0) break
                outputStream.write(buffer, 0, read)
            }
            outputStream.flush()
            response = outputStream.toByteArray()
            return Utils.unzipData(response, 2)
        }catch (t: Throwable){
            FireEyeLog.e(TAG, "[readResponse] err=", t)
        }finally {
            try {
                inputStream?.close()
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
        return null
    }

    /**
     * The request body is written before the headers or response code are read. A null reqContent
     * still sends a single byte, and if zipData returns null, nothing is written.
     */
    private fun upload(connection: HttpURLConnection?) {
        if(connection == null) return
        if(reqContent == null){
            connection.outputStream.write(0)
        }else{
            val zipData = Utils.zipData(reqContent, 2)
            zipData?.let {
                connection.outputStream.write(it)
            }
        }
        val headers = getResponseHeaders(connection)
        val response = readResponse(connection)
        FireEyeLog.i(TAG,"[upload] "+ response)
        dealResp(headers, response, connection.responseCode, null)
    }

    override fun request() {
        FireEyeLog.i(TAG, "[request] url: $url")
        val connection: HttpURLConnection? = connectionBuilder(null)
        if (connection == null) {
            dealResp(null, null, null, Exception("build connection failed"))
            return
        }
        try {
            // An exception thrown by dealResp inside upload is also caught here, which leads to a
            // second dealResp call carrying that exception.
            upload(connection)
        } catch (t: Throwable) {
            dealResp(null, null, null, t)
        } finally {
            try {
                connection.disconnect()
            } catch (e: Throwable) {
                FireEyeLog.e(TAG, "[request] err=", e)
            }
        }
    }

    abstract fun dealResp(headers: Map<String, String>?, resp: ByteArray?, statusCode: Int?, error: Throwable?)

    /**
     * Lets an executor or thread run the whole upload, so the network work happens on whichever
     * thread calls run.
     */
    override fun run() {
        request()
    }

    companion object {
        const val TAG = "ReporterUpload"
    }
}
