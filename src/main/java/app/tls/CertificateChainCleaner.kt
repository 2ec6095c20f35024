package app.tls

import java.security.cert.Certificate
import javax.net.ssl.SSLPeerUnverifiedException
import javax.net.ssl.X509TrustManager
import l9.k_2

/** Cleans certificate chains presented by peers. */
abstract class CertificateChainCleaner {
    /**
     * Returns the cleaned certificate chain presented by `hostname`.
     *
     * @throws SSLPeerUnverifiedException if `chain` can't be verified.
     */
    @Throws(SSLPeerUnverifiedException::class)
    abstract fun clean(chain: List<Certificate>, hostname: String): List<Certificate>

    companion object CertificateChainCleanerFactory {
        /**
         * Returns a certificate chain cleaner for `trustManager`.
         */
        fun create(trustManager: X509TrustManager): CertificateChainCleaner {
            // Each call builds a cleaner for the given trustManager. Nothing is cached here.
            return k_2.a.g().c(trustManager)
        }
    }
}
