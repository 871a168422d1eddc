package net.jalvovia

import okhttp3.Protocol
import java.io.Closeable

/**
 * The answer to a request: status, headers, body and the times it was sent and received.
 * Closing it closes the body.
 */
class HttpResponse internal constructor(internal val delegate: okhttp3.Response) : Closeable {

    val request: Request
        get() = Request(delegate.request())

    val code: Int
        get() = delegate.code()

    val message: String
        get() = delegate.message()

    val isSuccessful: Boolean
        get() = delegate.isSuccessful

    val isRedirect: Boolean
        get() = delegate.isRedirect

    /** Every header as a name-value pair, in the order received. */
    val headers: List<Pair<String, String>>
        get() = delegate.headers().let { h -> (0 until h.size()).map { h.name(it) to h.value(it) } }

    val body: ResponseBody?
        get() = delegate.body()?.let { ResponseBody(it) }

    val sentRequestAtMillis: Long
        get() = delegate.sentRequestAtMillis()

    val receivedResponseAtMillis: Long
        get() = delegate.receivedResponseAtMillis()

    fun header(name: String): String? = delegate.header(name)

    fun newBuilder(): Builder = Builder(delegate.newBuilder())

    override fun close() = delegate.close()

    override fun toString(): String = delegate.toString()

    class Builder internal constructor(private val delegate: okhttp3.Response.Builder) {

        constructor() : this(okhttp3.Response.Builder())

        fun request(request: Request): Builder = apply { delegate.request(request.delegate) }

        fun protocol(protocol: Protocol): Builder = apply { delegate.protocol(protocol) }

        fun code(code: Int): Builder = apply { delegate.code(code) }

        fun message(message: String): Builder = apply { delegate.message(message) }

        fun body(body: ResponseBody?): Builder = apply { delegate.body(body?.delegate) }

        fun build(): HttpResponse = HttpResponse(delegate.build())
    }
}
