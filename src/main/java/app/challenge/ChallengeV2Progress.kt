/*
 * Extension properties that read distance and single-task progress from a ChallengeV2Progress.
 * remainingDistance picks its formula from the challenge type. The single-task accessors cast
 * singleTaskProgress to a concrete progress class, and the is-checks report whether that cast
 * would succeed on a simple challenge.
 */
package app.challenge

import com.seltezo.esrandroid.model.gaming.ChallengeV2Progress
import com.seltezo.esrandroid.model.gaming.DistanceTaskProgress
import com.seltezo.esrandroid.model.gaming.VisitTaskProgress
import com.seltezo.esrandroid.model.gaming.isMultiVisit
import com.seltezo.esrandroid.model.gaming.isSingleDistanceTask

val ChallengeV2Progress.remainingDistance: Double
    get() {
        // The branches are tried in order, so a challenge that is both single-distance and
        // repeatable takes the first branch.
        return if (challenge.isSingleDistanceTask) {
            val progress = singleDistanceTaskProgress
            // For example, a task distance of 10.0 and a current distance of 3.5 give 6.5; the
            // result goes negative once the current distance passes the task distance.
            progress.task.distance - progress.currentDistance
        } else if (challenge.isRepeatable) {
            // The predicate checks each task progress
            val completedTasks = taskProgresses.filter { it.isCompleted }
            // Fraction of counted task progresses times the route distance
            completedTasks.size.toDouble() / taskProgresses.size * challenge.route!!.distance
        } else if (challenge.isMultiVisit) {
            0.0 // We have no notion of distance in multi-visit challenges
        } else {
            // Any challenge that matches none of the three checks throws here instead of returning
            // a value.
            throw AssertionError("Challenge has no notion of distance")
        }
    }

/**
 * The cast throws ClassCastException unless singleTaskProgress is a DistanceTaskProgress, so check
 * isSingleDistanceTaskProgress first; the same rule holds for the visit accessor.
 */
val ChallengeV2Progress.singleDistanceTaskProgress: DistanceTaskProgress
    get() = singleTaskProgress as DistanceTaskProgress

val ChallengeV2Progress.singleVisitTaskProgress: VisitTaskProgress
    get() = singleTaskProgress as VisitTaskProgress

val ChallengeV2Progress.isSingleDistanceTaskProgress: Boolean
    get() = isSimpleChallenge && singleTaskProgress is DistanceTaskProgress

val ChallengeV2Progress.isSingleVisitTaskProgress: Boolean
    get() = isSimpleChallenge && singleTaskProgress is VisitTaskProgress
