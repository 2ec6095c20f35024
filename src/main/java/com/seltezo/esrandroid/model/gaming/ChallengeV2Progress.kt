/*
 * Tracks one user's progress through a single challenge: a list of per-task progress objects built
 * from the challenge's tasks, a start timestamp, and transient eligibility and reward state. Ride
 * points enter through Owner.applyRideUpdate, and applyRide hands each point to every task
 * progress according to its type. Claiming a reward completes all tasks, sets the rewarded flag
 * and builds reward data from the challenge. The challenge is cached after construction, but after
 * deserialization it is looked up by id on first access. Eligibility is lateinit and transient, so
 * it must be assigned after deserialization before isLockedOut or Owner.eligibility is read.
 */
package com.seltezo.esrandroid.model.gaming

import app.challenge.RideUpdatePoint
import app.context.AppRegistry
import com.seltezo.esrandroid.managers.managers.GameManager
import java.util.Date
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("challenge_progress")
class ChallengeV2Progress {
    val challengeId: String

    @Serializable(with = TaskProgressListSerializer::class)
    var taskProgresses: TaskProgressList = TaskProgressList()
    /**
     * Milliseconds since the epoch at construction, stored as a Double; it is serialized, so the
     * expiry check in isExpired still measures from the original start after a restore.
     */
    private val startedAt: Double = Date().time.toDouble()

    @Transient
    private var cachedChallenge: ChallengeV2? = null

    @Transient
    lateinit var eligibility: Eligibility

    /**
     * Transient, so it reads false again after deserialization, and isReadyToClaim can become true
     * again for a restored progress.
     */
    @Transient
    private var rewarded: Boolean = false

    val isRewarded: Boolean
        get() = rewarded

    @Serializable(with = TaskProgressListSerializer::class)
    class TaskProgressList : ArrayList<TaskProgress> {
        constructor() : super()

        constructor(c: Collection<TaskProgress>) : super(c)
    }

    @Serializable
    class Owner constructor(
        val challengeProgress: ChallengeV2Progress
    ) {
        constructor(challenge: ChallengeV2, eligibility: Eligibility) : this(
            ChallengeV2Progress(
                challenge,
                eligibility
            )
        )

        fun claimReward(numPriorTries: Int): GameManager.EarnedRewardData {
            return challengeProgress.claimReward(numPriorTries)
        }

        var eligibility: Eligibility
            get() = challengeProgress.eligibility
            set(eligibility) {
                challengeProgress.eligibility = eligibility
            }

        fun applyRideUpdate(rideUpdate: RideUpdatePoint, ride: String): Boolean {
            return challengeProgress.applyRide(rideUpdate, ride)
        }
    }

    @Suppress("MemberVisibilityCanPrivate")
    constructor(challenge: ChallengeV2, eligibility: Eligibility) {
        this.cachedChallenge = challenge
        this.challengeId = challenge.challengeId
        this.eligibility = eligibility
        // Each task maps to the progress type of the same kind; any other task type throws an
        // AssertionError and the constructor fails.
        val progresses = challenge.tasks.map { task: TaskV2 ->
            when(task) {
                is DistanceTask -> DistanceTaskProgress(task)
                is VisitTask -> VisitTaskProgress(task)
                is FrequencyTask -> FrequencyTaskProgress(task)
                else -> throw AssertionError("Unknown task type ${ChallengeV2::class.java}")
            }
        } as List<TaskProgress>
        setTaskProgresses(progresses)
    }

    val allTasksDone: Boolean get() {
        return taskProgresses.all { task: TaskProgress -> task.isCompleted }
    }

    fun allTasksEnded(): Boolean {
        return taskProgresses.all { task: TaskProgress -> task.isCompletable }
    }

    val challenge: ChallengeV2 get() {
        val cached = cachedChallenge
        if (cached != null) return cached

        // A null result is stored back into the cache, so the next access queries the service
        // again, and the !! below throws a NullPointerException.
        val retrieved =
            AppRegistry.instance.gamingService.getChallengeById(challengeId)
        cachedChallenge = retrieved
        return retrieved!!
    }

    val challengeName: String
        get() = challenge.describe()

    val singleTaskProgress: TaskProgress
        get() {
            // Only valid when there is exactly one task progress; with zero or several it throws
            // before single() is reached.
            if (!isSimpleChallenge) throw AssertionError(
                "$challengeName is not a simple challenge"
            )
            return taskProgresses.single()
        }

    @Suppress("unused")
    fun findTaskProgress(taskID: String): TaskProgress =
        taskProgresses.firstOrNull { it.taskId == taskID } ?: throw AssertionError()

    fun getTaskProgresses(): List<TaskProgress> {
        return taskProgresses
    }

    private fun setTaskProgresses(value: List<TaskProgress>) {
        this.taskProgresses = TaskProgressList(value)
    }

    val isReadyToClaim: Boolean
        get() = !rewarded && !hasPartialProgress() && taskProgresses.all { it.isCompletable }

    val isExpired: Boolean
        get() {
            val period = challenge.completionPeriod
            // For example, with an expiryTimeInterval of 86,400,000 in Date().time units and a
            // start at T, the challenge counts as expired once the current time is past T +
            // 86,400,000.
            return period != null && startedAt < Date().time - period.expiryTimeInterval
        }

    fun hasPartialProgress(): Boolean {
        // With three tasks, one or two completed gives true, while none or all three gives false,
        // unless some task has already reached its threshold.
        if (taskProgresses.any { it.isThresholdReached() }) return true
        val count = taskProgresses.count { it.isCompleted }
        return count > 0 && count < taskProgresses.size
    }

    val isLockedOut: Boolean
        get() = this.eligibility is Eligibility.LockedOut

    val isSimpleChallenge: Boolean
        get() = taskProgresses.size == 1

    private fun applyRide(rideUpdate: RideUpdatePoint, ride: String): Boolean {
        var didAnyChange = false

        // forEach runs for every task instead of stopping at the first change, so each task sees
        // every ride point.
        taskProgresses.forEach { task: TaskProgress ->
            val progressChanged: Boolean = when(task) {
                is DistanceTaskProgress -> task.updateFromRidePoint(rideUpdate, ride)
                is VisitTaskProgress -> task.onRideUpdate(rideUpdate, ride)
                is FrequencyTaskProgress -> task.acceptsRideUpdate(rideUpdate, ride)
            }
            if (progressChanged) {
                didAnyChange = true
            }
        }

        return didAnyChange
    }

    @Suppress("MemberVisibilityCanPrivate")
    protected fun claimReward(numPriorTries: Int): GameManager.EarnedRewardData {
        // Tasks are completed and the rewarded flag is set before rewardForTries runs, so if it
        // throws, the progress still counts as rewarded.
        onClaim()
        return GameManager.EarnedRewardData(challenge.rewardForTries(numPriorTries), Date())
    }

    private fun onClaim() {
        taskProgresses.forEach(TaskProgress::complete)

        rewarded = true
    }

    @Serializable(with = EligibilitySerializer::class)
    sealed class Eligibility {
        data class NotStarted(val startsAt: Date) : Eligibility()
        data class LockedOut(val unlocksAt: Date) : Eligibility()
        data class Ended(val endedAt: Date) : Eligibility()

        object Cancelled : Eligibility()
        object EligibleState : Eligibility()
        object IneligibleState : Eligibility()
        object Expired : Eligibility()
        object Available : Eligibility()

        /**
         * Only EligibleState is active, so Available and every other state report false.
         */
        val isActive: Boolean
            get() = this is EligibleState
    }
}
