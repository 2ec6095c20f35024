/*
 * Indexes trusted CA certificates by subject name. findTrustAnchor then looks up candidates by a
 * certificate's issuer name and accepts the first one whose public key verifies the signature.
 * Equality and hashing use the same index.
 */
package app.tls

import java.security.cert.X509Certificate
import javax.security.auth.x500.X500Principal

/** Finds CA certificates in an in-memory set of trusted certificates.  */
class TrustRootIndex(vararg caCerts: X509Certificate) : TrustRootFinder {
    private val issuersByPrincipal: Map<X500Principal, MutableSet<X509Certificate>>

    init {
        // Insertion-ordered map and sets mean that, among CAs sharing a subject, the earliest one
        // passed is tried first; duplicate certificates collapse into one entry.
        val principalCertsMap: MutableMap<X500Principal, MutableSet<X509Certificate>> = LinkedHashMap()
        for (caCert in caCerts) {
            val principalCertSet = principalCertsMap.getOrPut(caCert.subjectX500Principal, { LinkedHashSet() })
            principalCertSet.add(caCert)
        }
        issuersByPrincipal = principalCertsMap
    }

    /** Returns the trusted CA certificate that signed `cert`.  */
    override fun findTrustAnchor(cert: X509Certificate): X509Certificate? {
        val trustedCerts = issuersByPrincipal.get(cert.issuerX500Principal) ?: return null
        // A verify failure of any kind counts as a mismatch and moves on to the next candidate;
        // null if none verifies.
        return trustedCerts.firstOrNull {
            try {
                cert.verify(it.publicKey)
                true
            }
            catch (_: Exception) {
                false
            }
        }
    }

    override fun equals(other: Any?): Boolean {
        return other === this
                || other is TrustRootIndex && other.issuersByPrincipal == this.issuersByPrincipal
    }

    override fun hashCode(): Int {
        return issuersByPrincipal.hashCode()
    }

}
