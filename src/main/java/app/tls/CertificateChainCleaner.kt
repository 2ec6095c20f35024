package app.tls

import java.security.cert.Certificate
import javax.net.ssl.SSLPeerUnverifiedException
import javax.net.ssl.X509TrustManager
import okhttp3.internal.platform.Platform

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
            val cleaner = Platform.get().buildCertificateChainCleaner(trustManager)
            return object : CertificateChainCleaner() {
                override fun clean(chain: List<Certificate>, hostname: String) = cleaner.clean(chain, hostname)
            }
        }
    }
}
