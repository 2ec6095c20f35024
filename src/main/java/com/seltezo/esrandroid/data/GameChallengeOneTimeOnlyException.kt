/*
 * Declares an exception whose message is the supplied challenge id string.
 */
package com.seltezo.esrandroid.data

class GameChallengeOneTimeOnlyException(challengeId: String): Exception(challengeId)
