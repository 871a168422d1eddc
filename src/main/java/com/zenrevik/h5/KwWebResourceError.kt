package com.zenrevik.h5

import com.tencent.smtt.export.external.interfaces.WebResourceError

/**
 * A failed resource load as the app's web clients see it.
 */
class KwWebResourceError(private val error: WebResourceError?) : WebResourceError() {
    override fun getErrorCode(): Int = error?.errorCode ?: -1

    override fun getDescription(): CharSequence? = error?.description
}
