/*
 * Implements WebViewBridge on top of WebViewPool: createWebView takes a view from the pool and
 * resumes it, and attachWebView detaches a view and hands it back to the pool.
 */
package app.web

import android.content.Context
import com.zenrevik.h5.KwWebView
import ne.WebViewPool

/**
 * 简单缓存池策略
 */
class SimpleCacheStrategy : WebViewBridge {

    override fun createWebView(context: Context): KwWebView {
        val webView = WebViewPool.acquire(context)
        webView.onResume()
        return webView
    }

    override fun attachWebView(webView: KwWebView) {
        WebViewPool.detach(webView)
        WebViewPool.release(webView)
    }


    override fun isWebViewReady(webView: KwWebView): Boolean {
        return webView.canGoBackSuper()
    }
}
