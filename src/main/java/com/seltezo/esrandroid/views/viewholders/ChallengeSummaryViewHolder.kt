/*
 * Renders one challenge row in a RecyclerView: assigning data runs hydrate, which passes the
 * summary to the ChallengeSummaryView and decides whether to show a check-in button. The button
 * shows only while the ride emitter is active, a user location is known, the challenge is
 * available and the user is in range of a visit task. Tapping it logs analytics and calls
 * GameManager.checkIn. On success checkedIn greys the button out; on failure only the error is
 * logged. The default text and background are captured at construction so a reused holder can be
 * restored.
 */
package com.seltezo.esrandroid.views.viewholders

import android.view.View
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import com.seltezo.esrandroid.R
import com.seltezo.esrandroid.analytics.AnalyticsEvent
import com.seltezo.esrandroid.analytics.ChallengeAnalyticsTracker
import com.seltezo.esrandroid.managers.managers.GameManager
import com.seltezo.esrandroid.model.gaming.ChallengeV2
import com.seltezo.esrandroid.model.gaming.VisitTask
import com.seltezo.esrandroid.model.gaming.isSingleVisitTaskProgress
import com.seltezo.esrandroid.model.gaming.progressTaskNonGeneric
import com.seltezo.esrandroid.model.gaming.singleVisitTaskProgress
import com.seltezo.esrandroid.service.ServiceLocator
import com.seltezo.esrandroid.views.ChallengeSummaryData
import com.seltezo.esrandroid.views.ChallengeSummaryView
import com.google.android.gms.maps.model.LatLng
import org.json.JSONObject
import kotlin.properties.Delegates

class ChallengeSummaryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val summaryView = itemView.findViewById<ChallengeSummaryView>(R.id.summaryView)
    private val checkInButton = itemView.findViewById<Button>(R.id.challengeDetailCheckInButton)
    /**
     * Read once from the inflated layout so hydrate can undo the grey look that checkedIn leaves
     * on a recycled holder.
     */
    private val defaultCheckInText = checkInButton.text
    /**
     * A constantState is kept rather than the drawable, so each reset builds a new drawable with
     * newDrawable.
     */
    private val defaultCheckInBackground = checkInButton.background?.constantState

    /**
     * Every assignment runs hydrate, including an assignment of null, which hydrate rejects with a
     * NullPointerException.
     */
    var data: ChallengeItemData? by Delegates.observable(null) { _, ov, nv -> hydrate() }

    /**
     * Used both after a successful tap and when the progress already reports isCheckedIn.
     */
    private fun checkedIn() {
        checkInButton.isEnabled = false
        checkInButton.text = itemView.resources.getString(R.string.challenges_already_checked_in_text)
        checkInButton.setBackgroundColor(itemView.resources.getColor(R.color.grey_alpha_65))
    }

    private fun hydrate() {
        val vData = data ?: throw NullPointerException()
        summaryView.setDisplayMode(if (vData.isInTitleMode) ChallengeSummaryView.DisplayMode.TITLE else ChallengeSummaryView.DisplayMode.LIST)
        summaryView.setData(vData.summaryData)

        val location = vData.userLocation
        val progress = vData.summaryData.taskProgress

        // Only a VisitTask has a place to range-check; any other task type, or null progress,
        // gives null, and the single-visit branch below is tried instead.
        val task = progress?.let { progressTaskNonGeneric(it) } as? VisitTask
        val challengeData = vData.summaryData.challengeProgress

        // show check-in button?
        val isVisibleCheckInButton =
                ServiceLocator.rideEmitter.isActive &&
                        location != null &&
                        challengeData.challenge.isAvailable &&
                        when {
                            // The progress task takes precedence, so a VisitTask that is out of
                            // range hides the button even if the challenge is single-visit.
                            task != null -> task.isInRange(location)
                            challengeData.isSingleVisitTaskProgress -> {
                                challengeData.singleVisitTaskProgress.visitTask.isInRange(location)
                            }
                            else -> false
                        }
        // GONE rather than INVISIBLE, so the row takes no space for the hidden button.
        checkInButton.visibility = if (isVisibleCheckInButton) View.VISIBLE else View.GONE

        if (isVisibleCheckInButton) {
            // enable check-in button?
            if (progress?.isCheckedIn != true) {
                checkInButton.isEnabled = true
                checkInButton.text = defaultCheckInText
                checkInButton.background = defaultCheckInBackground?.newDrawable(itemView.resources)
                val isSingleVisit = challengeData.isSingleVisitTaskProgress
                checkInButton.setOnClickListener {
                    val analyticsParams = JSONObject()
                    val analyticsTracker = ChallengeAnalyticsTracker(challengeData.challengeId, vData.gameManager.currentGame.id)
                    // Single-visit challenges use that task's id; otherwise the progress taskId is
                    // used, or "null-task" when the progress or its taskId is null.
                    val taskId = (if (isSingleVisit) challengeData.singleVisitTask.id else progress?.taskId ?: "null-task")
                    // A missing coordinate is written as 0, e.g. "0,0" with no location.
                    analyticsParams.put("latlng", "${location?.latitude ?: 0},${location?.longitude ?: 0}")
                    analyticsParams.put("task_id", taskId)
                    analyticsTracker.track(AnalyticsEvent.TAP_CHALLENGE_CHECKIN, analyticsParams)
                    try {
                        // A null location here throws, and the generic Exception branch logs it as
                        // a failure.
                        vData.gameManager.checkIn(taskId, vData.userLocation ?: throw NullPointerException())
                        analyticsTracker.track(AnalyticsEvent.API_SUCCESS, analyticsParams)
                        checkedIn()
                    } catch (err: ChallengeV2.FulfillmentError.NOT_FULLFILLABLE) {
                        analyticsParams.put("error", "Not Fulfillable")
                        analyticsTracker.track(AnalyticsEvent.API_FAILED, analyticsParams)
                    } catch (err: AssertionError) {
                        analyticsParams.put("error", "Not part of this game")
                        analyticsTracker.track(AnalyticsEvent.API_FAILED, analyticsParams)
                    } catch (err: Exception) {
                        analyticsParams.put("error", err.localizedMessage)
                        analyticsTracker.track(AnalyticsEvent.API_FAILED, analyticsParams)
                    }
                }
            } else
                checkedIn()
        }
    }

    /**
     * A null userLocation hides the check-in button. gameManager supplies the current game id and
     * performs the check-in.
     */
    data class ChallengeItemData(val summaryData: ChallengeSummaryData,
                                 val isInTitleMode: Boolean,
                                 val isSummarized: Boolean,
                                 val userLocation: LatLng?,
                                 val gameManager: GameManager)
}
