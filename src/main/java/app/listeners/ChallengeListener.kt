package app.listeners

import com.seltezo.esrandroid.managers.managers.GameManager
import com.seltezo.esrandroid.model.gaming.ChallengeFulfillment
import com.seltezo.esrandroid.model.gaming.ChallengeV2Progress

/**
 * The ChallengeListener interface defines the Listener for the Challenge system. This is how
 * the status of Challenges is relayed.
 */
interface ChallengeListener {
    /**
     * progressesChanged(...) method is called when the progress of Challenges changes.
     *
     * @param gameManager The [GameManager] reporting the change.
     * @param challengeProgress A [List] of [ChallengeV2Progress] Objects that changed.
     */
    fun progressesChanged(gameManager: GameManager, challengeProgress: List<ChallengeV2Progress>)

    /**
     * eligibilitiesChanged(...) method is called when the eligible Challenges change.
     *
     * @param gameManager The [GameManager] reporting the change.
     * @param eligibleChallenges A [List] of [ChallengeV2Progress] Objects for the eligible Challenges.
     */
    fun eligibilitiesChanged(gameManager: GameManager, eligibleChallenges: List<ChallengeV2Progress>)

    /**
     * challengeWasFulfilled(...) is called when a Challenge is fulfilled.
     *
     * @param gameManager The [GameManager] reporting the fulfillment.
     * @param fulfillment The [ChallengeFulfillment] that occurred.
     */
    fun challengeWasFulfilled(gameManager: GameManager, fulfillment: ChallengeFulfillment)

}
