/*
 * Builds a connection spec limited to chosen TLS versions, taken from AppConfig's channel array or
 * from a custom list depending on the priority mode. The config is re-read on every build, and
 * null is returned when neither source yields a version.
 */
package cn.zenrevik.base.http.ok

import cn.zenrevik.base.util.AppConfig
import net.jalvovia.ConnectionSpec
import app.log.LogManager
import okhttp3.TlsVersion

object ConnectionSpecFactory {

    enum class PriorityMode {
        BUILD_CONFIG_FIRST,  // 优先 AppConfig
        CUSTOM_FIRST         // 优先自定义
    }

    @Volatile
    private var priorityMode = PriorityMode.BUILD_CONFIG_FIRST // 默认优先 AppConfig

    @Volatile
    private var customTlsVersions: List<TlsVersion>? = null

    /**
     * 从 AppConfig 解析 TLS 版本
     */
    private fun readTlsVersionsFromConfig(): List<TlsVersion>? {
        val versions = AppConfig.getChannelArray() ?: return null
        if (versions.isEmpty()) return null

        // Names TlsVersion can't parse are logged and dropped, e.g. [" TLSv1.2", "bogus"] gives
        // [TLS_1_2], and an all-invalid list becomes null.
        return versions.mapNotNull {
            try {
                TlsVersion.forJavaName(it.trim())
            } catch (e: Exception) {
                LogManager.errorWithThrowable("ConnectionSpecFactory", "unsupported TLS version: $it", e)
                null
            }
        }.takeIf { it.isNotEmpty() }
    }

    /**
     * 创建 ConnectionSpec
     * 根据优先级选择 AppConfig 或自定义版本
     */
    fun buildConnectionSpec(): ConnectionSpec? {
        val fromConfig = readTlsVersionsFromConfig()
        val custom = customTlsVersions

        val versions = when (priorityMode) {
            // Config results are never empty lists, so the custom list is used only when the
            // config gave nothing.
            PriorityMode.BUILD_CONFIG_FIRST -> fromConfig ?: custom
            PriorityMode.CUSTOM_FIRST -> if (custom.isNullOrEmpty()) fromConfig else custom
        }

        if (versions.isNullOrEmpty()) {
            LogManager.warn("ConnectionSpecFactory", "no valid TLS versions found, return null")
            return null
        }

        LogManager.debug("ConnectionSpecFactory", "selected TLS versions: $versions")

        // Keeps the MODERN_TLS settings and replaces only its TLS version list.
        return ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
            .tlsVersions(*versions.toTypedArray())
            .build()
    }
}
