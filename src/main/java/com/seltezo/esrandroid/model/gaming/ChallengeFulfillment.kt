/*
 * Records a completed challenge: the game and challenge identity, the fulfillment of each task,
 * the reward and the completion date. The task list, reward and date use their own serializers. An
 * instance comes either from deserialization through the private primary constructor or from the
 * secondary constructor. The secondary constructor copies fields from a game and a challenge's
 * progress, then turns each task progress into a fulfillment.
 */
package com.seltezo.esrandroid.model.gaming

import com.seltezo.esrandroid.model.gaming.RewardDefinitionV2.Reward2
import app.future.DateSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.SerialName
import java.util.Date

/**
 * Represents a user's challenge completion.
 */
@Serializable
class ChallengeFulfillment private constructor(
    @SerialName("gameId")
    val gameId: String,
    @SerialName("gameTitle")
    val gameName: String,
    val gameIconLarge: String,
    @SerialName("challengeId")
    val challengeId: String,
    @SerialName("challengeTitle")
    val challengeName: String?,
    @Serializable(TaskFulfillmentListSerializer::class) private var taskFulfillments: TaskFulfillmentsList = TaskFulfillmentsList(),
    @Serializable(RewardSerializer::class) val reward: Reward2,
    @SerialName("fulfilledOn")
    @Serializable(DateSerializer::class) val fulfilledOn: Date,
    var syncHash: String?,
) {
    /**
     * List of task fulfillments, serialized by its own serializer.
     */
    @Serializable(TaskFulfillmentListSerializer::class)
    class TaskFulfillmentsList : ArrayList<TaskFulfillment> {
        /**
         * Creates an empty list, as the primary constructor's default uses.
         */
        constructor() : super()

        /**
         * Copies the elements of c into a new list.
         */
        constructor(c: Collection<TaskFulfillment>) : super(c)
    }

    /**
     * Typed as a read-only List, but it returns the stored list itself, not a copy.
     */
    val taskFulfillmentList: List<TaskFulfillment>
        get() = taskFulfillments

    /**
     * Wraps the values in a new TaskFulfillmentsList, which copies the elements, so later changes
     * to value do not reach the stored list.
     */
    private fun setTaskFulfillments(value: List<TaskFulfillment>) {
        taskFulfillments = TaskFulfillmentsList(value)
    }

    /**
     * syncHash starts as null, and the game's avatarUrl becomes gameIconLarge.
     */
    constructor(
        challengeProgress: ChallengeV2Progress,
        game: GameV2,
        reward: Reward2,
        fulfilledAt: Date,
        syncState: SyncState = SyncState.LOCAL
    ) : this(
        game.id,
        game.name,
        game.avatarUrl,
        challengeProgress.challengeId,
        challengeProgress.challenge.name,
        TaskFulfillmentsList(),
        reward,
        fulfilledAt,
        null
    ) {
        // Runs after the primary constructor and replaces the empty list passed above. Mapping
        // keeps the order of taskProgresses.
        setTaskFulfillments(challengeProgress.taskProgresses.map { taskProg -> taskProg.toFulfillment() })
    }

    enum class SyncState {
        LOCAL, SYNCHED
    }
}
