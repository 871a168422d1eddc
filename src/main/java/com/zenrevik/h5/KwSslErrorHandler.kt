package com.zenrevik.h5

import com.tencent.smtt.export.external.interfaces.SslErrorHandler

/**
 * Lets a web client go on with or cancel a load that hit a certificate error.
 */
class KwSslErrorHandler(private val handler: SslErrorHandler?) : SslErrorHandler {
    override fun proceed() {
        handler?.proceed()
    }

    override fun cancel() {
        handler?.cancel()
    }
}
