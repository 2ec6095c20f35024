/*
 * Debug screen for driving a ride simulator and one game's manager by hand. onCreate picks the
 * game and its GameManager. onResume registers this activity as an observer of both, wires the
 * buttons, resets the UI to Stopped and may show a check-in button near the first visit task.
 * onPause removes both observers. Simulator callbacks update the recording state and the distance
 * and duration labels. Manager callbacks refresh the summary view and can show a check-in button.
 * The click handlers cast the service to RideSimulator to start or end rides, add distance or send
 * locations.
 */
package com.seltezo.esrandroid.activities.gaming

import android.location.Location
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import app.challenge.asTaskV2
import app.challenge.isSingleVisitTaskProgress
import com.seltezo.esrandroid.R
import com.seltezo.esrandroid.managers.managers.GameManager
import com.seltezo.esrandroid.model.gaming.ChallengeFulfillment
import com.seltezo.esrandroid.model.gaming.ChallengeV2Progress
import com.seltezo.esrandroid.model.gaming.VisitTask
import com.seltezo.esrandroid.model.gaming.isSingleVisitTask
import com.seltezo.esrandroid.views.ChallengeSummaryView
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.tabs.TabLayout
import app.contact.RecordingState
import app.context.AppRegistry
import dagger.hilt.android.AndroidEntryPoint
import app.gaming.GamingService
import app.gaming.RideObserver
import app.gaming.RideSimulator
import javax.inject.Inject
import app.listeners.ChallengeListener
import app.challenge.ui.ChallengeSummaryData
import app.challenge.ui.isActiveChallenge
import app.challenge.ui.isCurrentChallenge

@AndroidEntryPoint
class GamingDebugActivity : Hilt_GamingDebugActivity(), RideObserver, ChallengeListener {
    @Inject
    lateinit var gamingService: GamingService
    /**
     * Holds the state last passed to updateRecordingState. onStartStopClick reads it to decide
     * whether to start or end a ride.
     */
    private var recordingState: RecordingState = RecordingState.Stopped
    private lateinit var startStopButton : Button
    private lateinit var endRideButton : Button
    private lateinit var addSmallDistance : Button
    private lateinit var addLongDistance : Button

    private lateinit var checkinButton : Button
    private lateinit var distanceTextView : TextView
    private lateinit var durationTextView : TextView
    private lateinit var summaryCell : ChallengeSummaryView
    private lateinit var gameName: TextView
    private lateinit var debugTabs: TabLayout
    private lateinit var gameManager: GameManager
    /**
     * Distance and duration keep the last values shown. Both go back to 0.0 whenever the state
     * becomes Stopped.
     */
    private var distance = 0.0
    private var duration = 0.0
    /**
     * Fetched from AppRegistry when the activity is constructed. The click handlers below cast it
     * to RideSimulator.
     */
    private val rideSimulator = AppRegistry.instance.getPrineVelService()
    private var progresses: List<ChallengeV2Progress> = listOf()

    sealed class DebugSelection {
        object NoSelection: DebugSelection()
    }
    private var selection: DebugSelection = DebugSelection.NoSelection

    private fun initGameManager() {
        // Matches the name exactly. If there is no match it falls back to the first game, and
        // first() throws NoSuchElementException when there are no games.
        val game = gamingService.games.find { it.name == "Dev Game" } ?: gamingService.games.first()
        gameManager = gamingService.getGameManager(game.id)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before onResume, which reads the lateinit gameManager.
        initGameManager()
        setContentView(R.layout.activity_gaming_debug)
    }

    override fun onPause() {
        // Removes the two observers added in onResume, so no callbacks arrive while the activity
        // is paused.
        rideSimulator.removeObserver(this)
        gameManager.removeObserver(this)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        rideSimulator.addObserver(this)
        gameManager.addObserver(this)

        // Views are looked up and listeners attached again on every resume. The lateinit view
        // fields used by the callbacks are first set here.
        startStopButton = findViewById<Button>(R.id.start_stop_button).apply {
            setOnClickListener {
                onStartStopClick(it)
            }
        }
        endRideButton = findViewById(R.id.end_ride_button)
        addSmallDistance = findViewById<Button>(R.id.add_small_distance).apply {
            setOnClickListener {
                onAddSmallDistanceClick(it)
            }
        }
        addLongDistance = findViewById<Button>(R.id.add_large_distance).apply {
            setOnClickListener {
                onAddLongDistanceClick(it)
            }
        }

        distanceTextView = findViewById(R.id.distance_units)
        durationTextView = findViewById(R.id.duration_units)
        gameName = findViewById(R.id.game_name)

        gameName.text = gameManager.game.name
        checkinButton = findViewById(R.id.location_checkin_button)
        summaryCell = findViewById(R.id.debug_summary_view)

        debugTabs = findViewById(R.id.game_debug_tabs)

        // Resets the UI to Stopped on each resume: it hides the ride buttons and zeroes both
        // labels, whatever state the simulator is actually in.
        updateRecordingState(RecordingState.Stopped)

        // Takes the challenge of the first eligible progress whose challenge is a single-visit
        // task.
        val singleVisit = gameManager.getEligibleProgresses()
            .map {it.challenge }
            .firstOrNull { it.isSingleVisitTask }

        if (singleVisit != null) {
            // first() throws if tasks is empty. The cast throws if the first task is not a
            // VisitTask.
            val firstTask = singleVisit.tasks?.first() as VisitTask?
            val loc = firstTask?.locatable?.location?.let {
                // Offsets the point slightly from the task location. For example, 10.0, 20.0
                // becomes 9.9999, 20.0001.
                LatLng(it.latitude - 0.0001, it.longitude + 0.0001)
            }
            // The button is shown only when a location was found; otherwise it keeps the
            // visibility set in the layout.
            loc?.let { gl ->
                checkinButton.text = "Checkin to ${gl.latitude}, ${gl.longitude}"
                checkinButton.setOnClickListener { onCheckinClick(gl, it) }
                checkinButton.visibility = View.VISIBLE
            }
        }
    }

    override fun eligibilitiesChanged(gameManager: GameManager, eligibleChallenges: List<ChallengeV2Progress>) {
        eligibleChallenges.forEach {
            "${it.challenge.name} changed elibility : on next try"
        }
    }

    override fun progressesChanged(gameManager: GameManager, challengeProgress: List<ChallengeV2Progress>) {
        // Only the first single-visit progress in the list is used; any others are ignored.
        val singleVisitProgress = challengeProgress.firstOrNull { it.challenge.isSingleVisitTask }
        if (singleVisitProgress != null) {
            // The button appears only when the progress passes isSingleVisitTaskProgress. The
            // summary view below is updated in either case.
            if (singleVisitProgress.isSingleVisitTaskProgress) {
                endRideButton.text = "Checkin"
                endRideButton.visibility = View.VISIBLE
                endRideButton.setOnClickListener {
                    onEndRideClick(singleVisitProgress, gameManager, it)
                }
            }
            // The current and active flags come from gameManager at the time of this callback.
            summaryCell.data = (
                ChallengeSummaryData(
                    singleVisitProgress,
                    null,
                    gameManager.isCurrentChallenge(singleVisitProgress),
                    gameManager.isActiveChallenge(singleVisitProgress.challenge),
                    null
                )
            )
        }
    }

    override fun challengeWasFulfilled(gameManager: GameManager, fulfillment: ChallengeFulfillment) {
        "${fulfillment.challengeId} was fulfilled"
    }

    override fun onRecordingModeChanged(recordingMode: RecordingState) {
        updateRecordingState(recordingMode)
    }

    override fun onRideSaved(saved: Boolean) {
    }

    override fun onLocationUpdated(location: Location, distance: Double, duration: Double) {
        updateDistance(distance)
        updateDuration(duration)
    }

    private fun onStartStopClick(v: View) {
        when(recordingState) {
            // Any state other than Recording, including Paused, starts a ride. The cast throws
            // ClassCastException if prineVelService is not a RideSimulator.
            RecordingState.Recording -> (rideSimulator as RideSimulator).endRide()
            else -> (rideSimulator as RideSimulator).startRide()
        }
    }

    private fun onAddSmallDistanceClick(v: View) {
        (rideSimulator as RideSimulator).addDistance(3.0)
    }

    private fun onAddLongDistanceClick(v: View) {
        (rideSimulator as RideSimulator).addDistance(10.0)
    }

    private fun onCheckinClick(latLng: LatLng, v: View) {
        (rideSimulator as RideSimulator).onLocationUpdate(latLng)
    }

    private fun onEndRideClick(progress: ChallengeV2Progress, gameManager: GameManager, v: View) {
        // Only the first task progress is used, and nothing happens if there is none. Unlike the
        // check-in button, it reports the exact task location, without the offset, under the
        // task's typeName.
        progress.taskProgresses.firstOrNull()?.let {
            val task = it.asTaskV2 as VisitTask
            val loc = task.locatable.location
            gameManager.onVisitTaskReached(it.typeName, LatLng(loc.latitude, loc.longitude))
        }
        endRideButton.visibility = View.VISIBLE
    }

    private fun updateDistance(newDistance: Double) {
        distance = newDistance
        // Appends " km" to the raw value, so 3.0 is shown as "3.0 km". Duration below is shown
        // with no unit.
        distanceTextView.text = "${newDistance} km"
    }

    private fun updateDuration(newDuration: Double) {
        duration = newDuration
        durationTextView.text = newDuration.toString()
    }

    private fun updateRecordingState(newState: RecordingState) {

        // Every state change hides the check-in button; progressesChanged can show it again.
        endRideButton.visibility = View.INVISIBLE
        // The add-distance buttons show only while Recording, since addDistance is only used
        // during a ride.
        addSmallDistance.visibility = if (newState == RecordingState.Recording) View.VISIBLE else View.INVISIBLE
        addLongDistance.visibility = if (newState == RecordingState.Recording) View.VISIBLE else View.INVISIBLE

        // Any state other than these three shows "???".
        startStopButton.text = when(newState) {
            RecordingState.Stopped -> "START"
            RecordingState.Paused -> "RESUME"
            RecordingState.Recording -> "END"
            else -> "???"
        }

        // Stored after the UI is updated. A move to Stopped also clears distance and duration
        // through the helpers.
        recordingState = newState
        if(newState == RecordingState.Stopped) {
            updateDistance(0.0)
            updateDuration(0.0)
        }
    }

    companion object

}
