/*
 * Check-in codes: Recording is 1, Paused is 2, any other state 0.
 */
package app.location

import app.contact.RecordingState

fun RecordingState.toCheckInCode(): Int {
    return when (this) {
        RecordingState.Recording -> 1
        RecordingState.Paused -> 2
        else -> 0
    }
}
