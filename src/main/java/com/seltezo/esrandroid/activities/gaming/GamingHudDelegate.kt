package com.seltezo.esrandroid.activities.gaming

import app.challenge.ui.ChallengeSummaryData

/**
 * The host of GamingHudFragment: told when the HUD's active challenge summary changes (null when
 * none is active) and when the rider taps the summary.
 */
interface GamingHudDelegate {
    fun onSummaryChanged(summaryData: ChallengeSummaryData?)
    fun onSummaryClicked()
}
