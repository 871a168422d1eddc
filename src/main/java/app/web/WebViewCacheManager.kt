/*
 * Gives one shared entry point for getting, returning and checking KwWebView instances, passing
 * each call to a WebViewBridge strategy that is set to SimpleCacheStrategy on construction.
 */
package app.web

import android.content.Context
import app.log.LogManager
import com.zenrevik.h5.KwWebView

/**
 * WebView缓存策略管理器
 */
class WebViewCacheManager private constructor() {

    private var strategy: WebViewBridge = SimpleCacheStrategy()

    fun obtain(context: Context): KwWebView{
        LogManager.debug("[WebView]CacheStrategyManager", "obtain webview ${strategy.javaClass.simpleName}")
        return strategy.createWebView(context)
    }

    fun recycle(webView: KwWebView) {
        LogManager.debug("[WebView]CacheStrategyManager", "recycle webview ${strategy.javaClass.simpleName}")
        strategy.attachWebView(webView)
    }

    fun isReusable(webView: KwWebView): Boolean{
        return strategy.isWebViewReady(webView)
    }

    companion object {
        val instance: WebViewCacheManager
            get() = SingletonHolder.instance

        /**
         * The holder object is initialised on first access to instance, so the manager is built
         * lazily and only once.
         */
        private object SingletonHolder {
            val instance = WebViewCacheManager()
        }
    }
}
