/*
 * Models a serializable challenge with its tasks, optional route, reward definition and
 * repeatability rule. rewardForTries first checks the repeatability rule against the number of
 * prior tries, then adds a capped skew to the points amount. The other members answer questions
 * about the challenge's shape, such as whether it has exactly one task or only non-coordinate
 * visit tasks.
 */
package com.seltezo.esrandroid.model.gaming

import app.challenge.TaskListSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlin.math.abs

@Serializable
@SerialName("challenge")
class ChallengeV2(
    @SerialName("id") val challengeId: String,
    @SerialName("title") val name: String?,
    var description: String?,
    val route: Route?,
    @Serializable(with = TaskListSerializer::class) val tasks: List<TaskV2>,
    val rewardDefinition: RewardDefinitionV2,
    val repeatability: Repeatability,
    @SerialName("isMultiRide") override val isMultiRide: Boolean,
    val completionPeriod: CompletionPeriod?
) : ChallengeOrChallengeGroup {
    fun rewardForTries(numPriorTries: Int): RewardDefinitionV2.Reward2 {
        when (repeatability) {
            Repeatability.NonRepeatable -> {
                // A non-repeatable challenge rejects any nonzero count, negative ones included.
                if (numPriorTries != 0) throw ChallengeException.RepeatNotAllowedException
            }
            is Repeatability.REPEATABLE -> {}
        }
        // Only a Points spec is supported; any other spec throws here.
        val reward = rewardDefinition.reward as? RewardDefinitionV2.RewardSpec.Points ?: throw NoWhenBranchMatchedException()
        // The skew grows with each prior try, but its magnitude is capped by the limit
        val skew = reward.skew?.let { skewSpec ->
            val kPlusOne: Int = skewSpec.slope * (numPriorTries)
            // Example: slope 3 and 2 prior tries give 6; with maxSkew -4 the result is 6 / 6 * 4 =
            // 4, which keeps the sign of 6. Zero prior tries never reaches the division.
            if (abs(skewSpec.maxSkew) < abs(kPlusOne)) {
                kPlusOne / abs(kPlusOne) * abs(skewSpec.maxSkew)
            }
            else kPlusOne
        }
        ?: 0
        return RewardDefinitionV2.Reward2.POINTS(reward.amount + skew)
    }

    fun hasRoute(): Boolean = route != null

    fun describe(): String {
        return "'${name ?: "<UNNAMED>"}' (ID: $challengeId)"
    }

    /**
     * Throws unless there is exactly one task; single() then returns it.
     */
    val singleTask: TaskV2 get() = tasks.apply {
        if (!isSimple) throw AssertionError("${describe()} is not a simple challenge")
    }.single()

    fun hasOnlyLocatedVisits(): Boolean {
        // The any() check makes an empty task list return false, since all() alone would be true.
        return tasks.any { it is VisitTask } && tasks.all {
            it is VisitTask &&
            it.locatable !is Locatable.COORDINATE
        }
    }

    override val isRepeatable: Boolean get() = repeatability is Repeatability.REPEATABLE
    override val isSimple: Boolean get() = tasks.size == 1

    @Serializable
    data class CompletionPeriod(
        val numPeriods: Int,
        val periodType: TimePeriod
    )

    sealed class ChallengeException : Throwable() {
        object UnknownChallengeException : ChallengeException()
        object RepeatNotAllowedException : ChallengeException()
    }

    sealed class TaskException : Throwable() {
        object NotFulfillableException : TaskException()
    }

    @Serializable(with = RepeatabilitySerializer::class)
    sealed class Repeatability {
        /**
         * NonRepeatable has no lockout, so it reports 0.0.
         */
        val lockoutDurationOrZero: Double
            get() = when (this) {
                is REPEATABLE -> lockoutDuration
                else -> 0.0
            }

        object NonRepeatable : Repeatability()
        data class REPEATABLE(val lockoutDuration: Double) : Repeatability()
    }
}
