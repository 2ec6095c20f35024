/*
 * Uploads files to S3 and reports each upload as a Play services Task. Construction reads the AWS
 * configuration from a raw resource, builds Cognito caching credentials from it and builds the
 * TransferUtility once. upload then starts a transfer under the given key and attaches an
 * UploadListener that completes the task source.
 */
package app.future

import android.app.Application
import com.amazonaws.auth.CognitoCachingCredentialsProvider
import com.amazonaws.mobile.config.AWSConfiguration
import com.amazonaws.mobileconnectors.s3.transferutility.TransferNetworkLossHandler
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility
import com.amazonaws.services.s3.AmazonS3Client
import com.amazonaws.services.s3.model.CannedAccessControlList
import com.seltezo.esrandroid.R
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import java.io.File

class S3Uploader(private val application: Application) {
    private var transferUtility: TransferUtility? = null

    init {
        val config = AWSConfiguration(this.application, R.raw.imageuploadconfiguration)
        val awsCredentials = CognitoCachingCredentialsProvider(this.application, config)
        // The transfer utility checks the network through this handler, which the SDK asks the app
        // to create before its first transfer.
        TransferNetworkLossHandler.getInstance(this.application)
        transferUtility = TransferUtility.builder().awsConfiguration(config).context(this.application)
                .s3Client(AmazonS3Client(awsCredentials)).build()
    }

    fun upload(file: File, key: String): Task<Boolean> {
        return createTask { future: TaskCompletionSource<Boolean> ->
            val listener = UploadListener(future)
            // Objects are stored with the PublicRead canned ACL. If transferUtility is null, the
            // safe calls skip the upload and no listener is attached.
            transferUtility?.upload(key, file, CannedAccessControlList.PublicRead)?.setTransferListener(listener)
        }
    }
}
