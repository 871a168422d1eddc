/*
 * Shared media-type constants, exposed to Java as plain fields, plus extensions that store a
 * RequestTag on a Request keyed by the RequestTag class; reading returns null when no tag was set.
 */
package app.http4

import cn.zenrevik.base.http.ok.RequestTag
import net.jalvovia.MediaType.Companion.toMediaType
import net.jalvovia.Request

@JvmField
val OCTET_STREAM = "application/octet-stream".toMediaType()
@JvmField
val TEXT_PLAIN = "text/plain".toMediaType()
@JvmField
val JSON = "application/json".toMediaType()
@JvmField
val FORM_URLENCODED = "application/x-www-form-urlencoded".toMediaType()

fun Request.getRequestConfig(): RequestTag? {
    return this.tag(RequestTag::class.java)
}

fun Request.Builder.setRequestConfig(config: RequestTag?): Request.Builder {
    return this.tag(RequestTag::class.java, config)
}
