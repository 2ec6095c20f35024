/*
 * Models the lifecycle of a ride recording and turns each state into a stored numeric value, a
 * location accuracy level, a log name and a LogEvent. fromValue converts a stored Long back into a
 * state and falls back to Stopped.
 */
package app.contact

import app.elnovia.LogEvent
import location.tracking.LocationAccuracy

enum class RecordingState(val value: Int) {
    Disabled(-1),
    Stopped(0),
    Recording(1),
    Paused(2),
    Saved(3),
    Discarded(4);

    internal fun getLongValue(): Long {
        return value.toLong()
    }

    /**
     * Only active recording asks for HIGH accuracy, Paused gets MEDIUM and every other state gets
     * LOW.
     */
    internal fun getLocationAccuracy(): LocationAccuracy {
        return when (this) {
            Recording -> LocationAccuracy.HIGH
            Paused -> LocationAccuracy.MEDIUM
            else -> LocationAccuracy.LOW
        }
    }

    internal fun getLogName(): String {
        return when (this) {
            Recording -> "Recording"
            Paused -> "Paused"
            Disabled -> "Disabled"
            Stopped -> "Stopped"
            Saved -> "Saved"
            Discarded -> "Discarded"
        }
    }

    internal fun getLogEvent(): LogEvent {
        return when (this) {
            Recording -> LogEvent.StartRecording
            Paused -> LogEvent.PauseRecording
            Disabled -> LogEvent.RecordingDisabled
            Stopped -> LogEvent.StopRecording
            Saved -> LogEvent.SaveRide
            Discarded -> LogEvent.DiscardRide
        }
    }

    internal fun isRecordable(): Boolean {
        return (this == Paused || this == Recording)
    }

    companion object {
        // Lookup of states by their numeric value
        private val states: Map<Int, RecordingState> = RecordingState.values().associateBy(RecordingState::value)

        /**
         * Each value from -1 through 4 belongs to exactly one state, so the map lookup finds an
         * entry for it; any other value, for example 7 or -2, yields Stopped.
         */
        fun fromValue(value: Long): RecordingState {
            val minVal = Disabled.value
            val maxVal = Discarded.value
            return if ((value in minVal..maxVal)) {
                states[value.toInt()]!!
            } else {
                Stopped
            }
        }
    }
}
