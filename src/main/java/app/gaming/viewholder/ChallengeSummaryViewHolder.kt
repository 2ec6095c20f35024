/*
 * Binds one challenge summary row. Assigning data redraws the embedded ChallengeSummaryView and
 * decides whether a check-in button appears: only while recording, with a known user location, for
 * an active challenge whose visit task is within proximity. A tap logs analytics, reports the
 * visit to the GameManager and greys the button out on success. The button's original look is
 * captured at construction so a recycled holder can restore it.
 */
package app.gaming.viewholder

import android.view.View
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import app.analytics.AnalyticsEventName
import app.analytics.ChallengeEvent
import app.challenge.asTaskV2
import app.challenge.isSingleVisitTaskProgress
import app.challenge.singleVisitTaskProgress
import app.challenge.ui.ChallengeSummaryData
import app.context.AppRegistry
import com.seltezo.esrandroid.R
import com.seltezo.esrandroid.managers.managers.GameManager
import com.seltezo.esrandroid.model.gaming.ChallengeV2
import com.seltezo.esrandroid.model.gaming.VisitTask
import com.seltezo.esrandroid.views.ChallengeSummaryView
import com.google.android.gms.maps.model.LatLng
import kotlin.properties.Delegates
import org.json.JSONObject

class ChallengeSummaryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val summary = itemView.findViewById<ChallengeSummaryView>(R.id.summary)
    private val checkInButton =
        itemView.findViewById<Button>(R.id.challengeDetailCheckInButton)
    /**
     * Read before any bind changes the button, so updateView can undo a checked-in look left by a
     * previously bound item.
     */
    private val defaultCheckInText = checkInButton.text
    private val defaultCheckInBackground = checkInButton.background?.constantState
    /**
     * Every assignment runs updateView; assigning null leaves the current views as they are.
     */
    var data: ChallengeItemData?
        by Delegates.observable(null) { _, _, _ ->
            updateView()
        }

    data class ChallengeItemData(
        val summaryData: ChallengeSummaryData,
        val isInTitleMode: Boolean,
        val isSummarized: Boolean,
        val userLocation: LatLng?,
        val gameManager: GameManager
    )

    companion object {
        /**
         * Logs the tap, calls onVisitTaskReached, then logs API_SUCCESS, or API_FAILED with an
         * error label, using the same metadata object.
         */
        private fun onCheckInClicked(
            itemData: ChallengeItemData,
            isSingleVisit: Boolean,
            holder: ChallengeSummaryViewHolder,
            view: View,
        ) {

            val challengeId = itemData.summaryData.challengeProgress.challengeId
            val gameId = itemData.gameManager.game.id
            val analytics = ChallengeEvent(challengeId, gameId)
            val metaData = JSONObject()
            // Single-visit challenges send the challenge's only task id; otherwise the task
            // progress type name is sent, or "null-task" when there is no task progress.
            val taskId = if (isSingleVisit) {
                itemData.summaryData.challengeProgress.challenge.singleTask.taskId
            } else {
                itemData.summaryData.taskProgress?.typeName ?: "null-task"
            }
            // Each missing coordinate falls back to "0", so no location gives "0,0"; a location of
            // 51.5 and -0.1 gives "51.5,-0.1".
            metaData.put(
                "latlng",
                "${itemData.userLocation?.latitude ?: "0"},${itemData.userLocation?.longitude ?: "0"}"
            )
            metaData.put("task_id", taskId)
            analytics.logEvent(AnalyticsEventName.TAP_CHALLENGE_CHECKIN, metaData)
            try {
                // updateView only attaches this handler when userLocation is non-null, so the !!
                // holds for taps on the button.
                itemData.gameManager.onVisitTaskReached(taskId, itemData.userLocation!!)
                analytics.logEvent(AnalyticsEventName.API_SUCCESS, metaData)
                holder.showCheckedIn()
            } catch (e: ChallengeV2.TaskException.NotFulfillableException) {
                metaData.put("error", "Not Fulfillable")
                analytics.logEvent(AnalyticsEventName.API_FAILED, metaData)
            } catch (e: AssertionError) {
                metaData.put("error", "Not part of this game")
                analytics.logEvent(AnalyticsEventName.API_FAILED, metaData)
            } catch (e: Exception) {
                metaData.put("error", e.localizedMessage)
                analytics.logEvent(AnalyticsEventName.API_FAILED, metaData)
            }
        }
    }

    /**
     * updateView resets these three properties when the holder is rebound to an incomplete task.
     */
    private fun showCheckedIn() {
        checkInButton.isEnabled = false
        checkInButton.text =
            itemView.resources.getString(R.string.challenges_already_checked_in_text)
        checkInButton.setBackgroundColor(itemView.resources.getColor(R.color.grey_alpha_65))
    }

    private fun updateView() {
        val data = this.data ?: return
        summary.displayMode = when (data.isInTitleMode) {
            true -> ChallengeSummaryView.DisplayMode.TITLE
            false -> ChallengeSummaryView.DisplayMode.LIST
        }
        summary.data = data.summaryData
        checkInButton.visibility =
            if (AppRegistry.instance.getPrineVelService().isRecording &&
                data.userLocation != null &&
                data.summaryData.challengeProgress.eligibility.isActive
            ) {
                val visitTask = data.summaryData.taskProgress?.asTaskV2 as? VisitTask
                // A VisitTask progress decides proximity itself; otherwise a single-visit
                // challenge checks its one task, and anything else hides the button.
                val checkProximity = visitTask?.checkProximity(data.userLocation)
                    ?: (data.summaryData.challengeProgress.isSingleVisitTaskProgress && data.summaryData.challengeProgress.singleVisitTaskProgress.task
                        .checkProximity(data.userLocation))
                if (checkProximity) View.VISIBLE else View.GONE
            } else {
                View.GONE
            }

        if (checkInButton.visibility == View.VISIBLE) {
            // A completed task keeps the button visible but in its checked-in state.
            if (data.summaryData.taskProgress?.isCompleted == true) {
                showCheckedIn()
            } else {
                checkInButton.isEnabled = true
                checkInButton.text = defaultCheckInText
                checkInButton.background = defaultCheckInBackground?.newDrawable(itemView.resources)
                val isSingleVisit = data.summaryData.challengeProgress.isSingleVisitTaskProgress
                // The listener captures this bind's data; rebinding to an incomplete task installs
                // a new one.
                checkInButton.setOnClickListener {
                    onCheckInClicked(data, isSingleVisit, this, it)
                }
            }
        }
    }
}
