package app.challenge

/**
 * An item of a game's challenge tree: a single challenge (ChallengeV2) or a group of items
 * (ChallengeGroup). A group answers false to each question.
 */
interface Challenge {
    val isMultiRide: Boolean get() = false

    val isRepeatable: Boolean get() = false

    val isSimple: Boolean get() = false
}
