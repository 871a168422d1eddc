/*
 * Builds an OkHttp event listener that writes a one-line trace of the stages of each call to
 * LogUtil under the tag OkFullDebug. The factory creates a new DebugEventListener for every call.
 * The listener keeps no state, so each message is built only from the callback arguments and the
 * RequestTag that getRequestConfig reads back from call.request(). Every override calls super
 * first. callStart and the four failure events always reach log, the other logged events reach it
 * only when AppConfig.isNetworkLogEnabled() returns false, and most start-of-stage callbacks log
 * nothing.
 */
package app.http4

import app.log.LogUtil
import cn.zenrevik.base.util.AppConfig
import net.jalvovia.Call
import okhttp3.Connection
import net.jalvovia.EventListener
import okhttp3.Handshake
import net.jalvovia.HttpUrl
import okhttp3.Protocol
import net.jalvovia.Request
import net.jalvovia.HttpResponse
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Proxy

class DebugEventListenerFactory : EventListener.Factory {
    /**
     * Each call gets its own listener, but since the listener has no fields, calls never share any
     * log state.
     */
    override fun create(call: Call): EventListener {
        return DebugEventListener()
    }

    class DebugEventListener : EventListener() {

        /**
         * The check is a substring match on the whole formatted message, so one fixed URL is
         * dropped wherever it appears in the text, whether in the tag or in the printed request or
         * response.
         */
        private fun log(msg: String) {
            if (msg.contains("http://log.example/music.yl")) {
                return
            }
            LogUtil.logInfo("OkFullDebug", msg)
        }

        /**
         * Only ioe.localizedMessage is printed, so no stack trace is recorded; a null message
         * prints as "null".
         */
        override fun callFailed(call: Call, ioe: IOException) {
            super.callFailed(call, ioe)
            log("callFailed : ${call.request().getRequestConfig()} ioe=${ioe.localizedMessage}")
        }

        /**
         * This event skips the network-log check, so it always appears together with any failure
         * lines.
         */
        override fun callStart(call: Call) {
            super.callStart(call)
            log("callStart : ${call.request().getRequestConfig()}")
        }

        override fun connectEnd(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy, protocol: Protocol?) {
            super.connectEnd(call, inetSocketAddress, proxy, protocol)
            // The tag is read even when nothing ends up being logged; a request built without
            // setRequestConfig yields null, which prints as "null".
            val requestTag = call.request().getRequestConfig()
            // This event and the other gated ones below are logged only when isNetworkLogEnabled()
            // returns false; a null protocol also prints as "null".
            if (!AppConfig.isNetworkLogEnabled())
                log("connectEnd : $requestTag inetSocketAddress=$inetSocketAddress proxy=$proxy protocol=$protocol")
        }

        override fun connectFailed(
            call: Call, inetSocketAddress: InetSocketAddress,
            proxy: Proxy, protocol: Protocol?, ioe: IOException
        ) {
            super.connectFailed(call, inetSocketAddress, proxy, protocol, ioe)
            log("connectFailed : ${call.request().getRequestConfig()} inetSocketAddress=$inetSocketAddress proxy=$proxy protocol=$protocol ioe=${ioe.localizedMessage}")
        }

        /**
         * Start callbacks such as this one only forward to super, so a stage shows up in the log
         * only through its matching End or failure event.
         */
        override fun connectStart(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy) {
            super.connectStart(call, inetSocketAddress, proxy)
        }

        override fun connectionAcquired(call: Call, connection: Connection) {
            super.connectionAcquired(call, connection)
            val requestTag = call.request().getRequestConfig()
            if (!AppConfig.isNetworkLogEnabled())
                log("connectionAcquired : $requestTag connection=$connection")
        }

        override fun connectionReleased(call: Call, connection: Connection) {
            super.connectionReleased(call, connection)
            val requestTag = call.request().getRequestConfig()
            if (!AppConfig.isNetworkLogEnabled())
                log("connectionReleased : $requestTag connection=$connection")
        }

        override fun dnsEnd(call: Call, domainName: String, inetAddressList: List<InetAddress>) {
            super.dnsEnd(call, domainName, inetAddressList)
            val requestTag = call.request().getRequestConfig()
            // inetAddressList is printed in the order the Dns returned it; with Ipv4FirstDns in
            // use, IPv4 addresses come first.
            if (!AppConfig.isNetworkLogEnabled())
                log("dnsEnd : $requestTag domainName=$domainName  inetAddressList=$inetAddressList")
        }

        override fun dnsStart(call: Call, domainName: String) {
            super.dnsStart(call, domainName)
        }

        override fun proxySelectEnd(call: Call, url: HttpUrl, proxies: List<Proxy>) {
            super.proxySelectEnd(call, url, proxies)
            val requestTag = call.request().getRequestConfig()
            if (!AppConfig.isNetworkLogEnabled())
                log("proxySelectEnd : $requestTag proxies=$proxies")
        }

        override fun requestBodyEnd(call: Call, byteCount: Long) {
            super.requestBodyEnd(call, byteCount)
            val requestTag = call.request().getRequestConfig()
            if (!AppConfig.isNetworkLogEnabled())
                log("requestBodyEnd : $requestTag byteCount=$byteCount")
        }

        override fun requestBodyStart(call: Call) {
            super.requestBodyStart(call)
        }

        override fun requestFailed(call: Call, ioe: IOException) {
            super.requestFailed(call, ioe)
            log("requestFailed : ${call.request().getRequestConfig()} ioe=${ioe.localizedMessage}")
        }

        override fun requestHeadersEnd(call: Call, request: Request) {
            super.requestHeadersEnd(call, request)
            val requestTag = call.request().getRequestConfig()
            if (!AppConfig.isNetworkLogEnabled())
                log("requestHeadersEnd : $requestTag request=$request")
        }

        override fun requestHeadersStart(call: Call) {
            super.requestHeadersStart(call)
        }

        override fun responseBodyEnd(call: Call, byteCount: Long) {
            super.responseBodyEnd(call, byteCount)
            val requestTag = call.request().getRequestConfig()
            if (!AppConfig.isNetworkLogEnabled())
                log("responseBodyEnd : $requestTag byteCount=$byteCount")
        }

        override fun responseBodyStart(call: Call) {
            super.responseBodyStart(call)
        }

        override fun responseFailed(call: Call, ioe: IOException) {
            super.responseFailed(call, ioe)
            log("responseFailed : ${call.request().getRequestConfig()} ioe=${ioe.localizedMessage}")
        }

        override fun responseHeadersEnd(call: Call, response: HttpResponse) {
            super.responseHeadersEnd(call, response)
            val requestTag = call.request().getRequestConfig()
            if (!AppConfig.isNetworkLogEnabled())
                log("responseHeadersEnd : $requestTag response=$response")
        }

        override fun responseHeadersStart(call: Call) {
            super.responseHeadersStart(call)
        }

        override fun secureConnectEnd(call: Call, handshake: Handshake?) {
            super.secureConnectEnd(call, handshake)
            val requestTag = call.request().getRequestConfig()
            if (!AppConfig.isNetworkLogEnabled())
                log("secureConnectEnd : $requestTag handshake=${handshake}")
        }

        override fun secureConnectStart(call: Call) {
            super.secureConnectStart(call)
        }

        /**
         * callEnd is gated like the other end events. When isNetworkLogEnabled() returns true, a
         * successful call therefore leaves only its callStart line, while a failed call also
         * leaves its failure lines.
         */
        override fun callEnd(call: Call) {
            super.callEnd(call)
            val requestTag = call.request().getRequestConfig()
            if (!AppConfig.isNetworkLogEnabled())
                log("callEnd : $requestTag")
        }
    }
}
