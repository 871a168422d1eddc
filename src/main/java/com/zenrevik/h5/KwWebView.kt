/*
 * A WebView subclass that sends each loadUrl through an optional interceptor taken from the
 * customizer provider, and installs a KwWebViewClient by handing the SDK that client's inner
 * WebViewClient. With no interceptor, URLs load unchanged. When an interceptor is present, a null
 * result from it cancels the load. canGoBack reports whether the cache manager can reuse this
 * view, and canGoBackSuper gives the real history answer.
 */
package com.zenrevik.h5

import android.content.Context
import android.util.AttributeSet
import com.tencent.smtt.sdk.WebView
import app.apk.CustomizerProvider
import app.log.LogManager
import app.web.WebViewCacheManager
import app.webview.KwWebViewClientImp
import app.dns.WebViewListener

open class KwWebView : WebView {

    private var webViewClient: KwWebViewClient? = null
    val interceptor = CustomizerProvider.customizer.callback


    constructor(context: Context) : super(context) {
        LogManager.info("KwWebView", "[init] webViewInterceptor: $interceptor")
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        LogManager.info("KwWebView", "[init] webViewInterceptor: $interceptor")
    }


    private fun resolveUrl(url: String): String? {

        // For example, with no interceptor "a" loads as "a". An interceptor that returns "b" loads
        // "b", and one that returns null stops the load.
        return interceptor?.resolveUrl(this, url) ?: if (interceptor == null) url else null
    }

    override fun loadUrl(url: String) {
        super.loadUrl(resolveUrl(url) ?: return)
    }

    fun setKwClient(client: KwWebViewClient?) {
        webViewClient = client
        // Keeps the wrapper so that dispatchEvent can reach it later, and registers its inner
        // client with the SDK.
        super.setWebViewClient(webViewClient?.webViewClient)
    }

    override fun loadUrl(url: String, additionalHttpHeaders: MutableMap<String, String>) {
        super.loadUrl(resolveUrl(url) ?: return, additionalHttpHeaders)
    }

    override fun canGoBack(): Boolean = WebViewCacheManager.instance.isReusable(this)

    fun evaluateScript(script: String, callBack: ScriptResultCallback) {
        super.evaluateJavascript(script) { value ->
            if (value != null) {
                callBack.onReceiveValue(value)
            }
        }
    }

    /**
     * Has an effect only when the installed client is a KwWebViewClientImp. Otherwise the listener
     * is ignored.
     */
    fun dispatchEvent(d: WebViewListener?) {
        (webViewClient as? KwWebViewClientImp)?.delegate = d
    }

    fun canGoBackSuper(): Boolean {
        return super.canGoBack()
    }
}
