/*
 * Common supertype extending Challenge, used as the element type by
 * ChallengeOrChallengeGroupListSerializer.
 */
package com.seltezo.esrandroid.model.gaming

import app.challenge.Challenge

interface ChallengeOrChallengeGroup : Challenge
