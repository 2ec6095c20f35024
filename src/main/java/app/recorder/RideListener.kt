package app.recorder

/**
 * Told by the ride recorder when recording starts and stops; the recording service keeps itself
 * in the foreground in between.
 */
interface RideListener {
    fun startRecording()
    fun stopRecording()
}
