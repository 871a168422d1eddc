package net.jalvovia

import okio.BufferedSource
import java.io.Closeable
import java.io.IOException
import java.io.InputStream

/**
 * The body of a response, read once as a stream or as bytes; closing it frees the connection.
 */
class ResponseBody internal constructor(internal val delegate: okhttp3.ResponseBody) : Closeable {

    fun contentType(): MediaType? = MediaType.of(delegate.contentType())

    /** -1 when the length is unknown. */
    fun contentLength(): Long = delegate.contentLength()

    fun byteStream(): InputStream = delegate.byteStream()

    @Throws(IOException::class)
    fun bytes(): ByteArray = delegate.bytes()

    override fun close() = delegate.close()

    companion object {
        @JvmStatic
        @JvmName("create")
        fun String.toResponseBody(contentType: MediaType? = null): ResponseBody =
            ResponseBody(okhttp3.ResponseBody.create(contentType?.delegate, this))

        @JvmStatic
        @JvmName("create")
        fun ByteArray.toResponseBody(contentType: MediaType? = null): ResponseBody =
            ResponseBody(okhttp3.ResponseBody.create(contentType?.delegate, this))

        @JvmStatic
        @JvmName("create")
        fun BufferedSource.asResponseBody(contentType: MediaType? = null, contentLength: Long = -1L): ResponseBody =
            ResponseBody(okhttp3.ResponseBody.create(contentType?.delegate, contentLength, this))
    }
}
