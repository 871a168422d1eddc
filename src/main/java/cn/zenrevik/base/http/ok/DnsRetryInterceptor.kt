package cn.zenrevik.base.http.ok

import android.os.SystemClock
import cn.zenrevik.base.http.HttpDnsManager
import common.RequestTagHelper
import dns.DnsResolver
import net.jalvovia.t_2
import net.jalvovia.y_2
import app.log.LogManager
import app.log.LogUtil
import java.io.IOException

class DnsRetryInterceptor : t_2 {

    @Throws(IOException::class)
    override fun a(chain: t_2.a_2): y_2 {
        val request = chain.b()
        val tag = RequestTagHelper.get(request)
        var res: y_2? = null
        var toDns: Boolean
        try {
            res = chain.c(request)
            if (res.isSuccessful()) {
                return res
            }
            toDns = false
        } catch (e: Exception) {
            LogManager.error("OkFullDebug", "[intercept] dns retry isTryDns: ${tag?.isTryDns}, error: $e")
            toDns = e is IOException
        }
        if (toDns) {
            if (tag != null && tag.isTryDns && !tag.isP2P && !request.j().toString().contains("res.sample.example")) {
                val tagbuilder = tag.toBuilder()
                val proxyType = "DNS_PROXY"
                tagbuilder.setProxyType(proxyType)
                tagbuilder.requestTime = SystemClock.elapsedRealtime()
                val reqTag = tagbuilder.build()
                val host = request.j().h()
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
                    if (address.ipAddr != null && address.ipAddr!!.contains(":")) {
                        address.ipAddr = "[${address.ipAddr}]"
                    }
                    val url = request.j().r()
                    sb.append(url.protocol)
                    sb.append("://${address.ipAddr}")
                    if (url.port != -1) sb.append(":${url.port}")
                    sb.append(url.path)
                    url.query?.let { sb.append("?$it") }
                    val u = sb.toString()
                    LogUtil.logInfo("OkFullDebug", "newUrl : $u replace : ${request.j()}")
                    val req = RequestTagHelper.attach(request.h().q(u), reqTag)
                        .e("Host", host)
                        .b()
                    val res = chain.c(req)
                    return res
                }
            } else if (request.j().i() && tag != null && tag.isForceHttp && !tag.isP2P) {
                val url = request.j().j().v("http").a()
                val req = RequestTagHelper.attach(request.h().p(url), tag).b()
                val res = chain.c(req)
                return res
            }
        }
        return res ?: chain.c(request)
    }
}
