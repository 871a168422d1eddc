/*
 * Chooses a proxy from two per-thread values set through the companion: a flag and a proxy. select
 * returns NO_PROXY unless the calling thread's flag is true. Otherwise it uses that thread's proxy
 * once and removes it, then falls back to the system proxy, then to NO_PROXY. isProxied ignores
 * the flag and consumes neither value; it reports whether the thread, URL or system proxy is
 * anything other than DIRECT.
 */
package cn.zenrevik.base.http.ok

import androidx.annotation.WorkerThread
import app.http4.SystemProxyProvider
import java.io.IOException
import java.net.Proxy
import java.net.ProxySelector
import java.net.SocketAddress
import java.net.URI

class ThreadProxySelector : ProxySelector() {
    companion object {
        fun isProxied(uri: URI?): Boolean {
            var proxy = threadProxy.get()
            if (proxy == null) {
                proxy = SystemProxyProvider.proxyForUrl(uri.toString())
            }
            if (proxy == null) {
                proxy = SystemProxyProvider.getProxy()
            }
            return proxy != null && proxy.type() != Proxy.Type.DIRECT
        }

        fun setThreadFlag(f: Boolean) {
            threadFlag.set(f)
        }

        fun setThreadProxy(proxy: Proxy?) {
            threadProxy.set(proxy)
        }
        
        private val threadProxy = ThreadLocal<Proxy?>()
        private val threadFlag = ThreadLocal<Boolean?>()
    }

    @WorkerThread
    override fun select(uri: URI?): List<Proxy> {
        // Any flag value other than true is cleared here. A true flag stays set for later calls on
        // the same thread.
        if (threadFlag.get() != true) {
            threadFlag.remove()
            return mutableListOf(Proxy.NO_PROXY)
        }
        val tProxy = threadProxy.get()
        if (tProxy != null) {
            threadProxy.remove()
            return mutableListOf(tProxy)
        }
        
        if (SystemProxyProvider.getProxy() != null) {
            return mutableListOf(SystemProxyProvider.getProxy()!!)
        }
        return mutableListOf(Proxy.NO_PROXY)
    }

    override fun connectFailed(uri: URI?, sa: SocketAddress?, e: IOException?) {
    }
}
