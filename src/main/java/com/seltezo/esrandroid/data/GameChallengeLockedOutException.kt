/*
 * Declares an exception that uses the given challenge id as its message.
 */
package com.seltezo.esrandroid.data

class GameChallengeLockedOutException(challengeId: String): Exception(challengeId)
