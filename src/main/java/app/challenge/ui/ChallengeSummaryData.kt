package app.challenge.ui

import com.seltezo.esrandroid.model.gaming.ChallengeV2Progress
import com.seltezo.esrandroid.model.gaming.TaskProgress

/**
 * Display data for a challenge summary.
 */
data class ChallengeSummaryData(
    val challengeProgress: ChallengeV2Progress,
    val taskProgress: TaskProgress?,
    val shouldShowProgress: Boolean,
    val shouldShowFulfillabilityIndicator: Boolean,
    val iconImage: String?
)
