/*
 * Routes KwWebView client callbacks to two optional receivers: the interceptor held by the wrapped
 * KwWebView, which is read again on each callback, and the assignable delegate. Page start and
 * finish run the base class first, then the interceptor, then the delegate. Request interception
 * goes only to the interceptor when there is one. Override decisions ask the interceptor first.
 * Load, HTTP and SSL errors reach only the delegate.
 */
package app.webview

import android.graphics.Bitmap
import app.dns.DnsCache
import app.dns.WebViewListener
import app.log.LogManager
import com.zenrevik.h5.KwSslError
import com.zenrevik.h5.KwSslErrorHandler
import com.zenrevik.h5.KwWebResourceRequest
import com.zenrevik.h5.KwWebResourceResponse
import com.zenrevik.h5.KwWebView
import com.zenrevik.h5.KwWebViewClient

/**
 * WebViewClient - WebView 客户端回调
 */
open class KwWebViewClientImp(private val kwWebView: KwWebView) : KwWebViewClient() {

    /**
     * Set from outside. While it is null, callbacks reach only the interceptor and the base class.
     */
    var delegate: WebViewListener? = null

    override fun onPageFinished2(view: KwWebView, url: String?) {
        super.onPageFinished2(view, url)
        val interceptor = kwWebView.interceptor
        interceptor?.onPageFinished(view, url)
        delegate?.onPageFinished(view, url)
        // Each finished page writes the DNS cache description to the debug log.
        LogManager.debug("[WebView]KwWebViewClientImp", DnsCache.instance.describe())
    }

    override fun onPageStarted2(view: KwWebView, url: String?, favicon: Bitmap?) {
        super.onPageStarted2(view, url, favicon)
        val interceptor = kwWebView.interceptor
        interceptor?.onPageStarted(view, url, favicon)
        delegate?.onPageStarted(view, url, favicon)
    }

    /**
     * When an interceptor is set, its response replaces the base class result, even when that
     * response is null.
     */
    override fun shouldInterceptRequest2(view: KwWebView, request: KwWebResourceRequest?): KwWebResourceResponse? {
        val interceptor = kwWebView.interceptor
        return if (interceptor == null) {
            request?.url
            super.shouldInterceptRequest2(view, request)
        } else {
            interceptor.shouldInterceptRequest(view, request)
        }
    }

    override fun shouldInterceptUrl(view: KwWebView, url: String): KwWebResourceResponse? {
        val interceptor = kwWebView.interceptor
        return if (interceptor == null) {
            super.shouldInterceptUrl(view, url)
        } else {
            interceptor.shouldInterceptRequest(view, url)
        }
    }

    override fun shouldOverrideRequest(view: KwWebView, request: KwWebResourceRequest?): Boolean {
        val interceptor = kwWebView.interceptor
        // With this short-circuit OR, a true from the interceptor means the delegate is never
        // asked; true takes the load over here.
        return (interceptor != null && interceptor.shouldOverrideUrlLoading(view, request)) ||
                (delegate != null && delegate!!.shouldOverrideRequest(view, request))
    }

    override fun shouldOverrideUrl(view: KwWebView, url: String): Boolean {
        val interceptor = kwWebView.interceptor
        return (interceptor != null && interceptor.shouldOverrideUrlLoading(view, url)) ||
                (delegate != null && delegate!!.shouldOverrideUrl(view, url))
    }

    override fun onReceivedError2(view: KwWebView, errorCode: Int, description: String?, failingUrl: String?) {
        delegate?.onReceivedError(view, errorCode, description, failingUrl)
    }

    override fun onReceivedHttpError2(view: KwWebView, request: KwWebResourceRequest?, response: KwWebResourceResponse?) {
        delegate?.onReceivedHttpError(view, request, response)
    }

    /**
     * The SSL error and its handler go to the delegate's onHandleResponse; with no delegate, this
     * method does nothing with them.
     */
    override fun onReceivedSslError2(view: KwWebView, handler: KwSslErrorHandler?, error: KwSslError?) {
        delegate?.onHandleResponse(view, handler, error)
    }

    companion object
}
