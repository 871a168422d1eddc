/*
 * Sends a request over a raw TCP socket to a configurable host on port 80, using a line-based text
 * protocol rather than HTTP. The request is a "pro"+method line, then the install source, unique
 * id and URL, then optional body and query lines. The reply's first line must start with "ok",
 * optionally followed by a decimal body length, and exactly that many bytes are then read. Each
 * failing stage returns a TcpResult failure with its own code (1012, 1001, 1101–1108). Once the
 * socket exists, the finally block closes it and both streams on every return path.
 */
package cn.zenrevik.base.http.ok

import android.os.SystemClock
import cn.zenrevik.base.http.ok.TcpResult.TcpBytesResult
import cn.zenrevik.base.util.DeviceUtils2
import cn.zenrevik.base.util.IoUtils
import cn.zenrevik.base.util.NetworkUtils
import cn.zenrevik.base.util.StringUtils
import app.config2.PreferenceStore
import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.io.OutputStream
import java.net.Socket

class SocketHttpClient {
    fun requestOverSocket(
        url: String?,
        postData: ByteArray?,
        headers: Map<String, String>
    ): TcpResult {
        // 检查网络是否可用
        if (!NetworkUtils.isNetworkAvailable()) {
            return TcpBytesResult.failure("KwTcp net unAvailable", 1012)
        }

        // 检查 URL 合法性
        if (url == null) {
            return TcpBytesResult.failure("KwTcp url Illegal null", 1001)
        }

        // elapsedRealtime is monotonic, so the durations computed below are not affected by
        // wall-clock changes.
        val callTime = SystemClock.elapsedRealtime()

        val socket: Socket
        try {
            // 获取代理服务器地址
            val proxyServer = PreferenceStore.getServerString(
                "kwtcp_proxy_server",
                "203.0.113.10"
            )
            // The 10000 ms soTimeout applies to reads, so a stalled reply throws and becomes
            // failure 1104 or 1108.
            socket = Socket(proxyServer, 80).apply {
                soTimeout = 10000
            }
        } catch (e: Exception) {
            return TcpBytesResult.failure(
                "KwTcp create socket Exception: $e ${e.message}",
                1101
            )
        }

        var inputStream: InputStream? = null
        var outputStream: OutputStream? = null

        try {
            try {
                inputStream = socket.getInputStream()
                outputStream = socket.getOutputStream()
            } catch (e: Exception) {
                return TcpBytesResult.failure(
                    "KwTcp socket getStream Exception: $e ${e.message}",
                    1102
                )
            }

            // 构建请求内容
            try {
                val newline = "\n".toByteArray(Charsets.UTF_8)
                val queryStr = mapToQueryString(headers)

                // The method letter encodes which optional parts follow. H means body and query, P
                // body only, A query only, and G neither. For example, a non-null postData with an
                // empty query string gives "P".
                val method = when {
                    postData != null && !queryStr.isNullOrEmpty() -> "H"
                    postData != null -> "P"
                    !queryStr.isNullOrEmpty() -> "A"
                    else -> "G"
                }

                outputStream.write("pro".toByteArray(Charsets.UTF_8))
                outputStream.write(method.toByteArray(Charsets.UTF_8))
                outputStream.write(newline)
                outputStream.write(DeviceUtils2.carInstallSource.toByteArray(Charsets.UTF_8))
                outputStream.write(newline)
                outputStream.write(DeviceUtils2.getUniqueId().toByteArray(Charsets.UTF_8))
                outputStream.write(newline)
                outputStream.write(url.toByteArray(Charsets.UTF_8))
                outputStream.write(newline)

                if (postData != null) {
                    // The body length is written as the decimal text of its byte count, so a
                    // 42-byte body sends the line "42" before the raw bytes.
                    outputStream.write(postData.size.toString().toByteArray(Charsets.UTF_8))
                    outputStream.write(newline)
                    outputStream.write(postData)
                    outputStream.write(newline)
                    outputStream.write("content-type=application/json".toByteArray(Charsets.UTF_8))
                    outputStream.write(newline)
                }

                if (!queryStr.isNullOrEmpty()) {
                    outputStream.write(queryStr.toByteArray(Charsets.UTF_8))
                    outputStream.write(newline)
                }

                outputStream.flush()
            } catch (e: Exception) {
                return TcpBytesResult.failure(
                    "KwTcp socket OutputStream write Exception: $e ${e.message}",
                    1103
                )
            }

            // 读取响应
            val buf = ByteArray(1)
            val lineBuilder = StringBuilder()

            // 读取状态行
            try {
                // The status line is read one byte at a time so reading stops exactly at '\n' and
                // no body bytes are consumed.
                while (inputStream.read(buf) == 1) {
                    if (buf[0] == '\n'.code.toByte()) break
                    lineBuilder.append(buf[0].toUShort().toInt().toChar())
                }
            } catch (e: Exception) {
                return TcpBytesResult.failure(
                    "KwTcp socket InputStream read firstLine Exception: $e ${e.message}",
                    1104
                )
            }

            // Trimming drops every character up to ' ', including a trailing '\r', so "ok128\r"
            // becomes "ok128".
            val stateLine = lineBuilder.toString().trim { it <= ' ' }
            // On a non-ok status, one more line is appended to the untrimmed first line, only to
            // make the 1105 message more informative.
            if (!stateLine.startsWith("ok")) {
                try {
                    while (inputStream.read(buf) == 1) {
                        if (buf[0] == '\n'.code.toByte()) break
                        lineBuilder.append(buf[0].toUShort().toInt().toChar())
                    }
                } catch (e: Exception) {
                    // ignore
                }
                return TcpBytesResult.failure(
                    "KwTcp socket read stateLine not ok :$lineBuilder",
                    1105
                )
            }

            // 解析 ok 之后的数字
            if (stateLine.length == 2) {
                // A bare "ok" counts as success with no body. The whole elapsed time is reported
                // as the first timing and 0 as the second.
                return TcpBytesResult.success(
                    null,
                    SystemClock.elapsedRealtime() - callTime,
                    0
                )
            }

            val strOkFollow = stateLine.substring(2)
            // Anything after "ok" that does not parse falls back to -1, so "ok12a" ends as failure
            // 1107.
            val contentLength = StringUtils.parseIntOrDefault(strOkFollow, -1)

            if (contentLength < 0) {
                return TcpBytesResult.failure(
                    "KwTcp socket read content length <0 " + stateLine.substring(2),
                    1107
                )
            } else if (contentLength == 0) {
                return TcpBytesResult.success(
                    null,
                    SystemClock.elapsedRealtime() - callTime,
                    0
                )
            }

            // 读取内容
            val chunk = ByteArray(minOf(contentLength, 8192))
            // The buffer is at most 8192 bytes. A 20000-byte body is read in chunks of up to 8192,
            // 8192 and 3616 bytes.
            val content = ByteArrayOutputStream(chunk.size)
            var counter = 0
            var dataTimestamp = 0L

            while (counter < contentLength) {
                try {
                    // Never asking for more than the remaining count keeps the loop from reading
                    // past the declared length.
                    val readLength = inputStream.read(chunk, 0, minOf(chunk.size, contentLength - counter))
                    if (readLength < 0) {
                        return TcpBytesResult.failure(
                            "KwTcp socket read content: end of stream",
                            1108
                        )
                    }
                    content.write(chunk, 0, readLength)
                    counter += readLength

                    // This records the time until the first body bytes arrive. If that happens
                    // within the same millisecond the value stays 0 and is taken again on the next
                    // chunk.
                    if (dataTimestamp <= 0) {
                        dataTimestamp = SystemClock.elapsedRealtime() - callTime
                    }
                } catch (e: Exception) {
                    return TcpBytesResult.failure(
                        "KwTcp socket read content:" + e.message,
                        1108
                    )
                }
            }

            val contentBytes = content.toByteArray()
            // This subtracts the wait for first data, leaving the body download time. First data
            // at 120 ms and completion at 300 ms give 180.
            val responseTime = SystemClock.elapsedRealtime() - callTime - dataTimestamp

            return TcpBytesResult.success(contentBytes, dataTimestamp, responseTime)

        } finally {
            IoUtils.closeQuietly(socket)
            IoUtils.closeQuietly(outputStream)
            IoUtils.closeQuietly(inputStream)
        }
    }
}
