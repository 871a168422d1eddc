package com.zenrevik.h5

import android.net.Uri
import com.tencent.smtt.export.external.interfaces.WebResourceRequest

/**
 * A request of the web view as the app's web clients see it.
 */
class KwWebResourceRequest(private val request: WebResourceRequest?) : WebResourceRequest {
    override fun getUrl(): Uri? = request?.url

    override fun isForMainFrame(): Boolean = request?.isForMainFrame ?: false

    override fun isRedirect(): Boolean = request?.isRedirect ?: false

    override fun hasGesture(): Boolean = request?.hasGesture() ?: false

    override fun getMethod(): String? = request?.method

    override fun getRequestHeaders(): Map<String, String>? = request?.requestHeaders
}
