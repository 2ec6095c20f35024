/*
 * Pairs each outcome of a request to join a game with a fixed integer status code.
 */
package com.seltezo.esrandroid.model.gaming

/**
 * The code is private, so only members of this enum can read it.
 */
enum class GameParticipationResponse_StatusCode(private val value: Int) {
    successfullyJoinedGame(value = 8007),
    alreadyJoinedGame     (value = 8006),
    noGameFound           (value = 8010),
    gameNotActive         (value = 8005),
    challengeEngineDown   (value = 8004);
}
