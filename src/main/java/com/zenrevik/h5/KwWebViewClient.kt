/*
 * An adapter that owns one SDK WebViewClient and forwards its callbacks to overridable methods,
 * which take a KwWebView and Kw wrappers of the request, response, error and SSL types.
 * KwWebView.setKwClient installs the inner client on the view. For views that are not KwWebView,
 * the intercept, override and page callbacks fall back to the base client, while the SSL callback
 * and the legacy error callback do nothing.
 */
package com.zenrevik.h5

import android.graphics.Bitmap
import com.tencent.smtt.export.external.interfaces.SslError
import com.tencent.smtt.export.external.interfaces.SslErrorHandler
import com.tencent.smtt.export.external.interfaces.WebResourceError
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.export.external.interfaces.WebResourceResponse
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient

open class KwWebViewClient {

    /**
     * Returning null lets the request go on through the base client's handling.
     */
    open fun shouldInterceptRequest2(view: KwWebView, request: KwWebResourceRequest?): KwWebResourceResponse? = null

    /**
     * The inner client turns a null URL into "" before calling this, and null falls back to the
     * base client.
     */
    open fun shouldInterceptUrl(view: KwWebView, url: String): KwWebResourceResponse? = null

    /**
     * The default throws, and the inner client calls this for every request-based navigation on a
     * KwWebView, so subclasses used there override it.
     */
    open fun shouldOverrideRequest(view: KwWebView, request: KwWebResourceRequest?): Boolean = throw NullPointerException()

    /**
     * Like shouldOverrideRequest, but for the URL-only callback, with a null URL passed as "".
     */
    open fun shouldOverrideUrl(view: KwWebView, url: String): Boolean = throw NullPointerException()


    /**
     * Empty hook that runs before the base onPageStarted.
     */
    open fun onPageStarted2(view: KwWebView, url: String?, favicon: Bitmap?) {

    }

    /**
     * Empty hook that runs before the base onPageFinished.
     */
    open fun onPageFinished2(view: KwWebView, url: String?) {

    }

    /**
     * Runs after the base onReceivedError, with both wrappers always created even when the SDK
     * passes nulls.
     */
    open fun onRequestError(view: KwWebView, request: KwWebResourceRequest, error: KwWebResourceError?) {

    }

    /**
     * Called after the base onReceivedHttpError. A null SDK response arrives here as null, not
     * wrapped.
     */
    open fun onReceivedHttpError2(view: KwWebView, request: KwWebResourceRequest?, response: KwWebResourceResponse?) {
        throw NullPointerException()
    }

    /**
     * Legacy error callback. The base version is never called for it, so this is the only
     * handling.
     */
    open fun onReceivedError2(view: KwWebView, errorCode: Int, description: String?, failingUrl: String?) {
        throw NullPointerException()
    }

    /**
     * The base SSL handler is not called, so the decision to proceed or cancel is left to this
     * override.
     */
    open fun onReceivedSslError2(view: KwWebView, handler: KwSslErrorHandler?, error: KwSslError?) {
        throw NullPointerException()
    }

    /**
     * Created once per KwWebViewClient instance, and the same object is handed to the WebView by
     * setKwClient.
     */
    val webViewClient: WebViewClient = object : WebViewClient() {

        override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
            if (view is KwWebView) {
                // A new request wrapper is made for every call, and a non-null result skips the
                // base handling.
                shouldInterceptRequest2(view, KwWebResourceRequest(request))?.let {
                    return it
                }
            }
            return super.shouldInterceptRequest(view, request)
        }

        override fun shouldInterceptRequest(view: WebView?, url: String?): WebResourceResponse? {
            if (view is KwWebView) {
                shouldInterceptUrl(view, url ?: "")?.let {
                    return it
                }
            }
            return super.shouldInterceptRequest(view, url)
        }


        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            if (view is KwWebView) {
                // The override's answer is returned directly, and the base client is not
                // consulted.
                return shouldOverrideUrl(view, url ?: "")
            }
            return super.shouldOverrideUrlLoading(view, url)
        }

        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            if (view is KwWebView) {
                return shouldOverrideRequest(view, KwWebResourceRequest(request))
            }
            return super.shouldOverrideUrlLoading(view, request)
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            if(view is KwWebView){
                this@KwWebViewClient.onPageStarted2(view,url,favicon)
            }
            super.onPageStarted(view, url, favicon)
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            if(view is KwWebView){
                this@KwWebViewClient.onPageFinished2(view,url)
            }
            super.onPageFinished(view, url)
        }

        override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
            if(view is KwWebView){
                // Wrappers are created even for a null handler or error. Nothing is called for
                // other views.
                onReceivedSslError2(view, KwSslErrorHandler(handler), KwSslError(error))
            }
        }

        override fun onReceivedError(
            view: WebView?,
            request: WebResourceRequest?,
            error: WebResourceError?
        ) {
            super.onReceivedError(view, request, error)
            if(view is KwWebView){
                onRequestError(view, KwWebResourceRequest(request), KwWebResourceError(error))
            }

        }

        override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
            if(view is KwWebView){
                onReceivedError2(view,errorCode,description,failingUrl)
            }
        }

        override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
            super.onReceivedHttpError(view, request, errorResponse)
            if(view is KwWebView){
                // Wraps errorResponse only when it is non-null.
                onReceivedHttpError2(view,KwWebResourceRequest(request),if(errorResponse==null)null else KwWebResourceResponse(errorResponse)
                )
            }
        }
    }

    companion object {

    }


}
