/*
 * Shared HTTP helpers: a lazily built, ASCII-escaped User-Agent, a device-based default agent,
 * query-string joining and elapsed-time measurement.
 */
@file:JvmName("OkConstKt")

package cn.zenrevik.base.http.ok

import android.os.Build
import android.os.SystemClock
import kotlin.math.max

val userAgent: String
        by createLazy {
            val ua = try {
                // Falls back to the device-built agent when http.agent is unset or reading it
                // throws.
                System.getProperty("http.agent") ?: getDefaultUserAgent()
            } catch (e: Exception) {
                getDefaultUserAgent()
            }
            // 可打印字符原样保留，其余字符转义为 \\uxxxx 形式
            ua.toCharArray()
                    .joinToString("") { c ->
                        if (c.code in 0x20..0x7E) c.toString()
                        else String.format("\\u%04x", c.code)
                    }
        }

fun getDefaultUserAgent(): String {
    return USER_AGENT
}

fun getFallbackUserAgent(): String {
    return "Dalvik/2.1.0 (Linux; U; Android 8; sampleos Build/samplevendor)"
}

private val USER_AGENT =
        "Dalvik/2.1.0 (Linux; U; Android ${Build.VERSION.RELEASE}; ${Build.MODEL} Build/${Build.MANUFACTURER}${Build.MODEL})"


/**
 * Entries are joined as key=value with & and no encoding; a null map gives null, and an empty one
 * gives an empty string.
 */
fun mapToQueryString(map: Map<*, *>?): String? {
    return map?.entries?.joinToString("&") { "${it.key}=${it.value}" }
}


fun <T> createLazy(block: () -> T): Lazy<T> {
    return lazy(block)
}

fun elapsedSince(start: Long): Long {
    // A non-positive start gives 0, and negative differences are clamped to 0.
    return max(if (start > 0) SystemClock.elapsedRealtime() - start else 0L, 0L)
}
