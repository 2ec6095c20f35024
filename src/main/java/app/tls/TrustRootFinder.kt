package app.tls

import java.security.cert.X509Certificate

/** Finds trusted CA certificates.  */
interface TrustRootFinder {
    /** Returns the trusted CA certificate that signed `cert`. */
    fun findTrustAnchor(cert: X509Certificate): X509Certificate?
}
