package net.jalvovia

import java.net.URI
import java.net.URL

/**
 * An http or https URL. The parsing and resolving is okhttp3's.
 */
class HttpUrl internal constructor(internal val delegate: okhttp3.HttpUrl) {

    val host: String
        get() = delegate.host()

    val isHttps: Boolean
        get() = delegate.isHttps

    fun toUri(): URI = delegate.uri()

    fun toUrl(): URL = delegate.url()

    /** The URL that [link] leads to from this one, or null when it is no http(s) URL. */
    fun resolve(link: String): HttpUrl? = delegate.resolve(link)?.let { HttpUrl(it) }

    fun newBuilder(): Builder = Builder(delegate.newBuilder())

    override fun equals(other: Any?): Boolean = other is HttpUrl && other.delegate == delegate

    override fun hashCode(): Int = delegate.hashCode()

    override fun toString(): String = delegate.toString()

    class Builder internal constructor(private val delegate: okhttp3.HttpUrl.Builder) {
        fun scheme(scheme: String): Builder = apply { delegate.scheme(scheme) }

        fun build(): HttpUrl = HttpUrl(delegate.build())
    }

    companion object {
        /** Null when the string is no well-formed http or https URL. */
        @JvmStatic
        @JvmName("parse")
        fun String.toHttpUrlOrNull(): HttpUrl? = okhttp3.HttpUrl.parse(this)?.let { HttpUrl(it) }
    }
}
