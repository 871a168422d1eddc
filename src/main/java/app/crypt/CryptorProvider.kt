/*
 * Maps a CryptType to one of three shared Cryptor objects. AES and AES_V2 delegate to UrlUtil, and
 * any other type gets a pass-through cryptor that returns the data unchanged.
 */
package app.crypt

import cn.zenrevik.base.crypt.CryptType
import cn.zenrevik.base.util.StringUtils
import cn.zenrevik.base.util.UrlUtil

object CryptorProvider {

    fun getCryptor(cryptType: CryptType): Cryptor {
        return when (cryptType) {
            CryptType.AES -> AES_CRYPTOR
            CryptType.AES_V2 -> AES_V2_CRYPTOR
            else -> PLAIN_CRYPTOR
        }
    }

    private val PLAIN_CRYPTOR = object : Cryptor {
        override fun crypt(data: String, key: String): String? {
            return data
        }
    }

    private val AES_CRYPTOR = object : Cryptor {
        override fun crypt(data: String, key: String): String? {
            // Only this AES path URL-decodes the input as UTF-8 before handing it to UrlUtil; the
            // V2 path passes data as is.
            return UrlUtil.cryptAes(StringUtils.urlDecodeUtf8(data), key)
        }
    }

    private val AES_V2_CRYPTOR = object : Cryptor {
        override fun crypt(data: String, key: String): String? {
            return UrlUtil.cryptAesV2(data, key)
        }
    }
}
