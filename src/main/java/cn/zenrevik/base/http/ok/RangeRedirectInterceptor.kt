package cn.zenrevik.base.http.ok

import android.os.SystemClock
import common.RequestTagHelper
import net.jalvovia.t_2
import net.jalvovia.y_2
import app.http.exchange.f_2
import app.log.LogUtil
import java.io.IOException
import java.io.RandomAccessFile

class RangeRedirectInterceptor : t_2 {

    @Throws(IOException::class)
    override fun a(chain: t_2.a_2): y_2 {
        val request = chain.b()
        val response = chain.c(request)
        if (response.isSuccessful()) {
            return response
        }
        val tag = RequestTagHelper.get(request) ?: return response
        when (response.v()) {
            416 -> {
                if (tag.isDownloadFile) {
                    val path = tag.fileSavePath
                    if (!path.isNullOrEmpty()) {
                        try {
                            RandomAccessFile(path, "rw").use { file ->
                                file.setLength(0)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    val tagBuilder = tag.toBuilder()

                    tagBuilder.startPos = 0
                    tagBuilder.endPos = 0
                    tagBuilder.apply {
                        redirects = true
                        addHeader("Range", "bytes=0-")
                        requestTime = SystemClock.elapsedRealtime()
                    }

                    val reqTag: RequestTag = tagBuilder.build()
                    gg.d.m(response)
                    return chain.c(
                        RequestTagHelper.attach(
                            request.h(), reqTag
                        ).b()
                    )
                }
            }

            403 -> {
                if (ProxyHelper.isProxied(tag.originHttpUrl?.q())) {
                    gg.d.m(response)
                    ProxyHelper.setThreadFlag(true)
                    val tagBuilder = tag.toBuilder()
                    tagBuilder.forceNoProxy = true
                    tagBuilder.requestTime = SystemClock.elapsedRealtime()
                    val reqTag: RequestTag = tagBuilder.build()
                    LogUtil.logInfo("OkFullDebug", "403 forceNoProxy :${reqTag.originHttpUrl}")
                    return chain.c(
                        RequestTagHelper.attach(
                            request.h(), reqTag
                        ).b()
                    )
                }
            }
        }

        if (response.P() && tag.isRedirects) {
            val location = response.I("Location")
            if (location.isNullOrEmpty()) {
                return response
            }
            val url = response.W().j()
            val newUrl = url.o(location) ?: return response
            LogUtil.logInfo("OkFullDebug", "redirect location :$newUrl")
            val requestBuilder = request.h()
            val method: String = response.W().g()

            if (f_2.a(method)) {
                val redirectsWithBody = f_2.c(method)
                if (f_2.b(method)) {
                    requestBuilder.g("GET", null)
                } else {
                    requestBuilder.g(method, if (redirectsWithBody) response.W().a() else null)
                }
                if (!redirectsWithBody) {
                    requestBuilder.i("Transfer-Encoding")
                    requestBuilder.i("Content-Length")
                    requestBuilder.i("Content-Type")
                }
            }

            if (!gg.d.j(url, newUrl)) {
                requestBuilder.i("Authorization")
            }
            gg.d.m(response)
            val tagBuilder = tag.toBuilder()
            tagBuilder.redirectsUrl = newUrl.toString()
            tagBuilder.requestTime = SystemClock.elapsedRealtime()
            val reqTag: RequestTag = tagBuilder.build()
            RequestTagHelper.attach(requestBuilder.p(newUrl), reqTag)
            return chain.c(requestBuilder.b())

        }

        return response
    }

}
