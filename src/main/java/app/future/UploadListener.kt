/*
 * Turns S3 transfer callbacks into the outcome of a TaskCompletionSource. Only the COMPLETED state
 * sets the result to true, and other states and progress are ignored. An error completes the
 * source with an AmazonFileTransferException.
 */
package app.future

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState
import com.seltezo.esrandroid.data.AmazonFileTransferException
import com.google.android.gms.tasks.TaskCompletionSource

internal class UploadListener(private val future: TaskCompletionSource<Boolean>) : TransferListener {
    override fun onStateChanged(id: Int, state: TransferState) {
        when {
            state == TransferState.COMPLETED -> {
                future.setResult(true)
            }
        }
    }
    
    override fun onProgressChanged(id: Int, bytesCurrent: Long, bytesTotal: Long) {
    }
    
    override fun onError(id: Int, ex: Exception?) {
        // The message falls back to none when the error or its message is null.
        future.setException(AmazonFileTransferException(ex?.localizedMessage ?: "none"))
    }
}
