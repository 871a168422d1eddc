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

    open fun interceptRequest(view: KwWebView?, request: WebRequest?): KwWebResourceResponse? = null

    open fun interceptUrl(view: KwWebView?, url: String?): KwWebResourceResponse? = null

    open fun overrideRequest(view: KwWebView?, request: WebRequest): Boolean = throw NullPointerException()

    open fun overrideUrl(view: KwWebView?, url: String?): Boolean = throw NullPointerException()


    open fun onPageStarted(view: KwWebView?, url: String?, favicon: Bitmap?) {

    }

    open fun onPageFinished(view: KwWebView?, url: String?) {

    }

    open fun onRequestError(view: KwWebView, request: WebRequest, error: WebError?) {

    }

    open fun onHttpError(view: KwWebView?, request: WebRequest?, error: KwWebResourceResponse?) {
        throw NullPointerException()
    }

    open fun onUrlError(view: KwWebView?, errorCode: Int, description: String?, failingUrl: String?) {
        throw NullPointerException()
    }

    open fun onSslError(view: KwWebView?, handler: SslHandler?, error: SslErrorInfo?) {
        throw NullPointerException()
    }

    val webViewClient: WebViewClient = object : WebViewClient() {

        override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
            if (view is KwWebView) {
                interceptRequest(view, WebRequest(request))?.let {
                    return it
                }
            }
            return super.shouldInterceptRequest(view, request)
        }

        override fun shouldInterceptRequest(view: WebView?, url: String?): WebResourceResponse? {
            if (view is KwWebView) {
                interceptUrl(view, url)?.let {
                    return it
                }
            }
            return super.shouldInterceptRequest(view, url)
        }


        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            if (view is KwWebView) {
                return overrideUrl(view,url)
            }
            return super.shouldOverrideUrlLoading(view, url)
        }

        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            if (view is KwWebView) {
                return overrideRequest(view, WebRequest(request))
            }
            return super.shouldOverrideUrlLoading(view, request)
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            if(view is KwWebView){
                this@KwWebViewClient.onPageStarted(view,url,favicon)
            }
            super.onPageStarted(view, url, favicon)
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            if(view is KwWebView){
                this@KwWebViewClient.onPageFinished(view,url)
            }
            super.onPageFinished(view, url)
        }

        override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
            if(view is KwWebView){
                onSslError(view,SslHandler(handler),SslErrorInfo(error))
            }
        }

        override fun onReceivedError(
            view: WebView?,
            request: WebResourceRequest?,
            error: WebResourceError?
        ) {
            super.onReceivedError(view, request, error)
            if(view is KwWebView){
                onRequestError(view,WebRequest(request),WebError(error))
            }

        }

        override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
            if(view is KwWebView){
                onUrlError(view,errorCode,description,failingUrl)
            }
        }

        override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
            super.onReceivedHttpError(view, request, errorResponse)
            if(view is KwWebView){
                onHttpError(view,WebRequest(request),if(errorResponse==null)null else KwWebResourceResponse(errorResponse)
                )
            }
        }
    }

    companion object {

    }


}
