/*
 * Recovers from three kinds of non-success response after the first attempt: a 416 on a file
 * download truncates the local file and restarts from byte 0, a 403 on a proxied URL retries
 * without the proxy, and a redirect is followed by hand when the tag allows it. Successful
 * responses and requests without a config tag pass straight through. Each retry closes the old
 * response first and carries a rebuilt tag with a fresh request time.
 */
package cn.zenrevik.base.http.ok

import android.os.SystemClock
import app.http4.getRequestConfig
import app.http4.setRequestConfig
import net.jalvovia.HttpResponse
import net.jalvovia.HttpUrl
import net.jalvovia.Interceptor
import app.http.exchange.HttpMethod
import app.log.LogUtil
import java.io.IOException
import java.io.RandomAccessFile

class RangeRedirectInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): HttpResponse {
        val request = chain.request()
        val response = chain.proceed(request)
        if (response.isSuccessful) {
            return response
        }
        val tag = request.getRequestConfig() ?: return response
        when (response.code) {
            416 -> {
                if (tag.isDownloadFile()) {
                    val path = tag.fileSavePath
                    if (!path.isNullOrEmpty()) {
                        try {
                            // Truncating means the download restarts into an empty file; a failure
                            // only prints the trace, and the restart still goes ahead.
                            RandomAccessFile(path, "rw").use { file ->
                                file.setLength(0)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    val tagBuilder = tag.toBuilder()

                    // Clearing both positions and sending bytes=0- asks for the whole file from
                    // the start.
                    tagBuilder.startPos = 0
                    tagBuilder.endPos = 0
                    tagBuilder.apply {
                        isRedirects = true
                        addHeader("Range", "bytes=0-")
                        requestTime = SystemClock.elapsedRealtime()
                    }

                    val reqTag: RequestTag = tagBuilder.build()
                    response.close()
                    return chain.proceed(
                        request.newBuilder().setRequestConfig(reqTag).build()
                    )
                }
            }

            403 -> {
                // This applies only when the origin URL went through a proxy; otherwise a 403
                // falls through to the redirect check and is returned.
                if (ThreadProxySelector.isProxied(tag.originHttpUrl?.toUri())) {
                    response.close()
                    ThreadProxySelector.setThreadFlag(true)
                    val tagBuilder = tag.toBuilder()
                    tagBuilder.isForceNoProxy = true
                    tagBuilder.requestTime = SystemClock.elapsedRealtime()
                    val reqTag: RequestTag = tagBuilder.build()
                    LogUtil.logInfo("OkFullDebug", "403 forceNoProxy :${reqTag.originHttpUrl}")
                    return chain.proceed(
                        request.newBuilder().setRequestConfig(reqTag).build()
                    )
                }
            }
        }

        // Reached only by non-success responses not retried above.
        if (response.isRedirect && tag.isRedirects) {
            val location = response.header("Location")
            if (location.isNullOrEmpty()) {
                return response
            }
            val url = response.request.url
            val newUrl = url.resolve(location) ?: return response
            LogUtil.logInfo("OkFullDebug", "redirect location :$newUrl")
            val requestBuilder = request.newBuilder()
            val method: String = response.request.method

            // PROPFIND keeps its method and body, while any other non-GET/HEAD method becomes a
            // body-less GET and drops its body headers.
            if (HttpMethod.isNotGetOrHead(method)) {
                val redirectsWithBody = HttpMethod.isPropfind(method)
                if (HttpMethod.isNotPropfind(method)) {
                    requestBuilder.method("GET", null)
                } else {
                    requestBuilder.method(method, if (redirectsWithBody) response.request.body else null)
                }
                if (!redirectsWithBody) {
                    requestBuilder.removeHeader("Transfer-Encoding")
                    requestBuilder.removeHeader("Content-Length")
                    requestBuilder.removeHeader("Content-Type")
                }
            }

            // Credentials are dropped when the scheme, host or port change, so they don't reach
            // another server.
            if (!sameConnection(url, newUrl)) {
                requestBuilder.removeHeader("Authorization")
            }
            response.close()
            val tagBuilder = tag.toBuilder()
            // The tag records the new target alongside its fresh request time.
            tagBuilder.redirectsUrl = newUrl.toString()
            tagBuilder.requestTime = SystemClock.elapsedRealtime()
            val reqTag: RequestTag = tagBuilder.build()
            requestBuilder.url(newUrl).setRequestConfig(reqTag)
            return chain.proceed(requestBuilder.build())

        }

        return response
    }

    /** Same scheme, host and port: the Authorization header may go along. */
    private fun sameConnection(a: HttpUrl, b: HttpUrl): Boolean {
        val ua = a.toUri()
        val ub = b.toUri()
        return ua.scheme == ub.scheme && ua.host == ub.host && ua.port == ub.port
    }
}
