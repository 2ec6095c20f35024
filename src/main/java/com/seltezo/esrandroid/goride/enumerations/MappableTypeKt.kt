/*
 * Provides extension helpers on MappableType. markerTag turns the value into JSON text with its
 * own serializer. isActive reports whether a challenge target should show as active. It returns
 * false unless recording is on, then follows game manager, challenge progress and task progress in
 * turn, and ends with a proximity test against the current location.
 */
package com.seltezo.esrandroid.goride.enumerations

import com.seltezo.esrandroid.model.gaming.ChallengeV2Progress
import com.seltezo.esrandroid.model.gaming.VisitTask
import app.util.toLatLng
import kotlinx.serialization.json.Json
import app.contact.PrineVelManager
import app.context.AppRegistry
import app.challenge.asTaskV2

fun MappableType.markerTag(): String = Json.encodeToString(MappableType.serializer(), this)

fun MappableType.isActive(): Boolean {
    if (!PrineVelManager.statusStore.isRecording()) {
        return false
    }
    return when(this) {
        is MappableType.Challenge -> {
            val foundGame = AppRegistry.gamingService.findGameManager(gameId) ?: return false
            val gameProgress = foundGame.getProgress(id)
            if (gameProgress.eligibility !is ChallengeV2Progress.Eligibility.EligibleState) {
                // we aren't currently playing the challenge
                return false
            }
            val taskProgress = gameProgress.findTaskProgress(taskId)

            if (taskProgress.isCompleted) {
                // don't mark completed challenges
                return false
            }

            // Only a VisitTask has the proximity test, so any other task kind makes the cast fail
            // and returns false.
            val task = taskProgress.asTaskV2 as? VisitTask ?: return false
            // Reads the location flow's current value once, so the result reflects that moment
            // only.
            return task.checkProximity(PrineVelManager.recordingState.currentLocationFlow().value.toLatLng())
        }
        else -> false
    }
}
