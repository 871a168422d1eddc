/*
 * Resolves host names ahead of use on background IO coroutines and stores each name's resolved
 * address text. prefetchDns marks a name in prefetchedHosts before launching its lookup, so later
 * calls skip names already in progress or resolved, and a failed lookup clears the mark so a later
 * call can retry it. describeCache reports only the count of successful lookups.
 */
package cn.zenrevik.base.web

import app.log.LogManager
import java.net.InetAddress
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * DNS预解析管理器
 *
 * 用于提前解析域名的DNS，并缓存解析结果
 */
class DnsPrefetchManager private constructor() {

    companion object {
        private object SingletonHolder {
            /**
             * The holder object is initialized on first access, so the single instance is built
             * lazily.
             */
            private val instance = DnsPrefetchManager()
            fun getInstance(): DnsPrefetchManager = instance
        }

        fun getInstance(): DnsPrefetchManager = SingletonHolder.getInstance()
    }

    // 已预解析的域名缓存
    private val dnsCache = ConcurrentHashMap<String, String>()

    // 预解析状态标记
    private val prefetchedHosts = ConcurrentHashMap<String, Boolean>()

    /**
     * 执行DNS预解析
     *
     * 在后台线程执行DNS解析
     *
     * @param domains 需要预解析的域名列表
     */
    fun prefetchDns(domains: List<String>) {
        domains.forEach { domain ->
            // 跳过已预解析的域名
            if (prefetchedHosts.containsKey(domain)) {
                // This skips only the current name; the rest of the list is still processed.
                return@forEach
            }
            // 标记为已处理
            prefetchedHosts[domain] = true

            // 在后台线程执行DNS解析
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    val startTime = System.currentTimeMillis()
                    // getByName blocks until the lookup finishes, which is why it runs on
                    // Dispatchers.IO.
                    val address = InetAddress.getByName(domain)
                    val hostAddress = address.hostAddress
                    val cost = System.currentTimeMillis() - startTime

                    // 缓存解析结果
                    dnsCache[domain] = hostAddress!!

                    LogManager.info(
                        "[WebView]DnsPrefetchManager",
                        "DNS prefetch success: $domain -> $hostAddress (cost: ${cost}ms)"
                    )
                } catch (e: Exception) {
                    LogManager.error(
                        "[WebView]DnsPrefetchManager",
                        "DNS prefetch failed: $domain, ${e.message}"
                    )
                    // 移除失败标记，允许重试
                    prefetchedHosts.remove(domain)
                }
            }
        }
    }

    /**
     * 获取预解析状态日志
     */
    fun describeCache(): String {
        // In-flight and failed names are not counted here.
        return "DNS Cache: ${dnsCache.size} domains cached"
    }
}
