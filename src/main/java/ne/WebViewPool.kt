package ne

import android.content.Context
import android.content.MutableContextWrapper
import android.view.ViewGroup
import app.log.LogManager
import com.zenrevik.h5.KwWebView

/**
 * Keeps released WebViews for reuse. A pooled WebView is built on a MutableContextWrapper, so it
 * can be handed to a new page and, while idle, holds only the application context.
 */
object WebViewPool {
    private const val TAG = "WebViewPool"
    private val idleViews = ArrayDeque<KwWebView>()

    /**
     * Hands out an idle WebView moved onto the given context, or a new one when none is idle.
     */
    @JvmStatic
    fun acquire(context: Context): KwWebView {
        val pooled = idleViews.removeFirstOrNull()
        if (pooled != null) {
            (pooled.context as? MutableContextWrapper)?.setBaseContext(context)
            LogManager.debug(TAG, "acquire pooled, idle:${idleViews.size}")
            return pooled
        }
        LogManager.debug(TAG, "acquire new")
        return KwWebView(MutableContextWrapper(context))
    }

    /**
     * Takes the WebView out of the page that showed it.
     */
    @JvmStatic
    fun detach(webView: KwWebView) {
        (webView.parent as? ViewGroup)?.removeView(webView)
    }

    /**
     * Stops the page, drops its history and keeps the WebView for the next acquire.
     */
    @JvmStatic
    fun release(webView: KwWebView) {
        webView.stopLoading()
        webView.clearHistory()
        webView.onPause()
        val wrapper = webView.context as? MutableContextWrapper
        wrapper?.setBaseContext(wrapper.baseContext.applicationContext)
        if (!idleViews.contains(webView)) {
            idleViews.addLast(webView)
        }
        LogManager.debug(TAG, "release, idle:${idleViews.size}")
    }
}
