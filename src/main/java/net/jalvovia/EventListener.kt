package net.jalvovia

import okhttp3.Connection
import okhttp3.Handshake
import okhttp3.Protocol
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Proxy

/**
 * Hears the stages of each call: DNS, connect, TLS, request and response. The engine does not
 * report proxy selection, so proxySelectEnd is not called.
 */
abstract class EventListener {

    fun interface Factory {
        fun create(call: Call): EventListener
    }

    open fun callStart(call: Call) {}

    open fun proxySelectEnd(call: Call, url: HttpUrl, proxies: List<Proxy>) {}

    open fun dnsStart(call: Call, domainName: String) {}

    open fun dnsEnd(call: Call, domainName: String, inetAddressList: List<InetAddress>) {}

    open fun connectStart(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy) {}

    open fun secureConnectStart(call: Call) {}

    open fun secureConnectEnd(call: Call, handshake: Handshake?) {}

    open fun connectEnd(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy, protocol: Protocol?) {}

    open fun connectFailed(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy, protocol: Protocol?, ioe: IOException) {}

    open fun connectionAcquired(call: Call, connection: Connection) {}

    open fun connectionReleased(call: Call, connection: Connection) {}

    open fun requestHeadersStart(call: Call) {}

    open fun requestHeadersEnd(call: Call, request: Request) {}

    open fun requestBodyStart(call: Call) {}

    open fun requestBodyEnd(call: Call, byteCount: Long) {}

    open fun requestFailed(call: Call, ioe: IOException) {}

    open fun responseHeadersStart(call: Call) {}

    open fun responseHeadersEnd(call: Call, response: HttpResponse) {}

    open fun responseBodyStart(call: Call) {}

    open fun responseBodyEnd(call: Call, byteCount: Long) {}

    open fun responseFailed(call: Call, ioe: IOException) {}

    open fun callEnd(call: Call) {}

    open fun callFailed(call: Call, ioe: IOException) {}

    internal companion object {
        /** okhttp3 reports each event; it is passed on with the call and values of this package. */
        fun adapt(factory: Factory): okhttp3.EventListener.Factory = okhttp3.EventListener.Factory { okCall ->
            val call = RealCall(okCall)
            val l = factory.create(call)
            object : okhttp3.EventListener() {
                override fun callStart(c: okhttp3.Call) = l.callStart(call)
                override fun dnsStart(c: okhttp3.Call, domainName: String) = l.dnsStart(call, domainName)
                override fun dnsEnd(c: okhttp3.Call, domainName: String, list: List<InetAddress>) = l.dnsEnd(call, domainName, list)
                override fun connectStart(c: okhttp3.Call, a: InetSocketAddress, p: Proxy) = l.connectStart(call, a, p)
                override fun secureConnectStart(c: okhttp3.Call) = l.secureConnectStart(call)
                override fun secureConnectEnd(c: okhttp3.Call, h: Handshake?) = l.secureConnectEnd(call, h)
                override fun connectEnd(c: okhttp3.Call, a: InetSocketAddress, p: Proxy, pr: Protocol?) = l.connectEnd(call, a, p, pr)
                override fun connectFailed(c: okhttp3.Call, a: InetSocketAddress, p: Proxy, pr: Protocol?, e: IOException) = l.connectFailed(call, a, p, pr, e)
                override fun connectionAcquired(c: okhttp3.Call, cn: Connection) = l.connectionAcquired(call, cn)
                override fun connectionReleased(c: okhttp3.Call, cn: Connection) = l.connectionReleased(call, cn)
                override fun requestHeadersStart(c: okhttp3.Call) = l.requestHeadersStart(call)
                override fun requestHeadersEnd(c: okhttp3.Call, r: okhttp3.Request) = l.requestHeadersEnd(call, Request(r))
                override fun requestBodyStart(c: okhttp3.Call) = l.requestBodyStart(call)
                override fun requestBodyEnd(c: okhttp3.Call, n: Long) = l.requestBodyEnd(call, n)
                override fun requestFailed(c: okhttp3.Call, e: IOException) = l.requestFailed(call, e)
                override fun responseHeadersStart(c: okhttp3.Call) = l.responseHeadersStart(call)
                override fun responseHeadersEnd(c: okhttp3.Call, r: okhttp3.Response) = l.responseHeadersEnd(call, HttpResponse(r))
                override fun responseBodyStart(c: okhttp3.Call) = l.responseBodyStart(call)
                override fun responseBodyEnd(c: okhttp3.Call, n: Long) = l.responseBodyEnd(call, n)
                override fun responseFailed(c: okhttp3.Call, e: IOException) = l.responseFailed(call, e)
                override fun callEnd(c: okhttp3.Call) = l.callEnd(call)
                override fun callFailed(c: okhttp3.Call, e: IOException) = l.callFailed(call, e)
            }
        }
    }
}
