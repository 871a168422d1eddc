package net.jalvovia

/**
 * A content type such as "application/json; charset=utf-8".
 */
class MediaType private constructor(internal val delegate: okhttp3.MediaType) {

    override fun equals(other: Any?): Boolean = other is MediaType && other.delegate == delegate

    override fun hashCode(): Int = delegate.hashCode()

    override fun toString(): String = delegate.toString()

    companion object {
        internal fun of(delegate: okhttp3.MediaType?): MediaType? = delegate?.let { MediaType(it) }

        /** Throws IllegalArgumentException when the string is no media type. */
        @JvmStatic
        @JvmName("get")
        fun String.toMediaType(): MediaType = MediaType(okhttp3.MediaType.get(this))

        /** Null when the string is no media type. */
        @JvmStatic
        @JvmName("parse")
        fun String.toMediaTypeOrNull(): MediaType? = of(okhttp3.MediaType.parse(this))
    }
}
