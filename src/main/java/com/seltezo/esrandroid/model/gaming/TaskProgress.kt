/*
 * Tracks a serializable task's progress: the ids of contributing rides, a completion state that is
 * either Incomplete or COMPLETED with a timestamp, and conversion to a TaskFulfillment. Subclasses
 * supply isCompletable and isThresholdReached. complete() checks isCompletable before stamping the
 * current date. toFulfillment() works only after that, and turns distance and visit progress into
 * their matching fulfillment types.
 */
package com.seltezo.esrandroid.model.gaming

import app.challenge.asTaskV2
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import java.util.Date
import java.util.LinkedHashSet

@Serializable
sealed class TaskProgress {
    /**
     * Serialized through CompletionSerializer; isCompleted() is true only for the COMPLETED case.
     */
    @Serializable(with = CompletionSerializer::class)
    sealed class Completion {
        object Incomplete : Completion()
        data class COMPLETED(val fulfilledAt: Date) : Completion()

        fun isCompleted() = this is COMPLETED
    }

    @SerialName("DAL_taskID")
    lateinit var taskId: String

    /* Rides that contributed to completing this task */
    var rideIDs: MutableSet<String> = LinkedHashSet()

    /**
     * Only this class and its subclasses can assign it, so outside code moves it through
     * complete().
     */
    var completion: Completion = Completion.Incomplete
        protected set

    private var _isComplete: Boolean = false

    // The isComplete argument is not stored
    protected constructor(isComplete: Boolean = false)

    val typeName: String
        get() = asTaskV2.id

    val isCompleted: Boolean
        get() = this.completion.isCompleted()

    /**
     * Whether the task can be completed
     */
    open val isCompletable: Boolean get() {
        // The base getter throws, so any subclass that reaches complete() must override it.
        throw AssertionError("ABSTRACT")
    }

    open fun isThresholdReached(): Boolean {
        throw AssertionError("ABSTRACT")
    }

    protected fun addRide(rideID: String) {
        this.rideIDs.add(rideID)
    }

    @Throws(ChallengeV2.TaskException.NotFulfillableException::class)
    fun complete() {
        // An already completed task returns early, so the first fulfilledAt date is kept.
        if (isCompleted) return

        if (!isCompletable) {
            throw ChallengeV2.TaskException.NotFulfillableException
        }

        // Stamps the current time, which toFulfillment later copies into the fulfillment.
        completion = Completion.COMPLETED(Date())
    }

    fun toFulfillment(): TaskFulfillment {
        // Throws an AssertionError on an incomplete task, so complete() must have succeeded first.
        if (this.completion !is Completion.COMPLETED) {
            throw AssertionError("Task $typeName is not complete. Can only create a fulfillment from a completed task.")
        }

        return when (this) {
            is DistanceTaskProgress -> DistanceTaskFulfillment(
                task = this.task,
                rideIDs = rideIDs,
                fulfilledAt = (completion as Completion.COMPLETED).fulfilledAt
            )
            is FrequencyTaskProgress -> {
                throw AssertionError("Not supported")
            }
            is VisitTaskProgress -> {
                // Visit fulfillments need the coordinate the task was fulfilled from; a null value
                // throws an AssertionError.
                val fulfilledFrom = this.fulfilledFrom
                    ?: throw AssertionError("Expected fulfilled visit task to have a 'fulfilled from' coordinate value")
                VisitTaskFulfillment(
                    task = this.task,
                    verifiedFrom = fulfilledFrom,
                    rideIDs = rideIDs,
                    fulfilledAt = (this.completion as Completion.COMPLETED).fulfilledAt
                )
            }
            else -> {
                throw AssertionError("Unknown task type $this")
            }
        }
    }
}
