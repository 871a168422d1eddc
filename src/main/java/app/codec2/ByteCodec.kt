/*
 * Converts strings to and from a Base64 text form encrypted with one shared key through
 * CipherDecryptor. encode2 encrypts and then Base64-encodes. decode reverses those steps.
 */
package app.codec2

import app.crypt.Base64Util
import app.crypt.CipherDecryptor

object ByteCodec {

    /**
     * The same key bytes serve both directions, so decode can read what encode2 produced.
     */
    private val key: ByteArray = "".toByteArray(Charsets.UTF_8)

    fun decode(data: String): String {
        val bytes = CipherDecryptor.decrypt(Base64Util.decode(data), key)
        var len = bytes.size
        // 去掉解密结果末尾补齐的 0 字节
        while (len > 0 && bytes[len - 1].toInt() == 0) len--
        return String(bytes, 0, len, Charsets.UTF_8)
    }

    fun encode2(data: String): String {
        val bytes = data.toByteArray(Charsets.UTF_8)
        // The payload and key lengths are passed explicitly along with the arrays.
        val ciphertext = CipherDecryptor.encrypt(bytes, bytes.size, key, key.size)
        return Base64Util.encode(ciphertext)
    }
}
