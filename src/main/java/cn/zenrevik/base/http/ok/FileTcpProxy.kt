/*
 * Fetches a URL through a TCP relay: it connects to a configured server on port 80, writes a
 * line-based request, reads one status line, and on success hands back the rest of the socket as a
 * buffered okio source with the announced content length. Every outcome is the same
 * TcpStreamResult, and failures set a distinct numeric code and message through fail. The socket
 * and its streams are added to the result's closeables as they open, so they stay with the result
 * instead of being closed here.
 */
package cn.zenrevik.base.http.ok

import android.os.SystemClock
import cn.zenrevik.base.util.DeviceUtils2
import cn.zenrevik.base.util.NetworkUtils
import cn.zenrevik.base.util.StringUtils
import app.log.LogUtil
import app.config2.PreferenceStore
import okio.buffer
import okio.source
import java.io.BufferedInputStream
import java.io.OutputStream
import java.net.Socket

class FileTcpProxy {

    fun fetchViaFileTcp(url: String?): TcpResult {
        LogUtil.logInfo("OkFullDebug", "FileTcpProxy url :$url")

        val result = TcpResult.TcpStreamResult()
        // Sets the code and message on the shared result, logs, and returns it; isSuccess is left
        // untouched.
        fun fail(code: Int, msg: String): TcpResult {
            result.apply {
                this.code = code
                this.msg = msg
            }
            LogUtil.logInfo("OkFullDebug", "FileTcpProxy url :$url ERR :${result.msg}")
            return result
        }
        if (!NetworkUtils.isAvailable()) {
            return fail(1012, "FileTcp net unAvailable")
        }

        if (url.isNullOrEmpty()) {
            return fail(1001, "url Illegal :$url")
        }
        var startTime = SystemClock.elapsedRealtime()
        // The relay host is read from the file_tcp_proxy server preference, with the built-in
        // address as the default.
        val serverHost =
            PreferenceStore.getServerString("file_tcp_proxy", "203.0.113.10")!!
        result.serverHost = serverHost
        result.url = url
        val socket: Socket = try {
            val sk= Socket(serverHost, 80)
            // The 10-second read timeout also applies to later body reads through the returned
            // source.
            sk.setSoTimeout(10 * 1000)
            result.addCloseables(sk)
            sk
        }catch (e: Exception){
            return fail(1110, "FileTcp create socket Exception: ${e} ${e.message}")
        }

        val input: BufferedInputStream = try {
            val sk = BufferedInputStream(socket.getInputStream())
            result.addCloseables(sk)
            sk
        }catch (e: Exception){
            return fail(1111, "FileTcp socket getStream1 Exception: ${e} ${e.message}")
        }
        val output: OutputStream = try {
            val sk = socket.getOutputStream()
            result.addCloseables(sk)
            sk
        }catch (e: Exception){
            return fail(1111, "FileTcp socket getStream2 Exception: ${e} ${e.message}")
        }
        // Connect time covers socket creation and both stream lookups.
        val socketStreamTime = SystemClock.elapsedRealtime() - startTime

        // 请求按行写出：proG、安装来源、设备 ID、url
        try {
            output.write("pro".toByteArray(Charsets.UTF_8))
            output.write("G".toByteArray(Charsets.UTF_8))
            output.write("\n".toByteArray(Charsets.UTF_8))
            output.write(DeviceUtils2.carInstallSource.toByteArray(Charsets.UTF_8))
            output.write("\n".toByteArray(Charsets.UTF_8))
            output.write(DeviceUtils2.getUniqueId().toByteArray(Charsets.UTF_8))
            output.write("\n".toByteArray(Charsets.UTF_8))
            output.write(url.toByteArray(Charsets.UTF_8))
            output.write("\n".toByteArray(Charsets.UTF_8))
            output.flush()
        }catch (e: Exception){
            return fail(1112, "FileTcp socket OutputStream write Exception: ${e} ${e.message}")
        }

        // Reading single bytes from the same BufferedInputStream stops right after the newline,
        // leaving the body in its buffer for the source built below.
        val buffer = ByteArray(1)
        val sbLine = StringBuilder()
        val startReadTime = SystemClock.elapsedRealtime()
        try {
            while (input.read(buffer) == 1) {
                if (buffer[0] == '\n'.code.toByte()) {
                    break
                }
                // Each byte becomes one char, so the line is not decoded as UTF-8.
                sbLine.append(buffer[0].toUShort().toInt().toChar().toString())
            }
        }catch (e: Exception){
            return fail(1113, "FileTcp socket InputStream read firstLine Exception: ${e} ${e.message}")
        }
        val firstLine = sbLine.toString().trim { it <= ' ' }
        // Any line containing ok passes, e.g. ok1024; otherwise a second line is appended for the
        // message, and read errors there are ignored since the call fails anyway.
        if (!firstLine.contains("ok")) {
            try {
                while (input.read(buffer) == 1) {
                    if (buffer[0] == '\n'.code.toByte()) {
                        break
                    }
                    sbLine.append(buffer[0].toUShort().toInt().toChar().toString())
                }
            }catch (e: Exception){

            }
            return fail(1114, "FileTcp socket read stateLine not ok :$sbLine")
        }
        if (firstLine.length == 2) {
            return fail(1115, "FileTcp socket read success but no body")
        }
        // The text after the first two characters is the length: ok1024 gives 1024, while a
        // non-number gives -1 and fails with 1116.
        val contentLength = StringUtils.parseIntOrDefault(firstLine.substring(2), -1)
        if (contentLength == -1) {
            return fail(1116, "FileTcp socket read content length error: ${firstLine.substring(2)}")
        } else if (contentLength == 0) {
            return fail(1117, "FileTcp socket read content length 0，no body")
        }
        try {
            result.apply {
                source = input.source().buffer()
                this.contentLength = contentLength.toLong()
                isSuccess = true
                code = 200
                msg = "FileTcp success"
                timeConnect = socketStreamTime
                // Read time covers only the status line; the body is read later by whoever uses
                // the source.
                timeRead = SystemClock.elapsedRealtime() - startReadTime
            }
            LogUtil.logInfo("OkFullDebug", "FileTcpProxy url :$url success")
        }catch (e: Exception){
            result.apply {
                isSuccess = false
                code = 1118
                msg = "FileTcp socket InputStream covert stream error: ${e} ${e.message}"
            }
            LogUtil.logInfo("OkFullDebug", "FileTcpProxy url :$url ERR :${result.msg}")
        }
        return result
    }

}
