package app.crypt

/**
 * Turns text with a key, one way or the other depending on the crypt type it was picked for; null
 * when the text cannot be turned.
 */
interface Cryptor {
    fun crypt(data: String, key: String): String?

    fun decrypt(data: String, key: String): String? = crypt(data, key)

    fun convert(data: String, key: String): String? = crypt(data, key)
}
