/*
 * Gives each failed call a second route. A successful response passes straight through. When
 * proceed throws for a URL that ThreadProxySelector reports as proxied, the request is retried
 * once with a RequestTag copy marked isForceNoProxy. An unsuccessful response, or an exception for
 * an unproxied URL, goes to tryTcpFallback instead. That method picks a socket path from the tag's
 * flags and merges its TcpResult into a response whose request carries the updated tag, including
 * timings and the original error.
 */
package cn.zenrevik.base.http.ok

import android.os.SystemClock
import cn.zenrevik.base.util.NetworkUtils
import app.log.LogUtil
import net.jalvovia.Interceptor
import net.jalvovia.HttpResponse
import net.jalvovia.Request
import net.jalvovia.ResponseBody
import net.jalvovia.ResponseBody.Companion.asResponseBody
import net.jalvovia.ResponseBody.Companion.toResponseBody
import okhttp3.Protocol
import app.http4.getRequestConfig
import app.http4.setRequestConfig

internal class ProxyFallbackInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): HttpResponse {
        val request = chain.request()
        val checkRequestTag = request.getRequestConfig()
        var errMsg: String? = null
        var httpResponse: HttpResponse? = null
        try {
            // Stays null if proceed throws, which tells tryTcpFallback there is no original
            // response to reuse.
            httpResponse = chain.proceed(request)
            if (httpResponse.isSuccessful) {
                return httpResponse
            } else {
                LogUtil.logInfo("OkFullDebug", "response error: $httpResponse")
            }
        } catch (e: Exception) {
            errMsg = e.toString()
            LogUtil.logInfo("OkFullDebug", "Interceptor Exception $errMsg")
            // This retry runs inside the catch block, so an exception it throws goes to the caller
            // and skips the TCP fallback.
            if (ThreadProxySelector.isProxied(checkRequestTag?.originHttpUrl?.toUri())) {
                ThreadProxySelector.setThreadFlag(true)
                val nRequestTag = checkRequestTag?.run {
                    val newBuilder = toBuilder()
                    newBuilder.setForceNoProxy(true)
                    newBuilder.setRequestTime(SystemClock.elapsedRealtime())
                    newBuilder.build()
                }
                LogUtil.logInfo("OkFullDebug", "other forceNoProxy :${nRequestTag?.originHttpUrl}")
                return chain.proceed(request.newBuilder().setRequestConfig(nRequestTag).build())
            }
        }
        // Reached with an unsuccessful response and null errMsg, or with no response and the
        // exception text for an unproxied URL.
        return tryTcpFallback(request, httpResponse, errMsg)
    }


    companion object {
        fun tryTcpFallback(curRequest: Request, originalResponse: HttpResponse?, tempMsg: String?): HttpResponse {

            val checkRequestTag = curRequest.getRequestConfig()
            var requestTag = checkRequestTag
            var httpResult: TcpResult? = null
            // A null tag, or neither flag matching the request kind, leaves httpResult null.
            if (checkRequestTag != null && checkRequestTag.isTryKwTcp && !checkRequestTag.isDownloadFile()) {
                val newBuilder = checkRequestTag.toBuilder()
                newBuilder.setProxyType("KW_TCP_PROXY")
                newBuilder.setRequestTime(SystemClock.elapsedRealtime())
                requestTag = newBuilder.build()
                httpResult = SocketHttpClient().requestOverSocket(curRequest.url.toString(), requestTag.body, requestTag.headers)
            } else if (checkRequestTag != null && checkRequestTag.isTryFileTcp && checkRequestTag.isDownloadFile()) {
                val newBuilder = checkRequestTag.toBuilder()
                newBuilder.setProxyType("FILE_TCP_PROXY")
                newBuilder.setRequestTime(SystemClock.elapsedRealtime())
                requestTag = newBuilder.build()
                httpResult = FileTcpProxy().fetchViaFileTcp(requestTag.fileTcpUrl)
            }

            // 本地设置报错码
            httpResult ?: return originalResponse ?: buildResponse(
                curRequest,
                1011,
                "not try tcp ok error msg $tempMsg net available ${NetworkUtils.isNetworkAvailable()}",
                "".toResponseBody()
            )

            // Reaching here means a TCP path ran; otherwise the original response, or a local 1011
            // response when there was none, was already returned. With no original response the
            // recorded error code is 1013.
            requestTag = requestTag?.toBuilder()?.run {
                setTcpConnectionTime(httpResult.timeConnect)
                setTcpReadTime(httpResult.timeRead)
                // 记录原始的报错码
                setHttpErrCode(originalResponse?.code ?: 1013)
                setHttpErrMsg(tempMsg)
                build()
            }

            var responseBody: ResponseBody? = null
            // A failed result gets an empty body; a successful one with a null body or source
            // leaves responseBody null.
            when (httpResult) {
                is TcpResult.TcpBytesResult -> {
                    if (!httpResult.isSuccess) {
                        responseBody = "".toResponseBody()
                    } else {
                        httpResult.body?.let {
                            // The content type comes from the original response, so it is null on
                            // the exception path.
                            responseBody = it.toResponseBody(originalResponse?.body?.contentType())
                        }
                    }
                }

                is TcpResult.TcpStreamResult -> {
                    if (httpResult.isSuccess) {
                        httpResult.source?.let {
                            responseBody = it.asResponseBody(originalResponse?.body?.contentType(), httpResult.contentLength)
                        }
                    } else {
                        responseBody = "".toResponseBody()
                    }
                    // toBuilder drops closeables, so the stream's closeables are set on the
                    // rebuilt tag, where RequestTag.closeAll can close them.
                    requestTag = requestTag?.toBuilder()?.run {

                        setCloseables(httpResult.closeables)
                        build()
                    }
                }
            }
            val newRequest = curRequest.newBuilder().setRequestConfig(requestTag).build()

            // On success the original response is reused with the TCP code, message, body and
            // request, and its own body is closed; on failure it is rebuilt with no new body.
            // Example: a 503 followed by a successful bytes result becomes 200 with message KwTcp
            // success.
            val responseBuilder = if (httpResult.isSuccess) originalResponse?.newBuilder()?.code(httpResult.code)?.message(httpResult.msg)?.request(newRequest)?.body(responseBody)?.build().also { originalResponse?.body?.close() }
            else {
                originalResponse?.newBuilder()?.request(newRequest)?.code(httpResult.code)?.message(httpResult.msg)?.build()
            }

            responseBuilder?.let {
                return responseBuilder
            }
            return buildResponse(newRequest, httpResult.code, httpResult.msg, responseBody)
        }

        // 构造本地响应，缺少响应体时使用空响应体
        private fun buildResponse(request: Request, code: Int, message: String, body: ResponseBody?): HttpResponse {
            // Local responses report HTTP/1.1 and use an empty body in place of null.
            return HttpResponse.Builder().request(request).protocol(Protocol.HTTP_1_1)
                .code(code)
                .body(body ?: "".toResponseBody())
                .message(message).build()
        }
    }
}
