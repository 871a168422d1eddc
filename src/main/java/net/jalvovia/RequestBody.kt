package net.jalvovia

import okio.BufferedSink
import java.io.IOException

/**
 * The body of a POST or PUT request: its type, its length (-1 when unknown) and its bytes.
 */
abstract class RequestBody {

    abstract fun contentType(): MediaType?

    @Throws(IOException::class)
    open fun contentLength(): Long = -1L

    @Throws(IOException::class)
    abstract fun writeTo(sink: BufferedSink)

    /** The same body as okhttp3 writes it. */
    internal fun toOkHttp(): okhttp3.RequestBody =
        if (this is Wrapped) delegate else Adapter(this)

    private class Adapter(val body: RequestBody) : okhttp3.RequestBody() {
        override fun contentType(): okhttp3.MediaType? = body.contentType()?.delegate

        override fun contentLength(): Long = body.contentLength()

        override fun writeTo(sink: BufferedSink) = body.writeTo(sink)
    }

    private class Wrapped(val delegate: okhttp3.RequestBody) : RequestBody() {
        override fun contentType(): MediaType? = MediaType.of(delegate.contentType())

        override fun contentLength(): Long = delegate.contentLength()

        override fun writeTo(sink: BufferedSink) = delegate.writeTo(sink)
    }

    companion object {
        internal fun of(delegate: okhttp3.RequestBody?): RequestBody? = when (delegate) {
            null -> null
            is Adapter -> delegate.body
            else -> Wrapped(delegate)
        }

        @JvmStatic
        @JvmName("create")
        fun ByteArray.toRequestBody(contentType: MediaType? = null): RequestBody =
            Wrapped(okhttp3.RequestBody.create(contentType?.delegate, this))

        /** The string is sent as UTF-8 unless the type names another charset. */
        @JvmStatic
        @JvmName("create")
        fun String.toRequestBody(contentType: MediaType? = null): RequestBody =
            Wrapped(okhttp3.RequestBody.create(contentType?.delegate, this))
    }
}
