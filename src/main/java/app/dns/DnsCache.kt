/*
 * Holds one lazily created shared instance with two concurrent string-keyed maps, and describe
 * reports how many entries the first map holds.
 */
package app.dns

import java.util.concurrent.ConcurrentHashMap

class DnsCache {
    companion object {
        val instance by lazy { DnsCache() }
    }

    private val cache = ConcurrentHashMap<String, String>()
    private val verdicts = ConcurrentHashMap<String, Boolean>()

    fun describe(): String = "DNS Cache: ${cache.size} domains cached"
}
