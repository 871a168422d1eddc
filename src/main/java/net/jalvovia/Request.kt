package net.jalvovia

/**
 * One HTTP request: URL, method, headers, an optional body and tags keyed by type.
 */
class Request internal constructor(internal val delegate: okhttp3.Request) {

    val url: HttpUrl
        get() = HttpUrl(delegate.url())

    val method: String
        get() = delegate.method()

    val body: RequestBody?
        get() = RequestBody.of(delegate.body())

    fun header(name: String): String? = delegate.header(name)

    /** The tag set under [type], or null. */
    fun <T> tag(type: Class<out T>): T? = delegate.tag(type)

    fun newBuilder(): Builder = Builder(delegate.newBuilder())

    override fun toString(): String = delegate.toString()

    class Builder internal constructor(private val delegate: okhttp3.Request.Builder) {

        constructor() : this(okhttp3.Request.Builder())

        fun url(url: HttpUrl): Builder = apply { delegate.url(url.delegate) }

        /** Throws IllegalArgumentException when the string is no http or https URL. */
        fun url(url: String): Builder = apply { delegate.url(url) }

        /** Replaces every header of that name. */
        fun header(name: String, value: String): Builder = apply { delegate.header(name, value) }

        fun addHeader(name: String, value: String): Builder = apply { delegate.addHeader(name, value) }

        fun removeHeader(name: String): Builder = apply { delegate.removeHeader(name) }

        fun post(body: RequestBody): Builder = apply { delegate.post(body.toOkHttp()) }

        fun method(method: String, body: RequestBody?): Builder =
            apply { delegate.method(method, body?.toOkHttp()) }

        /** A null tag removes the one set under [type]. */
        fun <T> tag(type: Class<in T>, tag: T?): Builder = apply { delegate.tag(type, tag) }

        fun build(): Request = Request(delegate.build())
    }
}
