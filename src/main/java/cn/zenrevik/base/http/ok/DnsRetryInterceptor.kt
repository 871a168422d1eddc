/*
 * Retries a request once after an I/O failure, either against an IP resolved for its host with the
 * original name kept in the Host header, or over plain http for HTTPS requests flagged force-HTTP.
 * Non-success responses are returned untouched, and when no retry path applies after an exception,
 * the original request is sent once more.
 */
package cn.zenrevik.base.http.ok

import android.os.SystemClock
import cn.zenrevik.base.http.HttpDnsManager
import app.http4.getRequestConfig
import app.http4.setRequestConfig
import dns.DnsResolver
import net.jalvovia.HttpResponse
import net.jalvovia.Interceptor
import app.log.LogManager
import app.log.LogUtil
import java.io.IOException

class DnsRetryInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): HttpResponse {
        val request = chain.request()
        val tag = request.getRequestConfig()
        var res: HttpResponse? = null
        var toDns: Boolean
        try {
            res = chain.proceed(request)
            if (res.isSuccessful) {
                return res
            }
            toDns = false
        } catch (e: Exception) {
            LogManager.error("OkFullDebug", "[intercept] dns retry isTryDns: ${tag?.isTryDns}, error: $e")
            // Any exception is caught, but only IOException enables the fallbacks; other
            // exceptions go straight to the plain resend.
            toDns = e is IOException
        }
        if (toDns) {
            // The IP path skips P2P requests and URLs containing that resource host; the
            // force-HTTP branch is tried only when this one is not taken.
            if (tag != null && tag.isTryDns && !tag.isP2P && !request.url.toString().contains("res.sample.example")) {
                val tagbuilder = tag.toBuilder()
                val proxyType = "DNS_PROXY"
                tagbuilder.setProxyType(proxyType)
                tagbuilder.requestTime = SystemClock.elapsedRealtime()
                val reqTag = tagbuilder.build()
                val host = request.url.host
                // DnsResolver's best IP comes first; HttpDnsManager is asked only when that gives
                // no usable IP.
                val dns = DnsResolver.getInstance().resolve(host)
                val iFirstIpInfo = dns?.domainInfo?.bestIpInfo
                var address: HttpDnsManager.Address? = null
                if (iFirstIpInfo != null) {
                    address = HttpDnsManager.Address(iFirstIpInfo.ip, false, null)
                }
                if (address == null || address.ipAddr.isNullOrEmpty()) {
                    address = HttpDnsManager.getInstance().resolve(host)
                }
                if (address != null && !address.ipAddr.isNullOrEmpty()) {
                    val sb = StringBuilder()
                    // IPv6 literals need brackets in a URL, e.g. 2001:db8::1 becomes
                    // [2001:db8::1].
                    if (address.ipAddr != null && address.ipAddr!!.contains(":")) {
                        address.ipAddr = "[${address.ipAddr}]"
                    }
                    val url = request.url.toUrl()
                    sb.append(url.protocol)
                    sb.append("://${address.ipAddr}")
                    // Port -1 means none was given, so the scheme default applies.
                    if (url.port != -1) sb.append(":${url.port}")
                    sb.append(url.path)
                    url.query?.let { sb.append("?$it") }
                    val u = sb.toString()
                    LogUtil.logInfo("OkFullDebug", "newUrl : $u replace : ${request.url}")
                    // Host keeps the original name so the server still sees the domain while the
                    // connection goes to the IP.
                    val req = request.newBuilder().url(u).setRequestConfig(reqTag)
                        .header("Host", host)
                        .build()
                    val res = chain.proceed(req)
                    return res
                }
            } else if (request.url.isHttps && tag != null && tag.isForceHttp && !tag.isP2P) {
                val url = request.url.newBuilder().scheme("http").build()
                val req = request.newBuilder().url(url).setRequestConfig(tag).build()
                val res = chain.proceed(req)
                return res
            }
        }
        return res ?: chain.proceed(request)
    }
}
