/*
 * Indexes CA certificates by subject name and finds the issuer of a given certificate. It tries
 * each CA whose subject equals that certificate's issuer name and returns the first whose public
 * key verifies its signature.
 */
package cert

import java.security.cert.X509Certificate
import javax.security.auth.x500.X500Principal

internal class CaIssuerIndex constructor(vararg caCerts: X509Certificate) : IssuerIndex {

    private val anchorsByIssuer: Map<X500Principal, Set<X509Certificate>> = caCerts
        .groupBy { it.subjectX500Principal }
        .mapValues { it.value.toSet() }

    override fun findIssuer(cert: X509Certificate): X509Certificate? {
        val principal = cert.issuerX500Principal

        // No CA has the issuer's name, so there is no issuer.
        val allCAs = anchorsByIssuer[principal] ?: return null

        // A verification failure of any kind only rules out that candidate, and the result is null
        // if none verifies.
        return allCAs.find { allCA ->
            try {
                cert.verify(allCA.publicKey)
                true
            } catch (e: Exception) {
                false
            }
        }
    }

    override fun equals(other: Any?) =
        other === this || other is CaIssuerIndex && other.anchorsByIssuer == this.anchorsByIssuer

    override fun hashCode() = anchorsByIssuer.hashCode()
}
