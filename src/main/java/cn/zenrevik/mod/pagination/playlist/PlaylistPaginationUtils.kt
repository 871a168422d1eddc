/*
 * Keeps one pagination config as a JSON string under playlist_pagination_config in PlayControl
 * preferences, rebuilds it through a PlaylistLoader, and sends page-load events to listeners on
 * the main thread. Loading checks the stored fields and picks the factory method by whether
 * processor data is present. Any parse or factory failure clears the stored string. updateNextPage
 * rewrites only the nextPage field.
 */
package cn.zenrevik.mod.pagination.playlist

import app.config2.PreferenceStore
import app.log.LogManager
import app.playlist.PlaylistListener
import app.playlist.PlaylistLoader
import cn.zenrevik.base.util.MainThreadUtils
import org.json.JSONObject
import request.RequestLoader
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 播放列表分页工具类。
 */
object PlaylistPaginationUtils {
    private const val TAG: String = "PlaylistPaginationUtils"

    // ========================= 持久化 =========================
    fun saveConfigToLocal(config: PlaylistPaginationConfig?) {
        // A null config clears storage, so a later loadConfigFromLocal finds an empty string and
        // returns null.
        if (config == null) {
            saveRawConfig(null)
            LogManager.debug(TAG, "saveConfigToLocal config cleared")
            return
        }

        runCatching {
            JSONObject().apply {
                put("sessionId", config.sessionId)
                put("nextPage", config.nextPage)
                put("pageSize", config.pageSize)
                put("triggerThreshold", config.triggerThreshold)

                // Written only for a RequestLoader with non-empty callback data. Without it,
                // loading goes through createPagination instead of createSessionPagination.
                extractProcessorData(config.loaderInstance)?.takeIf(String::isNotEmpty)?.let {
                    put("processor_data", it)
                }

                // This toString is the JSONObject's, called inside apply, so the saved text is the
                // JSON built above.
                saveRawConfig(toString())
            }
            LogManager.debug(TAG, "saveConfigToLocal saved: $config")
        }.onFailure {
            // If building the JSON throws, storage is cleared so an older config is not loaded
            // later.
            LogManager.errorWithThrowable(TAG, "saveConfigToLocal failed $config", it)
            saveRawConfig(null)
        }
    }

    fun loadConfigFromLocal(factory: PlaylistLoader): PlaylistPaginationConfig? {
        val raw = loadRawConfig()
        // A missing key and the empty string written by clearConfig both end here.
        if (raw.isNullOrEmpty()) return null

        return runCatching {
            JSONObject(raw).let { json ->
                val sessionId = json.optString("sessionId")
                // optInt gives 0 for absent fields, so a missing pageSize or triggerThreshold
                // fails the check below, while a missing nextPage passes as page 0.
                val nextPage = json.optInt("nextPage")
                val pageSize = json.optInt("pageSize")
                val triggerThreshold = json.optInt("triggerThreshold")

                // Same rules as isConfigValid. A stored config that fails them is erased so it is
                // not read again.
                if (sessionId.isEmpty() || nextPage < 0 || pageSize <= 0 || triggerThreshold <= 0) {
                    LogManager.warn(TAG, "loadConfigFromLocal invalid config params")
                    clearConfig()
                    return@runCatching null
                }

                // With null as the fallback, an absent key selects createPagination, while a
                // present key, even an empty one, selects createSessionPagination.
                val processorData = json.optString("processor_data", null)
                factory.run {
                    if (processorData == null) createPagination(
                        sessionId,
                        nextPage,
                        pageSize,
                        triggerThreshold
                    ) else createSessionPagination(
                        sessionId,
                        nextPage,
                        pageSize,
                        triggerThreshold,
                        processorData
                    )
                }.also {
                    // A null from either factory method also clears storage, and null is returned.
                    if (it != null) {
                        LogManager.info(TAG, "loadConfigFromLocal loaded: $sessionId")
                    } else {
                        LogManager.warn(TAG, "loadConfigFromLocal factory returned null")
                        clearConfig()
                    }
                }
            }
        }.onFailure {
            LogManager.errorWithThrowable(TAG, "loadConfigFromLocal parse config failed", it)
            clearConfig()
        }.getOrNull()
    }

    fun updateNextPage(page: Int) {
        // Negative pages are rejected, matching the nextPage >= 0 rule applied on load.
        if (page < 0) {
            LogManager.warn(TAG, "Invalid page: $page")
            return
        }

        val raw = loadRawConfig()
        // Only an existing stored config is updated; this never creates one.
        if (raw.isNullOrEmpty()) {
            LogManager.warn(TAG, "No config to update")
            return
        }

        runCatching {
            // Example: stored nextPage 2 and page 5 save the same JSON with nextPage 5, keeping
            // every other field, processor_data included.
            JSONObject(raw).apply { put("nextPage", page) }.also { saveRawConfig(it.toString()) }
            LogManager.debug(TAG, "Updated nextPage to $page")
        }.onFailure {
            // On failure, such as unparsable stored text, the stored value stays as it was.
            LogManager.errorWithThrowable(TAG, "Update page failed", it)
        }
    }

    fun clearConfig() {
        saveRawConfig(null)
    }

    /**
     * 判断配置是否有效
     * 以下情况均视为无效：
     * - 配置参数错误（sessionId为空、页码小于0、页面大小小于等于0、触发阈值小于等于0）
     */
    fun isConfigValid(config: PlaylistPaginationConfig): Boolean =
        config.sessionId.isNotEmpty() &&
                config.nextPage >= 0 &&
                config.pageSize > 0 &&
                config.triggerThreshold > 0

    /**
     * 提取数据加载器的额外数据
     * 针对 RequestLoader 类型的加载器，提取其回调中的 processor_data
     */
    private fun extractProcessorData(loader: PlaylistPaginationConfig.PaginationLoader): String? =
        try {
            (loader as? RequestLoader)?.callback?.processorData
        } catch (e: Exception) {
            // Only an exception thrown while reading callback or processorData lands here. A
            // loader that is not a RequestLoader, or has a null callback, already gives null
            // through the safe calls.
            LogManager.errorWithThrowable(
                TAG,
                "extractProcessorData failed, ${loader.javaClass.name}",
                e
            )
            null
        }

    /**
     * 保存原始配置字符串到偏好设置
     */
    private fun saveRawConfig(config: String?) {
        // Null is stored as an empty string, which both the load and update paths treat as no
        // config.
        PreferenceStore.putString(
            "PlayControl",
            "playlist_pagination_config",
            config ?: "",
            false
        )
    }

    /**
     * 从偏好设置中加载原始配置字符串
     */
    fun loadRawConfig(): String? = PreferenceStore.getString(
        "PlayControl",
        "playlist_pagination_config",
        ""
    )

    fun addListener(
        list: CopyOnWriteArrayList<PlaylistListener>,
        listener: PlaylistListener?
    ) {
        if (listener == null) {
            LogManager.warn(TAG, "addListener: listener is null, skip")
            return
        }
        // addIfAbsent compares with equals, so adding the same listener again keeps one copy and
        // only logs a warning.
        if (list.addIfAbsent(listener)) {
            LogManager.debug(TAG, "addListener: listener added, total=${list.size}")
        } else {
            LogManager.warn(TAG, "addListener: listener already exists")
        }
    }

    fun clearListeners(list: CopyOnWriteArrayList<PlaylistListener>) {
        // The count is read before clearing, so a listener added between the two calls is cleared
        // but not counted.
        val count = list.size
        list.clear()
        LogManager.debug(TAG, "clearListeners: cleared $count listeners")
    }

    /**
     * 触发加载开始事件 —— 切回主线程调用。
     */
    fun dispatchPageLoadStart(
        listeners: List<PlaylistListener>,
        sessionId: String, page: Int
    ) {
        // With no listeners, nothing is posted to the main thread.
        if (listeners.isEmpty()) return
        MainThreadUtils.runOnMainThread {
            for (listener in listeners) {
                // Each listener is wrapped separately, so one that throws is logged and the rest
                // still get the event.
                runCatching { listener.onPageLoadStart(sessionId, page) }.onFailure {
                    LogManager.errorWithThrowable(
                        TAG,
                        "dispatchPageLoadStart failed",
                        it
                    )
                }
            }
        }
    }

    /**
     * 触发加载完成事件 —— 切回主线程调用。
     */
    fun dispatchPageLoadFinished(
        listeners: List<PlaylistListener>,
        sessionId: String, page: Int,
        success: Boolean,
        loadedCount: Int,
        totalCount: Int,
        isLastPage: Boolean
    ) {
        if (listeners.isEmpty()) return
        LogManager.debug(
            TAG,
            "dispatchPageLoadFinished: sessionId=$sessionId, page=$page, success=$success, " +
                    "loadedCount=$loadedCount, total=$totalCount, isLastPage=$isLastPage, " +
                    "listeners=${listeners.size}"
        )
        MainThreadUtils.runOnMainThread {
            for (listener in listeners) {
                // As in dispatchPageLoadStart, a failing listener does not stop delivery to the
                // others.
                runCatching {
                    listener.onPageLoadFinished(
                        sessionId, page, success,
                        loadedCount, totalCount, isLastPage
                    )
                }.onFailure {
                    LogManager.errorWithThrowable(
                        TAG,
                        "notifyPageLoadFinished failed",
                        it
                    )
                }
            }
        }
    }
}
