/*
 * Declares an exception carrying the challenge id as its message text.
 */
package com.seltezo.esrandroid.data

class GameChallengeVerifiedException(challengeId: String): Exception(challengeId)
