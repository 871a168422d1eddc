package com.zenrevik.h5

import android.net.http.SslCertificate
import com.tencent.smtt.export.external.interfaces.SslError

/**
 * A certificate error of a page load as the app's web clients see it.
 */
class KwSslError(private val error: SslError?) : SslError {
    override fun getCertificate(): SslCertificate? = error?.certificate

    override fun addError(error: Int): Boolean = this.error?.addError(error) ?: false

    override fun hasError(error: Int): Boolean = this.error?.hasError(error) ?: false

    override fun getPrimaryError(): Int = error?.primaryError ?: -1

    override fun getUrl(): String? = error?.url
}
