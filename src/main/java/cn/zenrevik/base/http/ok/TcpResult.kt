/*
 * Carries the outcome of a socket fallback back to tryTcpFallback: a success flag, status code,
 * message and connect/read timings shared by both forms. TcpBytesResult holds the whole body as
 * bytes. TcpStreamResult holds an open source plus closeables that tryTcpFallback passes on to the
 * RequestTag.
 */
package cn.zenrevik.base.http.ok

import okio.BufferedSource
import java.io.Closeable

sealed class TcpResult {
    var isSuccess: Boolean = false
    var code: Int = 0
    var msg: String = ""
    var timeConnect: Long = 0
    var timeRead: Long = 0

    override fun toString(): String {
        return "TcpResult(success=$isSuccess, code=$code, msg='$msg', timeConnect=$timeConnect, timeRead=$timeRead)"
    }

    class TcpStreamResult : TcpResult() {
        var serverHost: String = ""
        var url: String? = null
        var source: BufferedSource? = null
        var contentLength: Long = 0
        var contentType: String = ""
        var contentEncoding: String = ""
        /**
         * Starts empty; addCloseables appends in call order.
         */
        var closeables: ArrayList<Closeable> = ArrayList()
        fun addCloseables(vararg closeable: Closeable) {
            closeables.addAll(closeable)
        }

    }

    class TcpBytesResult : TcpResult() {
        var body: ByteArray? = null

        companion object {
            /**
             * The status is fixed at 200 whatever the body is, including null.
             */
            fun success(body: ByteArray?, timeConnect: Long, timeRead: Long): TcpBytesResult {
                val result = TcpBytesResult()
                result.isSuccess = true
                result.body = body
                result.code = 200
                result.msg = "KwTcp success"
                result.timeConnect = timeConnect
                result.timeRead = timeRead
                return result
            }

            /**
             * Timings stay 0, so the tag records zero connect and read times for a failure.
             */
            fun failure(msg: String, code: Int): TcpBytesResult {
                val decodeGzip = TcpBytesResult()
                decodeGzip.isSuccess = false
                decodeGzip.body = null
                decodeGzip.msg = msg
                decodeGzip.code = code
                return decodeGzip
            }
        }
    }
}
