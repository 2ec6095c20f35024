/*
 * Uploads files to Amazon S3 through the AWS TransferUtility and reports each transfer's outcome
 * to a Boolean callback. The constructor reads the AWS configuration from the application, builds
 * a Cognito credentials provider and an S3 client from it, and creates one transfer utility. Each
 * upload call starts a transfer under the given key and attaches a listener that turns the
 * transfer's state changes and errors into that callback.
 */
package app.ride

import android.app.Application
import app.prinevel.network.ProgressListener as ProgressObserver
import com.amazonaws.auth.CognitoCachingCredentialsProvider
import com.amazonaws.mobile.config.AWSConfiguration
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener
import com.amazonaws.mobileconnectors.s3.transferutility.TransferNetworkLossHandler
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility
import com.amazonaws.services.s3.AmazonS3Client
import java.io.File
import javax.inject.Inject

class S3Uploader @Inject constructor(
    private val application: Application
) {
    private val transferUtility: TransferUtility

    init {
        val configuration = AWSConfiguration(application)

        // The provider gets credentials through Cognito as set in the configuration and caches
        // them between requests.
        val credentialsProvider = CognitoCachingCredentialsProvider(application, configuration)
        val s3Client = AmazonS3Client(credentialsProvider)

        // The transfer utility checks the network through this handler, which the SDK asks the
        // app to create before its first transfer.
        TransferNetworkLossHandler.getInstance(application)
        transferUtility = TransferUtility.builder()
            .awsConfiguration(configuration)
            .context(application)
            .s3Client(s3Client)
            .build()
    }

    fun upload(key: String, file: File, progressObserver: ProgressObserver? = null, listener: (success: Boolean) -> Unit) {
        // If upload returns null, no listener is attached and listener is never called.
        transferUtility.upload(key, file).also {
            it?.setTransferListener(UploadCompletionListener(listener, progressObserver))
        }
    }

    class UploadCompletionListener(
        val listener: (success: Boolean) -> Unit,
        progressObserver: ProgressObserver?
    ) : TransferListener {

        override fun onStateChanged(
            id: Int,
            state: TransferState
        ) {
            // Only the COMPLETED state reaches the callback from here; every other state change is
            // ignored.
            if (state == TransferState.COMPLETED) {
                listener(true)
            }
        }

        override fun onProgressChanged(
            id: Int,
            current: Long,
            total: Long
        ) {

        }

        /**
         * Any transfer error reports false to the callback, and the exception itself is dropped.
         */
        override fun onError(id: Int, ex: Exception) {
            listener(false);
        }
    }
}
