/*
 * Supplies the proxy to use: cachedProxy when it holds a real proxy, otherwise an HTTP proxy built
 * from Android's default proxy settings.
 */
package app.http4

import java.net.InetSocketAddress
import java.net.Proxy

object SystemProxyProvider {

    private var cachedProxy: Proxy? = null // 系统代理

    fun getProxy(): Proxy {
        return cachedProxy?.takeIf { it != Proxy.NO_PROXY } ?: getSystemProxy()
    }

    fun getSystemProxy(): Proxy {
        // Any failure yields NO_PROXY. For example, with no proxy configured the host is null and
        // the port is -1, InetSocketAddress throws, and NO_PROXY is returned.
        return runCatching {
            val host = android.net.Proxy.getDefaultHost()
            val port = android.net.Proxy.getDefaultPort()
            val address = InetSocketAddress(host, port)
            Proxy(Proxy.Type.HTTP, address)
        }.getOrNull() ?: Proxy.NO_PROXY
    }

    // 不按 URL 选择代理，始终返回 null
    fun proxyForUrl(url: String): Proxy? {
        return null
    }

}
