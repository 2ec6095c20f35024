/*
 * Callback for reporting transfer progress in bytes, with a completion flag.
 */
package app.prinevel.network

interface ProgressListener {
    fun onProgress(
        bytesRead: Long,
        contentLength: Long,
        done: Boolean
    )
}
