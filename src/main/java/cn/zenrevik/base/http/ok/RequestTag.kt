/*
 * Holds per-request settings and diagnostics that ProxyFallbackInterceptor reads from and writes
 * back to a request. Changes go through copies: toBuilder copies a tag into a Builder, setters
 * change that builder, and build produces a new tag. The interceptor uses this to record
 * proxyType, timings and error details without touching the tag it read. A builder made from a tag
 * gets its own headers map. The body array, and the map a builder hands to the tag it builds, are
 * shared by reference.
 */
package cn.zenrevik.base.http.ok

import cn.zenrevik.base.util.IoUtils
import net.jalvovia.HttpUrl
import java.io.Closeable
import java.net.Proxy

class RequestTag() {
    var sessionProxy: Proxy? = null
    var originHttpUrl: HttpUrl? = null
    var isPost: Boolean = false
    var connectTimeout: Int? = null
    var readTimeout: Int? = null
    var writeTimeout: Int? = null
    var headers: MutableMap<String, String> = mutableMapOf()
    var isTryDns: Boolean = true
    var isTryKwTcp: Boolean = true
    var isRedirects: Boolean = true
    var redirectsUrl: String? = null
    /**
     * Sentinel for no download target; isDownloadFile compares against this exact string, so any
     * other value, including null, marks the request as a download.
     */
    var fileSavePath: String? = "UNINITIALIZED_FILE_PATH"
    var startPos: Int = 0
    var endPos: Int = 0
    var isP2P: Boolean = false
    var is416Try: Boolean = false
    /**
     * tryTcpFallback tries the file TCP path only when this is true and the request is a download;
     * isTryKwTcp is consulted only for non-downloads.
     */
    var isTryFileTcp: Boolean = false
    var fileTcpUrl: String? = null

    var cdnUrl: String? = null
    /**
     * For the KW_TCP_PROXY fallback the socket request sends this body and the tag's headers, not
     * those of the OkHttp request.
     */
    var body: ByteArray? = null
    /**
     * Resources from a streamed TCP fallback, closed by closeAll; Builder(requestTag) does not
     * copy this field.
     */
    var closeables: ArrayList<Closeable>? = null

    var requestTime: Long = 0L       // 请求时间
    var beginTime: Long = 0       // 发起请求的开始时间

    var tcpConnectionTime: Long = 0L  // 原始tcp连接时间
    var tcpReadTime: Long = 0L // 原始tcp读数据时间
    /**
     * Starts as NONE_PROXY; tryTcpFallback overwrites it with KW_TCP_PROXY or FILE_TCP_PROXY.
     */
    var proxyType: String = "NONE_PROXY"
    /**
     * Set at construction from the builder's hashCode, so it depends only on the fields that
     * hashCode reads.
     */
    var cancelTag: Int? = null

    /**
     * Filled by tryTcpFallback with the original status code, or 1013 when there was none,
     * alongside the exception text in httpErrMsg.
     */
    var httpErrCode: Int = 0
    var httpErrMsg: String? = null
    var isForceHttp: Boolean = false
    var isForceNoProxy: Boolean = false
    var sessionTag: String? = null
    var commandWord: CommandWord = CommandWord.OTHER

    /**
     * Copies every builder field except cancelTag, which comes from builder.hashCode(). Headers
     * and body are taken by reference, so later edits to the same builder's map also show in this
     * tag.
     */
    constructor(builder: Builder) : this() {
        this.sessionProxy = builder.sessionProxy
        this.originHttpUrl = builder.originHttpUrl
        this.isPost = builder.isPost
        this.connectTimeout = builder.connectTimeout
        this.readTimeout = builder.readTimeout
        this.writeTimeout = builder.writeTimeout
        this.headers = builder.headers
        this.isTryDns = builder.isTryDns
        this.isTryKwTcp = builder.isTryKwTcp
        this.isRedirects = builder.isRedirects
        this.redirectsUrl = builder.redirectsUrl
        this.fileSavePath = builder.fileSavePath
        this.startPos = builder.startPos
        this.endPos = builder.endPos
        this.isP2P = builder.isP2P
        this.is416Try = builder.is416Try
        this.isTryFileTcp = builder.isTryFileTcp
        this.fileTcpUrl = builder.fileTcpUrl
        this.cdnUrl = builder.cdnUrl
        this.closeables = builder.closeables
        this.body = builder.body
        this.requestTime = builder.requestTime
        this.beginTime = builder.beginTime
        this.tcpConnectionTime = builder.tcpConnectionTime
        this.tcpReadTime = builder.tcpReadTime
        this.proxyType = builder.proxyType
        // proxyType, requestTime, the tcp times and isForceNoProxy are outside the hash. Example:
        // rebuilding after setProxyType and setRequestTime only keeps the same cancelTag.
        this.cancelTag = builder.hashCode()
        this.isForceHttp = builder.isForceHttp
        this.isForceNoProxy = builder.isForceNoProxy
        this.httpErrCode = builder.httpErrCode
        this.httpErrMsg = builder.httpErrMsg
        this.sessionTag = builder.sessionTag
        this.commandWord = builder.commandWord
    }

    /**
     * Example: a real path or null returns true; the default value returns false.
     */
    fun isDownloadFile(): Boolean {
        return !"UNINITIALIZED_FILE_PATH".equals(fileSavePath)
    }

    /**
     * Body bytes, closeables, sessionTag and commandWord are not printed; isDownFile is computed
     * on each call.
     */
    override fun toString(): String {
        return "RequestTag(sessionProxy=$sessionProxy, originHttpUrl=$originHttpUrl, isPost=$isPost, connectTimeout=$connectTimeout, readTimeout=$readTimeout, writeTimeout=$writeTimeout, headers=$headers, isTryDns=$isTryDns, isTryKwTcp=$isTryKwTcp, isRedirects=$isRedirects, redirectsUrl=$redirectsUrl, fileSavePath=$fileSavePath, startPos=$startPos, endPos=$endPos, isP2P=$isP2P, isDownFile=${isDownloadFile()}, is416Try=$is416Try, isTryFileTcp=$isTryFileTcp, isForceHttp=$isForceHttp, isForceNOProxy=$isForceNoProxy, cdnUrl=$cdnUrl, fileTcpUrl=$fileTcpUrl, requestTime=$requestTime, beginTime=$beginTime, tcpConnectionTime=$tcpConnectionTime, tcpReadTime=$tcpReadTime, proxyType='$proxyType', httpErrCode='$httpErrCode', httpErrMsg='$httpErrMsg', cancelTag=$cancelTag)"
    }

    /**
     * Does nothing when closeables is null; otherwise each entry goes to IoUtils.closeQuietly in
     * list order.
     */
    fun closeAll() {
        closeables?.forEach { IoUtils.closeQuietly(it) }
    }

    fun toBuilder(): Builder {
        return Builder(this)
    }

    class Builder {
        var sessionProxy: Proxy? = null
        var originHttpUrl: HttpUrl? = null
        var isPost: Boolean = false

        var connectTimeout: Int? = null
        var readTimeout: Int? = null
        var writeTimeout: Int? = null

        var headers: MutableMap<String, String> = mutableMapOf()
        var isTryDns: Boolean = true
        var isTryKwTcp: Boolean = true
        var isRedirects: Boolean = true
        var redirectsUrl: String? = null
        var fileSavePath: String? = "UNINITIALIZED_FILE_PATH"
        var startPos: Int = 0
        var endPos: Int = 0
        var isP2P: Boolean = false
        var is416Try: Boolean = false
        var isTryFileTcp: Boolean = false
        var fileTcpUrl: String? = null

        var cdnUrl: String? = null
        var body: ByteArray? = null

        var closeables: ArrayList<Closeable>? = null
        var requestTime: Long = 0L       // 请求时间
        var beginTime: Long = 0       // 发起请求的开始时间
        var tcpConnectionTime: Long = 0L  // 原始tcp连接时间
        var tcpReadTime: Long = 0L // 原始tcp读数据时间

        var proxyType: String = "NONE_PROXY"
        var isForceHttp: Boolean = false
        var isForceNoProxy: Boolean = false

        var httpErrCode: Int = 0
        var httpErrMsg: String? = null
        var sessionTag: String? = null
        var commandWord: CommandWord = CommandWord.OTHER

        constructor()

        /**
         * Copies each field except closeables, so a tag rebuilt through toBuilder has null
         * closeables unless setCloseables is called again; cancelTag is recomputed by build.
         */
        constructor(requestTag: RequestTag) : this() {
            sessionProxy = requestTag.sessionProxy
            originHttpUrl = requestTag.originHttpUrl
            this.connectTimeout = requestTag.connectTimeout
            this.readTimeout = requestTag.readTimeout
            this.writeTimeout = requestTag.writeTimeout

            // Copying the map means addHeader on this builder leaves the source tag's headers
            // unchanged.
            headers = if (requestTag.headers.isEmpty()) mutableMapOf() else requestTag.headers.toMutableMap()
            this.isTryDns = requestTag.isTryDns
            this.isTryKwTcp = requestTag.isTryKwTcp
            this.isRedirects = requestTag.isRedirects
            this.redirectsUrl = requestTag.redirectsUrl
            fileSavePath = requestTag.fileSavePath
            startPos = requestTag.startPos
            endPos = requestTag.endPos
            isP2P = requestTag.isP2P
            is416Try = requestTag.is416Try
            isTryFileTcp = requestTag.isTryFileTcp
            fileTcpUrl = requestTag.fileTcpUrl

            cdnUrl = requestTag.cdnUrl
            body = requestTag.body
            this.requestTime = requestTag.requestTime
            this.beginTime = requestTag.beginTime
            this.isPost = requestTag.isPost
            this.tcpConnectionTime = requestTag.tcpConnectionTime
            this.tcpReadTime = requestTag.tcpReadTime
            this.proxyType = requestTag.proxyType
            this.isForceHttp = requestTag.isForceHttp
            this.isForceNoProxy = requestTag.isForceNoProxy

            this.httpErrCode = requestTag.httpErrCode
            this.httpErrMsg = requestTag.httpErrMsg
            this.sessionTag = requestTag.sessionTag
            this.commandWord = requestTag.commandWord
        }

        /**
         * Byte arrays are compared by content. closeables, requestTime, isForceHttp,
         * isForceNoProxy, httpErrCode, httpErrMsg, sessionTag and commandWord are ignored.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Builder) return false

            if (sessionProxy != other.sessionProxy) return false
            if (originHttpUrl != other.originHttpUrl) return false
            if (connectTimeout != other.connectTimeout) return false
            if (readTimeout != other.readTimeout) return false
            if (writeTimeout != other.writeTimeout) return false
            if (headers != other.headers) return false
            if (isTryDns != other.isTryDns) return false
            if (isTryKwTcp != other.isTryKwTcp) return false
            if (isRedirects != other.isRedirects) return false
            if (redirectsUrl != other.redirectsUrl) return false
            if (fileSavePath != other.fileSavePath) return false
            if (startPos != other.startPos) return false
            if (endPos != other.endPos) return false
            if (isP2P != other.isP2P) return false
            if (is416Try != other.is416Try) return false
            if (isTryFileTcp != other.isTryFileTcp) return false
            if (cdnUrl != other.cdnUrl) return false
            if (fileTcpUrl != other.fileTcpUrl) return false
            // Kotlin's nullable contentEquals treats two null bodies as equal, and null against an
            // empty array as different.
            if (!body.contentEquals(other.body)) return false
            if (beginTime != other.beginTime) return false
            if (isPost != other.isPost) return false
            if (proxyType != other.proxyType) return false
            if (tcpConnectionTime != other.tcpConnectionTime) return false
            if (tcpReadTime != other.tcpReadTime) return false

            return true
        }

        /**
         * Reads only fields that equals also compares, so equal builders share a hash.
         * redirectsUrl, is416Try, proxyType and the tcp times affect equality only.
         */
        override fun hashCode(): Int {
            var result = sessionProxy?.hashCode() ?: 0
            result = 31 * result + (originHttpUrl?.hashCode() ?: 0)
            // A null timeout hashes the same as 0.
            result = 31 * result + (connectTimeout ?: 0)
            result = 31 * result + (readTimeout ?: 0)
            result = 31 * result + (writeTimeout ?: 0)
            result = 31 * result + headers.hashCode()
            result = 31 * result + isTryDns.hashCode()
            result = 31 * result + isTryKwTcp.hashCode()
            result = 31 * result + isRedirects.hashCode()
            result = 31 * result + (fileSavePath?.hashCode() ?: 0)
            result = 31 * result + startPos
            result = 31 * result + endPos
            result = 31 * result + isP2P.hashCode()
            result = 31 * result + isTryFileTcp.hashCode()
            result = 31 * result + beginTime.hashCode()
            result = 31 * result + (cdnUrl?.hashCode() ?: 0)
            result = 31 * result + (fileTcpUrl?.hashCode() ?: 0)
            result = 31 * result + (body?.contentHashCode() ?: 0)
            result = 31 * result + isPost.hashCode()
            return result
        }

        /**
         * Each call makes a new tag over this builder's current headers map and body array.
         */
        fun build(): RequestTag {
            return RequestTag(this)
        }

        /**
         * Replaces any earlier value for the same name.
         */
        fun addHeader(name: String, value: String): Builder {
            headers[name] = value
            return this
        }

        fun addHeaders(headers: Map<String, String>): Builder {
            this.headers.putAll(headers)
            return this
        }

        /**
         * beginTime is part of the hash, so changing it changes the cancelTag of the next build.
         */
        fun setBeginTime(beginTime: Long): Builder {
            this.beginTime = beginTime
            return this
        }

        // 设置请求体即视为POST请求
        fun setBody(body: ByteArray?): Builder {
            this.body = body
            // Even setBody(null) sets isPost, and nothing in the builder sets it back to false.
            isPost = true
            return this
        }

        fun setCloseables(closeables: ArrayList<Closeable>?): Builder {
            this.closeables = closeables
            return this
        }

        fun setCommandWord(commandWord: CommandWord): Builder {
            this.commandWord = commandWord
            return this
        }

        fun setConnectTimeout(connectTimeout: Int): Builder {
            this.connectTimeout = connectTimeout
            return this
        }

        fun setEndPos(endPos: Int): Builder {
            this.endPos = endPos
            return this
        }

        /**
         * Passing null does not restore the sentinel, so isDownloadFile on the built tag returns
         * true.
         */
        fun setFileSavePath(fileSavePath: String?): Builder {
            this.fileSavePath = fileSavePath
            return this
        }

        fun setForceNoProxy(isForceNoProxy: Boolean): Builder {
            this.isForceNoProxy = isForceNoProxy
            return this
        }

        fun setHttpErrCode(httpErrCode: Int): Builder {
            this.httpErrCode = httpErrCode
            return this
        }

        fun setHttpErrMsg(httpErrMsg: String?): Builder {
            this.httpErrMsg = httpErrMsg
            return this
        }

        fun setOriginHttpUrl(originHttpUrl: HttpUrl?): Builder {
            this.originHttpUrl = originHttpUrl
            return this
        }

        fun setProxyType(proxyType: String): Builder {
            this.proxyType = proxyType
            return this
        }

        fun setReadTimeout(readTimeout: Int): Builder {
            this.readTimeout = readTimeout
            return this
        }

        fun setRedirectsUrl(redirectsUrl: String?): Builder {
            this.redirectsUrl = redirectsUrl
            return this
        }

        fun setRedirects(isRedirects: Boolean): Builder {
            this.isRedirects = isRedirects
            return this
        }

        /**
         * The interceptor stamps this with SystemClock.elapsedRealtime(), so the value counts
         * milliseconds since boot, not wall-clock time.
         */
        fun setRequestTime(requestTime: Long): Builder {
            this.requestTime = requestTime
            return this
        }

        fun setSessionProxy(sessionProxy: Proxy?): Builder {
            this.sessionProxy = sessionProxy
            return this
        }

        fun setStartPos(startPos: Int): Builder {
            this.startPos = startPos
            return this
        }

        fun setTcpConnectionTime(tcpConnectionTime: Long): Builder {
            this.tcpConnectionTime = tcpConnectionTime
            return this
        }

        fun setTcpReadTime(tcpReadTime: Long): Builder {
            this.tcpReadTime = tcpReadTime
            return this
        }

        fun setTryDns(isTryDns: Boolean): Builder {
            this.isTryDns = isTryDns
            return this
        }

        fun setTryKwTcp(isTryKwTcp: Boolean): Builder {
            this.isTryKwTcp = isTryKwTcp
            return this
        }

        fun setWriteTimeout(writeTimeout: Int): Builder {
            this.writeTimeout = writeTimeout
            return this
        }
    }

}
