/*
 * Turns challenge model values into display strings: reward criteria, completion periods, task
 * descriptions, time units and eligibility labels. It also adds two GameManager checks that decide
 * whether a challenge or a progress entry counts as active or current. Some text comes from string
 * resources, through a Context or AppRegistry resources, and some is hard-coded English.
 * Unsupported task types and hourly frequency tasks throw AssertionError.
 */
package app.challenge.ui

import android.content.Context
import app.challenge.isSingleDistanceTaskProgress
import app.challenge.singleDistanceTaskProgress
import app.context.AppRegistry
import app.util.formatRemainingTime
import app.util.toKmOrMiles
import com.seltezo.esrandroid.R
import com.seltezo.esrandroid.managers.managers.GameManager
import com.seltezo.esrandroid.model.gaming.ChallengeV2
import com.seltezo.esrandroid.model.gaming.ChallengeV2Progress
import com.seltezo.esrandroid.model.gaming.DistanceTask
import com.seltezo.esrandroid.model.gaming.FrequencyTask
import com.seltezo.esrandroid.model.gaming.Locatable
import com.seltezo.esrandroid.model.gaming.RewardDefinitionV2
import com.seltezo.esrandroid.model.gaming.TaskV2
import com.seltezo.esrandroid.model.gaming.TimePeriod
import com.seltezo.esrandroid.model.gaming.VisitTask
import com.seltezo.esrandroid.model.gaming.isMultiVisit
import com.seltezo.esrandroid.model.gaming.isSingleDistanceTask

fun RewardDefinitionV2.describeRewardCriteria(challenge: ChallengeV2): String? {
    // Returns null only for WHEN_ALL criteria on a simple challenge; every other case returns
    // text.
    return if (criteria == RewardDefinitionV2.Criteria.WHEN_ALL && challenge.isSimple) {
        null
    } else if (criteria == RewardDefinitionV2.Criteria.WHEN_ALL) {
        if (challenge.isMultiVisit) {
            "Visit all ${challenge.tasks.size} of the following places: TODO"
        } else {
            "TODO: display non-trivial 'when all' reward criteria"
        }
    } else {
        "TODO: display complex reward criteria"
    }
}

fun ChallengeV2.CompletionPeriod.describeCompletionPeriod(): String {
    // For example, numPeriods 2 with WEEK gives "2 weeks".
    return "$numPeriods ${periodType.describeTimePeriodUnit()}"
}

/**
 * Any task subtype other than distance, frequency or visit throws AssertionError.
 */
fun TaskV2.describeTask(): String {
    return when (this) {
        is DistanceTask -> {
            val distanceText = distance.toKmOrMiles(1)
            "ride $distanceText"
        }
        is FrequencyTask -> {
            // HOUR throws, so frequency tasks must be daily, weekly or monthly; a WEEK task yields
            // "ride <distance> weekly".
            val period: String = when(frequency) {
                TimePeriod.HOUR -> throw AssertionError("Not supported")
                TimePeriod.DAY -> "daily"
                TimePeriod.WEEK -> "weekly"
                TimePeriod.MONTH -> "monthly"
            }
			"ride ${minDistance.toKmOrMiles(1)} $period"
        }
        is VisitTask -> {
            // A coordinate location yields only the task id, while a place yields a localized verb
            // from AppRegistry resources followed by the place name.
            when(locatable) {
                is Locatable.COORDINATE -> {
                    "$taskId"
                }
                is Locatable.PLACE -> {
                    when(verificationAction) {
                        is VisitTask.VerificationAction.PASS_BY -> {
                            "${AppRegistry.instance.getResources().getString(R.string.challenges_pass_by_text)} ${locatable.place.name}"
                        }
                        is VisitTask.VerificationAction.CHECKIN -> {
                            "${AppRegistry.instance.getResources().getString(R.string.challenges_check_in_at_text)} ${locatable.place.name}"
                        }
                    }
                }
            }
        }
        else -> throw AssertionError("Unknown task type ${javaClass.canonicalName})")
    }
}

fun TimePeriod.describeTimePeriodUnit(): String {
    return when(this) {
        TimePeriod.HOUR -> "hours"
        TimePeriod.DAY -> "days"
        TimePeriod.WEEK -> "weeks"
        TimePeriod.MONTH -> "months"
    }
}

/**
 * Each eligibility state maps to one localized label; only LockedOut adds runtime data.
 */
fun ChallengeV2Progress.Eligibility.eligibilityLabel(context: Context): String {
    return when(this) {
        is ChallengeV2Progress.Eligibility.Cancelled -> context.getString(R.string.challenges_undetermined)
        is ChallengeV2Progress.Eligibility.Available -> context.getString(R.string.available)
        is ChallengeV2Progress.Eligibility.EligibleState -> context.getString(R.string.challenges_join_required)
        is ChallengeV2Progress.Eligibility.NotStarted -> context.getString(R.string.challenges_starts_in)
        is ChallengeV2Progress.Eligibility.Ended -> context.getString(R.string.challenges_game_ended)
        is ChallengeV2Progress.Eligibility.Expired -> context.getString(R.string.challenges_inactive)
        is ChallengeV2Progress.Eligibility.LockedOut -> {
            val lockoutText = context.getString(R.string.challenges_locked_out_until)
            // The resource is a format template, filled with the remaining time until unlocksAt.
            String.format(lockoutText, unlocksAt.formatRemainingTime())
        }
        is ChallengeV2Progress.Eligibility.IneligibleState -> context.getString(R.string.challenges_completed)
    }
}

/**
 * Checks whether [challenge] is a single-distance-task challenge that matches
 * the challenge of the farthest distance progress.
 *
 * @param challenge The challenge to check.
 * @return `true` if it matches, otherwise `false`.
 */
fun GameManager.isActiveChallenge(challenge: ChallengeV2): Boolean {
    return if(challenge.isSingleDistanceTask) {
        // With no farthest distance progress, the result is false.
        getFarthestDistanceProgress()?.let { distanceProgress ->
            distanceProgress.challenge.challengeId == challenge.challengeId
        } ?: false
    } else {
        false
    }
}

/**
 * For single-distance-task progress, checks whether its threshold is reached and it
 * matches the next challenge progress; otherwise checks whether it has partial progress.
 *
 * @param challengeProgress The challenge progress to check.
 * @return `true` if the condition holds, otherwise `false`.
 */
fun GameManager.isCurrentChallenge(challengeProgress: ChallengeV2Progress): Boolean {
    return if(challengeProgress.isSingleDistanceTaskProgress) {
        // The inner return exits the function directly; an unreached threshold gives false.
        return if(challengeProgress.singleDistanceTaskProgress.isThresholdReached()) {
            // With no next challenge progress, the result is false.
            nextChallengeProgress?.let {
                it.challenge.challengeId == challengeProgress.challengeId
            } ?: false
        } else {
            false
        }
    } else {
        // Progress that is not single-distance counts as current whenever it has partial progress.
        challengeProgress.hasPartialProgress()
    }
}
