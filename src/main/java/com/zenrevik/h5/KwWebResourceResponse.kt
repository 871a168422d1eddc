/*
 * A WebResourceResponse subclass that can be built straight from another response, passing along
 * its MIME type, encoding, status code, reason phrase, headers and data stream.
 */
package com.zenrevik.h5

import com.tencent.smtt.export.external.interfaces.WebResourceResponse
import java.io.InputStream

class KwWebResourceResponse(
    mimeType: String?,
    encoding: String?,
    statusCode: Int,
    reasonPhrase: String,
    responseHeaders: Map<String, String>?,
    data: InputStream?
) : WebResourceResponse(mimeType, encoding, statusCode, reasonPhrase, responseHeaders, data) {

    constructor(response: WebResourceResponse):this(
        response.mimeType,
        response.encoding,
        response.statusCode,
        response.reasonPhrase,
        response.responseHeaders,
        response.data
    )

}
