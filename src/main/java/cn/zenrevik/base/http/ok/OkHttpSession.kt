/*
 * Carries out HTTP GET, POST and ranged file downloads over one shared OkHttpClient, either
 * synchronously into an HttpResult or asynchronously through a ResponseCallback. Every request is
 * built by safeRequest from the last request the session built, so settings made through the
 * setter methods (headers, timeouts, proxy, flags) stay in the RequestTag and apply to later
 * calls. Each public call first rejects bad URLs with checkUrl, then records timing and request
 * data in the tag, then hands the Request to executeSync or executeRequest. The session remembers
 * its latest request and async callback, which cancel and isCanceled act on.
 */
package cn.zenrevik.base.http.ok

import android.os.Handler
import android.os.SystemClock
import app.apk.CustomizerProvider
import app.config2.PreferenceStore
import app.http3.HttpCallback
import app.http3.SslFactories
import app.http4.DebugEventListenerFactory
import app.http4.HttpSession
import app.http4.Ipv4FirstDns
import app.http4.ProgressRequestBody
import app.http4.FORM_URLENCODED
import app.http4.getRequestConfig
import app.http4.setRequestConfig
import app.http4.TimeoutInterceptor
import app.http4.UrlRewriteInstaller
import app.log.LogManager
import app.log.LogUtil
import cn.zenrevik.application.App
import cn.zenrevik.base.http.HttpResult
import cn.zenrevik.base.thread.KwThreadPool
import cn.zenrevik.base.util.FileUtils
import cn.zenrevik.base.util.NetworkUtils
import net.jalvovia.Call
import net.jalvovia.HttpUrl.Companion.toHttpUrlOrNull
import net.jalvovia.MediaType
import net.jalvovia.OkHttpClient
import net.jalvovia.Request
import net.jalvovia.RequestBody
import net.jalvovia.RequestBody.Companion.toRequestBody
import net.jalvovia.HttpResponse
import net.jalvovia.MediaType.Companion.toMediaTypeOrNull
import java.net.Proxy
import java.net.SocketException
import java.net.SocketTimeoutException
import java.util.concurrent.TimeUnit

/**
 * okhttp实现， 封装的post和get逻辑
 *
 */
class OkHttpSession : HttpSession {
    /**
     * Last Request built by safeRequest; it is the base for the next request and the source of the
     * tag that cancel and resolveMediaType read.
     */
    private var mRequest: Request? = null
    /**
     * Handed to every ResponseCallback created after it is set; it starts as the application's
     * main handler and setHandler replaces it.
     */
    private var handler: Handler = App.getMainHandler()
    /**
     * Latest async callback, set in executeRequest, so cancel and isCanceled only affect the most
     * recent asynchronous call.
     */
    private var callback: ResponseCallback? = null

    /**
     * Collects at most one tag block and one request block; calling tag or request twice keeps
     * only the later block.
     */
    inner class SafeRequest {
        var tagBlock: (RequestTag.Builder.() -> Unit)? = null
            private set
        var requestBlock: (Request.Builder.() -> Unit)? = null
            private set

        fun tag(block: RequestTag.Builder.() -> Unit) {
            tagBlock = block
        }

        fun request(block: Request.Builder.() -> Unit) {
            requestBlock = block
        }
    }

    /**
     * Each setter only rebuilds the stored request with a changed tag, leaving the URL and headers
     * of the previous request in place, and returns that request.
     */
    override fun setConnectTimeout(timeout: Int): Request {
        return safeRequest {
            tag { connectTimeout = timeout }
        }
    }

    override fun setTryKwTcp(enable: Boolean): Request {
        return safeRequest {
            tag { isTryKwTcp = enable }
        }
    }

    override fun setHeader(kv: Map<String, String>): Request {
        return safeRequest {
            tag { addHeaders(kv) }
        }
    }

    override fun setReadTimeout(timeout: Int): Request {
        return safeRequest {
            tag { readTimeout = timeout }
        }
    }

    override fun setTryDns(enable: Boolean): Request {
        return safeRequest {
            tag { isTryDns = enable }
        }
    }

    override fun setWriteTimeout(timeout: Int): Request {
        return safeRequest {
            tag { writeTimeout = timeout }
        }
    }

    override fun setSessionProxy(proxy: Proxy?): Request {
        return safeRequest {
            tag { sessionProxy = proxy }
        }
    }

    override fun setHandler(handler: Handler) {
        this.handler = handler
    }

    override fun setHeader(k: String, v: String): Request {
        return safeRequest {
            tag { addHeader(k, v) }
        }
    }


    /**
     * Passes a null media type, so resolveMediaType picks the body type.
     */
    override fun asyncPostData(url: String?, data: ByteArray?, callback: HttpCallback?) {
        asyncPost(url, data, null, callback)
    }

    /**
     * Decodes the body of a synchronous get with the given encoding; an invalid URL yields the
     * checkUrl error result.
     */
    override fun getString(url: String?, encode: String?): String? {
        val result = get(url)
        return result.getDataAsString(encode)
    }


    /**
     * Synchronous POST whose content type comes from resolveMediaType.
     */
    override fun sendSync(url: String?, data: ByteArray?): HttpResult? {
        return post(url, data, null as MediaType?)
    }

    /**
     * Nothing to cancel until a request has been built.
     */
    override fun cancel() {
        val current = mRequest ?: return
        val tag = current.getRequestConfig()
        LogManager.debug("OkHttpSession", "cancel request tag: $tag")

        // The first matching call in the queued list and the first in the running list are
        // cancelled, matched by equal cancelTag values.
        cancelMatchingCalls(client.dispatcher.queuedCalls(), tag)
        cancelMatchingCalls(client.dispatcher.runningCalls(), tag)

        // Marks the latest async callback as cancelled as well, which isCanceled then reports.
        callback?.setCanceled(true)
    }

    override fun isCanceled(): Boolean = callback?.isCanceled() ?: false

    override fun asyncGet(url: String?, callback: HttpCallback?) {
        val responseCallback = ResponseCallback(this, handler, callback)
        // Errors go through the callback instead of being thrown, so an async caller always hears
        // back.
        val error = checkUrl(url)
        if (error != null) {
            responseCallback.dispatch(NotifyType.NOTIFY_FAILED, error)
            return
        }
        // checkUrl has already rejected null or unparsable URLs, so this assertion holds.
        val httpUrl = url?.toHttpUrlOrNull()!!
        val httpRequest = safeRequest {
            tag {
                originHttpUrl = httpUrl
                // beginTime and requestTime share one clock reading here, giving buildSyncResult
                // the same start for requestCost and totalCost.
                val now = SystemClock.elapsedRealtime()
                beginTime = now
                requestTime = now
            }
            request { this.url(httpUrl) }
        }
        executeRequest(httpRequest, responseCallback)
    }

    override fun get(url: String?): HttpResult {
        val error = checkUrl(url)
        if (error != null) {
            return error
        }
        val httpUrl = url?.toHttpUrlOrNull()!!
        val httpRequest = safeRequest {
            tag {
                originHttpUrl = httpUrl
                val now = SystemClock.elapsedRealtime()
                beginTime = now
                requestTime = now
            }
            request { this.url(httpUrl) }
        }
        return executeSync(httpRequest)
    }

    override fun asyncGetFile(url: String?, savePath: String?, beginPos: Int, endPos: Int, commandWord: CommandWord, callback: HttpCallback?) {
        val responseCallback = ResponseCallback(this, handler, callback)
        val error = checkUrl(url)
        if (error != null) {
            responseCallback.dispatch(NotifyType.NOTIFY_FAILED, error)
            return
        }
        val httpUrl = url?.toHttpUrlOrNull()!!

        // Holds error details only; it is used just when the save path or file setup fails.
        val result = HttpResult()
        result.url = url

        if (savePath.isNullOrEmpty()) {
            // Code 1003 marks a missing save path and stops before any network call.
            result.code = 1003
            result.message = "savePath NULL"
            responseCallback.dispatch(NotifyType.NOTIFY_FAILED, result)
            return
        }
        val adjustedBegin: Int
        try {
            val saveFile = FileUtils.createFileWithParents(savePath)
            // The start position falls back to 0 only when the existing file is shorter than
            // beginPos; for example, with a 500-byte file, beginPos 800 becomes 0 while beginPos
            // 300 stays 300.
            val fileLen = saveFile.length()
            if (fileLen > beginPos) {
                adjustedBegin = beginPos
            } else if (saveFile.length() < beginPos) {
                adjustedBegin = 0
            } else {
                adjustedBegin = beginPos
            }
        } catch (ex: Exception) {
            // Code -6 reports that the save file could not be created.
            result.code = -6
            result.message = "createNewFile " + savePath + " Exception: " + ex + " " + ex.message
            responseCallback.dispatch(NotifyType.NOTIFY_FAILED, result)
            return
        }
        val httpRequest = safeRequest {
            tag {
                originHttpUrl = httpUrl
                fileSavePath = savePath
                startPos = adjustedBegin
                this.endPos = endPos
                this.commandWord = commandWord
                val now = SystemClock.elapsedRealtime()
                beginTime = now
                requestTime = now
                // Range 范围Key
                if (adjustedBegin > 0) {
                    if (endPos > adjustedBegin) {
                        addHeader("Range", "bytes=$adjustedBegin-$endPos")
                    } else {
                        addHeader("Range", "bytes=$adjustedBegin-")
                    }
                } else if (endPos > 0) {
                    addHeader("Range", "bytes=0-$endPos")
                }
                // Asks for the unencoded body, so byte offsets in the Range match the bytes
                // written to the file.
                addHeader("Accept-Encoding", "identity")
            }
            request { this.url(httpUrl) }
        }
        executeRequest(httpRequest, responseCallback)
    }

    fun post(url: String?, data: ByteArray?, type: MediaType?): HttpResult? {
        val error = checkUrl(url)
        if (error != null) {
            return error
        }
        // Called before safeRequest, so any Content-Type it finds comes from the previous
        // request's tag.
        val mediaType = resolveMediaType(type)
        // A null payload still sends an empty body, because a POST needs one.
        val body =
            if (data != null) data.toRequestBody(mediaType)
            else "".toRequestBody(mediaType)
        val httpUrl = url?.toHttpUrlOrNull()!!
        val httpRequest = safeRequest {
            tag {
                originHttpUrl = httpUrl
                // Keeps the raw bytes in the tag as well as in the body.
                this.body = data
                val now = SystemClock.elapsedRealtime()
                beginTime = now
                requestTime = now
            }
            request {
                this.url(httpUrl)
                post(body)
            }
        }
        return executeSync(httpRequest)
    }

    fun asyncPost(url: String?, data: ByteArray?, type: MediaType?, callback: HttpCallback?) {
        val responseCallback = ResponseCallback(this, handler, callback)
        val error = checkUrl(url)
        if (error != null) {
            responseCallback.dispatch(NotifyType.NOTIFY_FAILED, error)
            return
        }
        val mediaType = resolveMediaType(type)
        val rawBody =
            if (data != null) data.toRequestBody(mediaType)
            else "".toRequestBody(mediaType)
        // The progress wrapper is used only when there is a callback to report progress to.
        val body: RequestBody = if (callback == null) {
            rawBody
        } else {
            ProgressRequestBody(this, rawBody, callback)
        }
        val httpUrl = url?.toHttpUrlOrNull()!!
        val httpRequest = safeRequest {
            tag {
                originHttpUrl = httpUrl
                this.body = data
                val now = SystemClock.elapsedRealtime()
                beginTime = now
                requestTime = now
            }
            request {
                // Header added on the request builder, not in the tag.
                header("Connection", "Keep-Alive")
                this.url(httpUrl)
                post(body)
            }
        }
        executeRequest(httpRequest, responseCallback)
    }

    /**
     * Returns null when the URL parses; otherwise it returns a result with code 1001 that callers
     * pass on unchanged.
     */
    private fun checkUrl(url: String?): HttpResult? {
        if (url?.toHttpUrlOrNull() == null) {
            val result = HttpResult()
            result.code = 1001
            result.message = "url Illegal :$url"
            return result
        }
        return null
    }

    /**
     * An explicit type wins; otherwise the Content-Type header in the last request's tag is used;
     * if it is absent or unparsable, form-urlencoded is used.
     */
    private fun resolveMediaType(type: MediaType?): MediaType {
        if (type != null) {
            return type
        }
        val contentType = mRequest?.let {
            it.getRequestConfig()?.toBuilder()?.headers?.get("Content-Type")
        }
        return contentType?.toMediaTypeOrNull()
            ?: FORM_URLENCODED
    }

    private fun executeSync(request: Request): HttpResult {
        try {
            val response = client.newCall(request).execute()
            return buildSyncResult(request, response)
        } catch (ex: Exception) {
            // Socket timeouts and socket errors are retried through
            // ProxyFallbackInterceptor.tryTcpFallback, and its response is turned into a normal
            // result.
            return if (ex is SocketTimeoutException || ex is SocketException) {
                buildSyncResult(
                    request,
                    ProxyFallbackInterceptor.tryTcpFallback(
                        request,
                        null,
                        "${ex.message} net available ${NetworkUtils.isNetworkAvailable()}"
                    )
                )
            } else {
                val result = HttpResult()
                val tag = request.getRequestConfig()
                result.url = request.url.toString()
                val requestTime = tag?.requestTime ?: 0L
                result.requestTime = requestTime
                val totalTime = elapsedSince(requestTime)
                result.requestCost = totalTime
                val beginTime = tag?.beginTime ?: 0L
                result.totalCost = elapsedSince(beginTime)
                result.message = "syncCall response exception $ex ${ex.message}"
                // -3 when the exception message contains "Canceled" (as a cancel() during the call
                // may give), 1002 for any other failure.
                result.code = if (ex.message?.contains("Canceled") == true) -3 else 1002

                LogUtil.logInfo("OkFullDebug", result.message)
                return result
            }
        }
    }

    /**
     * Failures on the network side reach the callback through the enqueued call; this catch covers
     * only exceptions thrown while dispatching or enqueuing.
     */
    private fun executeRequest(request: Request, callback: ResponseCallback) {
        val statusResult = HttpResult()
        this.callback = callback
        try {
            statusResult.url = request.url.toString()
            statusResult.message = "start connection"
            // The status notice goes out before enqueue, so listeners see "start connection"
            // before any response or failure.
            callback.dispatch(NotifyType.NOTIFY_STATUS, statusResult)

            client.newCall(request).enqueue(callback)
        } catch (ex: Exception) {
            if (ex is SocketTimeoutException || ex is SocketException) {
                // The fallback runs on a pool thread, and its response goes to whichever callback
                // is current when it finishes.
                KwThreadPool.post {
                    val response = ProxyFallbackInterceptor.tryTcpFallback(
                        request,
                        null,
                        "${ex.message} net available ${NetworkUtils.isNetworkAvailable()}"
                    )
                    this.callback?.handleResponse(null, response)
                }
            }
        }
    }

    /**
     * Copies the previous request and its tag so the session's accumulated settings carry over
     * into each new request.
     */
    private fun safeRequest(block: SafeRequest.() -> Unit): Request {
        val last = mRequest
        val builder = last?.newBuilder()
            ?: Request.Builder().url("https://www.musicapp.example")
        val tag = last?.let { it.getRequestConfig()?.toBuilder() }
            ?: RequestTag.Builder()
        // Method and body are not carried over: a request is a GET unless its own blocks post.
        builder.method("GET", null)
        // Clears the posted bytes kept in the tag, so a GET does not carry an earlier POST
        // payload.
        tag.body = null
        val safe = SafeRequest()
        safe.block()

        // The tag block runs and the tag is attached before the request block, so the request
        // block's url/post calls act on a builder that already holds the final tag.
        safe.tagBlock?.invoke(tag)
        builder.setRequestConfig(tag.build())
        safe.requestBlock?.invoke(builder)

        val request = builder.build().also { mRequest = it }
        return request
    }

    /**
     * response.use closes the response, including its body, after the result is filled in, even if
     * an exception is thrown.
     */
    private fun buildSyncResult(request: Request, response: HttpResponse): HttpResult {
        response.use {
            val tag = it.request.getRequestConfig()
            val result = HttpResult()
            result.url = request.url.toString()
            val requestTime = tag?.requestTime ?: 0L
            result.requestTime = requestTime
            val totalTime = elapsedSince(requestTime)
            // requestCost is the network time capped at the total time, or the total time when the
            // network time is not positive; for example, sent at 1000 and received at 1300 with a
            // total of 250 gives 250.
            val networkTime = it.receivedResponseAtMillis - it.sentRequestAtMillis
            result.requestCost = if (networkTime > 0) networkTime.coerceAtMost(totalTime) else totalTime
            val beginTime = tag?.beginTime ?: 0L
            result.totalCost = elapsedSince(beginTime)

            val start = SystemClock.elapsedRealtime()
            // The whole body is read into memory here, and readBodyCost times only this read,
            // floored at 0.
            val bytes = it.body?.bytes()
            result.data = bytes
            val diff = SystemClock.elapsedRealtime() - start
            result.readBodyCost = if (diff > 0) diff else 0
            result.code = it.code
            result.httpCode = it.code
            result.ok = it.isSuccessful
            result.success = it.isSuccessful
            result.proxyType = tag?.proxyType
            result.contentType = it.body?.contentType()?.toString()
            result.redirectUrl = tag?.redirectsUrl ?: ""
            result.postFlag = if (tag?.isPost == true) 1 else 0
            result.sessionTag = tag?.sessionTag
            result.setHeaders(it.headers.toMap())

            if (!it.isSuccessful) {
                result.message = "syncCall response unSuccessful ${it.message}"
                // For the two TCP proxy types, httpCode is replaced by the tag's httpErrCode (1013
                // when that is absent) and the tag's error text is appended to the message.
                if (result.proxyType == "FILE_TCP_PROXY" || result.proxyType == "KW_TCP_PROXY") {
                    val code = tag?.httpErrCode ?: 1013
                    result.httpCode = code
                    result.message = "${result.message}|${tag?.httpErrMsg}"
                }
            }
            if (result.proxyType == "FILE_TCP_PROXY") {
                result.serverUrl = tag?.fileTcpUrl
            } else {
                result.serverUrl = tag?.cdnUrl
            }
            if (result.proxyType == "FILE_TCP_PROXY" || result.proxyType == "KW_TCP_PROXY") {
                result.tcpConnectTime = tag?.tcpConnectionTime ?: 0L
                result.tcpReadTime = tag?.tcpReadTime ?: 0L
            }
            // 日志上报地址的响应不打印
            if (result.url?.contains("log.musicapp.example") == false) {
                LogManager.debug("OkFullDebug", "sync response " + it + " request " + it.request)
            }

            return result
        }
    }

    /**
     * Stops after the first match, so at most one call per list is cancelled.
     */
    private fun cancelMatchingCalls(calls: List<Call>, tag: RequestTag?) {
        for (call in calls) {
            if (tag?.cancelTag == call.request().getRequestConfig()?.cancelTag) {
                call.cancel()
                // Logging failures are swallowed so that cancelling still finishes.
                try {
                    LogManager.debug("OkHttpSession", "cancelCall tag: " + tag + ", " + call.request().getRequestConfig())
                } catch (ignored: Exception) {
                }
                break
            }
        }
    }

    companion object {
        /**
         * A single client built once for the class and shared by every session.
         */
        private var client: OkHttpClient = buildClient()

        private fun buildClient(): OkHttpClient {
            val builder = OkHttpClient().newBuilder()
            ConnectionSpecFactory.buildConnectionSpec()?.let {
                builder.connectionSpecs(listOf(it))
            }
            // Interceptors run in the order they are added here, with the proxy fallback first and
            // the timeout interceptor last.
            builder.addInterceptor(ProxyFallbackInterceptor())
            builder.addInterceptor(RangeRedirectInterceptor())
            builder.addInterceptor(DnsRetryInterceptor())
            builder.addInterceptor(RequestHeaderInterceptor())
            builder.addInterceptor(TimeoutInterceptor())
            UrlRewriteInstaller.install(builder)
            // Redirects are not followed by the client itself.
            builder.followRedirects(false)
            // IPv4-first DNS is used only when the server-side preference is on at the moment the
            // client is built.
            if (PreferenceStore.getServerBoolean("KEY_APP_USE_V4_FIRST", false)) {
                builder.dns(Ipv4FirstDns())
            }
            builder.proxySelector(ThreadProxySelector())
            // 10-second defaults for connect, write and read.
            builder.connectTimeout(10000L, TimeUnit.MILLISECONDS)
            builder.writeTimeout(10000L, TimeUnit.MILLISECONDS)
            builder.readTimeout(10000L, TimeUnit.MILLISECONDS)
            builder.eventListenerFactory(DebugEventListenerFactory())

            val enableSet =
                CustomizerProvider.instance.customizer.isEnableSetSslSocketFactory()
            LogManager.info("OkHttpSession", "[getClient] enableSetSslSocketFactory: $enableSet")
            if (enableSet) {
                val socketFactory = SslFactories.getSocketFactory()
                val trustManager = SslFactories.getTrustManager()
                // The custom SSL setup is applied only when the customizer enables it and both the
                // socket factory and the trust manager are present; otherwise the client keeps its
                // default SSL setup.
                if (socketFactory != null && trustManager != null) {
                    builder.sslSocketFactory(socketFactory, trustManager)
                }
            }

            return builder.build()
        }
    }
}
