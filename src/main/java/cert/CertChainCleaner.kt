/*
 * An abstract step that turns a peer certificate chain for a hostname into a cleaned chain, where
 * the concrete cleaner comes from the current platform.
 */
package cert

import java.security.cert.Certificate
import javax.net.ssl.SSLPeerUnverifiedException
import javax.net.ssl.X509TrustManager
import platform.Platform

abstract class CertChainCleaner {

    @Throws(SSLPeerUnverifiedException::class)
    abstract fun clean(chain: List<Certificate>, hostname: String): List<Certificate>

    companion object {
        /**
         * 使用 [trustManager] 创建 [CertChainCleaner]
         */
        fun create(trustManager: X509TrustManager) = Platform.get().buildCertChainCleaner(trustManager)
    }
}
