/*
 * Holds the app's startup configuration, loading a cached copy first and then replacing it with a
 * network response fetched on the IO dispatcher once the SDK reports ready. init registers a
 * network listener once and schedules the fetch. A failed or timed-out fetch sets retryPending,
 * and the next connected event clears it and calls init again. Three atomic flags coordinate this:
 * attached guards listener registration, fetchRunning keeps a second fetch from starting while one
 * runs, and retryPending links failures to reconnects. After each fetch attempt the current config
 * is delivered to subscribers of the startup message, and getStartUpConfig returns whatever value
 * was stored last.
 */
package cn.zenrevik.mod.startup

import app.bean.GenericResult
import app.bus.MessageId
import app.bus.MessageManager
import app.cache.CacheManager
import app.cgi.ModelStub
import app.event.EmptyPlayerListener
import app.ixravio.IxraVioV2
import app.log.LogManager
import app.base.task.StartUpListener
import app.startup.StartUpConfigParser
import app.startup.StartUpConfigProvider
import app.task.PathManager
import cn.zenrevik.base.bean.quku.StartUpConfig
import cn.zenrevik.base.util.CacheKeyUtils
import cn.zenrevik.base.util.NetworkUtils
import cn.zenrevik.base.util.UrlUtil
import java.net.URLDecoder
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull
import org.json.JSONObject
import sdk.init.SdkInit
import kotlin.coroutines.resume

class StartUpConfigMgrImpl : StartUpConfigProvider {
    /**
     * Starts as a default StartUpConfig, which getStartUpConfig returns until a cache read or a
     * network response replaces it.
     */
    private var config = StartUpConfig()
    private val attached = AtomicBoolean(false)
    private val retryPending = AtomicBoolean(false)
    private val fetchRunning = AtomicBoolean(false)
    private val networkListener = object : EmptyPlayerListener() {
        // Disconnect events are ignored. On connect, compareAndSet(true, false) lets just one
        // event consume a pending retry, so several connected events after one failure call init
        // once.
        override fun updateState(connected: Boolean, isWifi: Boolean) {
            if (!connected) {
                LogManager.info(TAG, "network changed: disconnected")
                return
            }
            if (!retryPending.compareAndSet(true, false)) {
                LogManager.info(TAG, "network changed: connected, but no retry pending")
                return
            }
            LogManager.info(TAG, "network changed: connected, retry init start")
            init()
        }

    }
    /**
     * Runs when the fetch coroutine throws, for example when a cached value decodes to null at
     * config!!. It flags a retry for the next reconnect and clears fetchRunning.
     */
    private val exceptionHandler = CoroutineExceptionHandler { _, exception ->
        retryPending.set(true)
        fetchRunning.set(false)
        LogManager.info("NetworkStateUtil", " StartUpConfigMgrImpl error " + exception.message)
    }

    private fun attachNetworkObserver() {
        // Keeps registration to one listener even though init is called again on each retry.
        if (!attached.compareAndSet(false, true)) {
            return
        }
        MessageManager.getInstance().addMessageListener(
            MessageId.typeSlot2,
            networkListener
        )
        LogManager.info(TAG, "attach network observer success")

    }

    /**
     * A malformed JSON string, a parser exception or a result with null data all yield a default
     * StartUpConfig instead of propagating.
     */
    private fun parseConfig(config: String): StartUpConfig {
        return try {
            val genericResult = StartUpConfigParser.parseStartUpConfig(JSONObject(config))
            genericResult.getData() ?: StartUpConfig()
        } catch (e: Exception) {
            StartUpConfig()
        }
    }

    override fun init() {
        attachNetworkObserver()
        AepHelper.notifyRemoteWithLocalState()
        SdkInit.runWhenReady {
            fetchStartUpConfig()
        }
    }

    override fun release() {
        if (attached.get()) {
            MessageManager.getInstance().removeMessageListener(
                MessageId.typeSlot2,
                networkListener)
            // Resetting the flag lets a later init register the listener again.
            attached.set(false)
        }
    }

    fun fetchStartUpConfig() {
        // A call made while a fetch is in progress only logs and returns; it does not queue
        // another request.
        if (!fetchRunning.compareAndSet(false, true)) {
            LogManager.info(TAG, "fetchStartUpConfig skip: request already running")
            return
        }
        val scope = CoroutineScope(Dispatchers.IO + exceptionHandler)
        scope.launch {
            try {
                // 获取一次缓存数据
                val requestKey = CacheKeyUtils.getRequestKey(ModelStub())
                // The cached copy is used only when the key exists and
                // NetworkUtils.shouldSkipCache is false. The text is URL-decoded and then passed
                // through UrlUtil.decode with the root directory.
                if (CacheManager.getInstance().contains("QUKU_CACHE", requestKey)
                    && !NetworkUtils.shouldSkipCache()
                ) {
                    val encodeStr = CacheManager.getInstance()
                        .getTextValue("QUKU_CACHE", requestKey)
                    val config = UrlUtil.decode(URLDecoder.decode(encodeStr), PathManager.getRootDir())
                    this@StartUpConfigMgrImpl.config = parseConfig(config!!)
                    LogManager.info(TAG, "cache config ${this@StartUpConfigMgrImpl.config}")
                    AepHelper.syncZpgaConfigAsync(this@StartUpConfigMgrImpl.config.zpgaConfig)
                }

                // 再获取网络数据
                val response = requestConfig()
                val startUpConfig = response?.getData()
                // Only an ok, non-null response replaces config. Otherwise the cached or default
                // value stays and a retry is marked for the next reconnect.
                if (response?.isOk() == true && startUpConfig != null) {
                    retryPending.set(false)
                    config = startUpConfig
                    LogManager.info(TAG, "new config $config")
                    AepHelper.syncZpgaConfigAsync(config.zpgaConfig)
                } else {
                    retryPending.set(true)
                    LogManager.info(
                        TAG, "fetchStartUpConfig failed" +
                                if (response == null) " (timeout)" else
                                    ", code=${response.getCode()}, msg=${response.message}"
                    )
                }
                // Subscribers are notified whether or not the network request succeeded, receiving
                // whichever config is current at that moment.
                MessageManager.getInstance()
                    .subscribeMessage(
                        MessageId.typeSlot27,
                        object : MessageManager.TypedSubscriber<StartUpListener>() {
                            override fun call() {
                                ob.onStartUpConfig(this@StartUpConfigMgrImpl.config)
                            }
                        },
                    )
            } finally {
                // Cleared in finally so that success, failure and exceptions all allow the next
                // fetch to start.
                fetchRunning.set(false)
            }
        }
    }

    private suspend fun requestConfig(): GenericResult<StartUpConfig>? =
        withTimeoutOrNull(TIMEOUT_MS) {
            suspendCancellableCoroutine<GenericResult<StartUpConfig>> { cont ->
                IxraVioV2.fetchStartUpConfig { result -> cont.resume(result) }
            }
        }

    override fun getStartUpConfig(): StartUpConfig {
        return this.config
    }

    companion object {
        private const val TAG = "StartUpConfig"
        private const val TIMEOUT_MS = 15_000L
    }
}
