/*
 * Selects AES_V2 only when the response's X-Encrypt-Version header equals "v2"; a null response or
 * any other value gives AES.
 */
package app.crypt

import cn.zenrevik.base.crypt.CryptType
import cn.zenrevik.base.http.HttpResult

object CryptTypeResolver {

    fun resolveCryptType(response: HttpResult?): CryptType {
        return if ("v2" == response?.getHeader("X-Encrypt-Version")) {
            CryptType.AES_V2
        } else {
            CryptType.AES
        }
    }
}
