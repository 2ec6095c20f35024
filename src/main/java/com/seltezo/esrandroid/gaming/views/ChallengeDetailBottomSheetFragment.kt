/*
 * Shows one challenge of a game, optionally focused on one task, as a bottom sheet, and lets the
 * rider check in at visit tasks. `newInstance` assigns the game manager, challenge and task
 * straight into fields. `onViewCreated` binds only when those fields are set, and
 * `onResume`/`onPause` add and remove a listener whose callbacks rerun `bindData` on every
 * progress or eligibility change. `bindData` reads the challenge's progress from `GameManager` and
 * from it sets the check-in button, checkpoint list, map toggle, distance, place details, debug
 * text and external map button. Multi-visit challenges get a list with one row per task, and each
 * row has its own check-in button that uses view models reached through `PrineVelManager` rather
 * than the injected ones.
 */
package com.seltezo.esrandroid.gaming.views

import android.content.Context
import android.location.Location
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import androidx.annotation.StringRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.analytics.ActionEvent
import app.analytics.Analytics
import app.analytics.AnalyticsEventName
import app.analytics.ChallengeEvent
import com.google.android.gms.tasks.Task
import app.challenge.asTaskV2
import app.challenge.ui.ChallengeSummaryData
import app.challenge.ui.isActiveChallenge
import app.challenge.ui.isCurrentChallenge
import app.context.AppRegistry
import app.contact.PrineVelManager
import app.teldalia.vm.RidingDataViewModel
import app.teldalia.vm.TrackingViewModel
import app.databinding.BottomsheetChallengeDetailBinding
import app.databinding.VisitCheckinRowBinding
import app.future.getDistanceAbbr
import app.listeners.ChallengeListener
import app.task.TaskCheckUtils
import app.util.createMapIntent
import app.util.distanceFromCurrentLocationInMeters
import app.util.loadImage
import app.util.loadImageWithPlaceholder
import app.util.toKmOrMiles
import app.util.toLatLng
import com.seltezo.esrandroid.R
import com.seltezo.esrandroid.bookmarks.ExpandedRouteManager
import com.seltezo.esrandroid.content.actions.Mappable
import com.seltezo.esrandroid.gaming.views.ChallengeProgressBottomSheet.CheckInData
import com.seltezo.esrandroid.gaming.views.ChallengeProgressBottomSheet.CheckInDataWithSummary
import com.seltezo.esrandroid.managers.managers.GameManager
import com.seltezo.esrandroid.model.gaming.ChallengeFulfillment
import com.seltezo.esrandroid.model.gaming.ChallengeV2
import com.seltezo.esrandroid.model.gaming.ChallengeV2Progress
import com.seltezo.esrandroid.model.gaming.Locatable
import com.seltezo.esrandroid.model.gaming.TaskV2
import com.seltezo.esrandroid.model.gaming.VisitTask
import com.seltezo.esrandroid.model.gaming.isMultiVisit
import com.seltezo.esrandroid.model.gaming.isSingleVisitTask
import com.seltezo.esrandroid.views.ChallengeSummaryView
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class ChallengeDetailBottomSheetFragment : MapAggregatingBottomSheet() {
    @Inject
    lateinit var ridingDataViewModel: RidingDataViewModel
    @Inject
    lateinit var locationViewModel: TrackingViewModel

    /**
     * Assigned only in `newInstance` and never written to a Bundle, so a sheet recreated by the
     * system has it uninitialized; the `isInitialized` guards then skip binding and observer
     * registration.
     */
    private lateinit var gameManager: GameManager
    private lateinit var challenge: ChallengeV2
    /**
     * Null means the sheet shows the challenge as a whole: the main check-in button stays disabled
     * and `checkIn` only records analytics.
     */
    private var task: TaskV2? = null
    /**
     * Non-null only between `onCreateView` and `onDestroyView`; `binding` throws outside that
     * window.
     */
    private var _binding: BottomsheetChallengeDetailBinding? = null

    private var mapExpanded = false

    private val analyticsScreen = AnalyticsEventName.BottomDialogChallenge

    private val binding get() = _binding!!

    /**
     * Every callback ignores its arguments and rebinds the whole sheet, even when the change
     * concerns another challenge. These run only while the fragment is resumed, so the binding is
     * still present when they fire.
     */
    private val gameListener = object: ChallengeListener {
        override fun challengeWasFulfilled(gameManager: GameManager, fulfillment: ChallengeFulfillment) {
            bindData()
        }

        override fun eligibilitiesChanged(gameManager: GameManager, eligibleChallenges: List<ChallengeV2Progress>) {
            bindData()
        }

        override fun progressesChanged(gameManager: GameManager, challengeProgress: List<ChallengeV2Progress>) {
            bindData()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = BottomsheetChallengeDetailBinding.inflate(inflater, container, false)
        // Clearing `FLAG_DIM_BEHIND` leaves the content behind the sheet undimmed.
        dialog?.window?.let {
            it.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onPause() {
        super.onPause()
        // Paired with `onResume`, so the listener is registered only while the sheet is in the
        // foreground.
        if (::gameManager.isInitialized) {
            gameManager.removeObserver(gameListener)
        }
    }

    override fun onResume() {
        super.onResume()
        if (::gameManager.isInitialized) {
            gameManager.addObserver(gameListener)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.closeButton.setOnClickListener { onCloseClicked(it) }

        // Both fields come only from `newInstance`; without them `bindData` would throw on the
        // uninitialized properties.
        if (::challenge.isInitialized && ::gameManager.isInitialized) {
            bindData()
        }
    }

    private fun bindData() {
        val progress = gameManager.getProgress(challenge.challengeId)
        // Null when there is no task, or when the progress has no entry for that task id.
        val taskProgress = task?.let { progress.findTaskProgress(it.taskId) }

        // For a challenge named "Loop" in game "Tour", this gives "Tour" for multi-visit and "Loop
        // - Tour" otherwise.
        binding.category.text = if (challenge.isMultiVisit) {
            gameManager.game.name
        } else {
            String.format("%s - %s", challenge.name, gameManager.game.name)
        }

        binding.summary.apply {
            displayMode = ChallengeSummaryView.DisplayMode.TITLE
            data = (
                ChallengeSummaryData(
                    progress,
                    taskProgress,
                    gameManager.isCurrentChallenge(progress),
                    gameManager.isActiveChallenge(progress.challenge),
                    null
                )
            )
        }

        val eligible = progress.eligibility is ChallengeV2Progress.Eligibility.EligibleState
        val onTask = task?.let { TaskCheckUtils.canCheckIn(it) } ?: false
        // A missing task progress counts as completed, so the button stays disabled rather than
        // offering a check-in with nothing to complete.
        val completed = taskProgress?.isCompleted ?: true

        val recording = ridingDataViewModel.isRecording()

        binding.checkInButton.let { button ->
            if (progress.eligibility is ChallengeV2Progress.Eligibility.IneligibleState) {
                button.visibility = View.GONE
            } else {
                button.visibility = View.VISIBLE
                button.isEnabled = recording && eligible && onTask && !completed

                // Set on every rebind, replacing the previous listener.
                button.setOnClickListener { checkIn(it) }
            }
        }

        binding.run {

            // The first pass hides the list for single-visit challenges; the block below narrows
            // it further to lists that actually have rows.
            listOf(checkpoints, checkpointsLabel).filterNotNull().forEach { view ->
                view.visibility = if (challenge.isMultiVisit) View.VISIBLE else View.GONE
            }

            if (challenge.isMultiVisit) {

                val checkpointVisits: List<CheckInData> =
                    progress.taskProgresses.map {
                        // The cast throws `ClassCastException` if a multi-visit challenge holds a
                        // task progress that is not a `VisitTask`.
                        val visitTask = it.asTaskV2 as VisitTask
                        CheckInData(
                            gameManager,
                            progress,
                            visitTask,
                            listOf(visitTask.taskId),
                        )
                    }

                val hasCheckpoints = checkpointVisits.size > 0
                listOf(checkpoints, checkpointsLabel).filterNotNull().forEach { view ->
                    view.visibility = if (hasCheckpoints) View.VISIBLE else View.GONE
                }

                if (hasCheckpoints) {
                    checkpoints.run {
                        layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
                        // A new adapter is built on every rebind, so rows always reflect the
                        // latest progress snapshot.
                        adapter = ChallengeProgressAdapter(requireContext(), checkpointVisits)
                    }
                }
            }

        }

        // A second summary without task progress, showing the challenge-level state.
        binding.challengeProgressSummary.run {
            displayMode = ChallengeSummaryView.DisplayMode.TITLE
            data = (
                ChallengeSummaryData(
                    progress,
                    null,
                    gameManager.isCurrentChallenge(progress),
                    gameManager.isActiveChallenge(progress.challenge),
                    null
                )
            )
        }

        val mappable = gameManager.getMappable(challenge.challengeId)
        // Called even when `mappable` is null; the base class decides how to handle that.
        showOnMap(mappable)
        binding.expandSwitch.visibility = if (mappable != null && challenge.hasRoute()) {
            View.VISIBLE
        } else {
            View.GONE
        }

        // The click listener is attached only when the switch is shown and a mappable exists,
        // which also smart-casts `mappable` inside `openMap`.
        if (binding.expandSwitch.visibility == View.VISIBLE && mappable != null) {
            updateMapToggle(mappable.isExpanded())
            binding.expandSwitch.setOnClickListener {  openMap(mappable, it) }
        }

        binding.distanceAway.run {
            visibility = if (challenge.isSingleVisitTask && task != null) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }

        if (binding.distanceAway.visibility == View.VISIBLE) {
            // Visibility above guarantees a non-null task here, but the cast still throws if a
            // single-visit challenge's task is not a `VisitTask`.
            val visitTask = task as VisitTask
            val distanceMeters =
                visitTask.locatable.latLng.distanceFromCurrentLocationInMeters()
            val distance = distanceMeters.toKmOrMiles(1)
            val units = getDistanceAbbr()

            // The number and unit abbreviation are joined with a space and placed into the
            // `distance_away` string.
            binding.distanceAway.text = getString(R.string.distance_away, "$distance $units")
        }

        // Non-null only for a `VisitTask` whose locatable is a `PLACE`; every place-based field
        // below depends on this.
        val placeTask = (task as? VisitTask)?.locatable as? Locatable.PLACE
        val placeDetails = placeTask?.place

        listOf(
            binding.addressLabel,
            binding.addressValue,
            binding.phoneValue,
            binding.phoneLabel,
            binding.websiteLabel,
            binding.websiteValue
        ).filterNotNull().forEach {
            it.visibility = if (placeTask?.place != null) View.VISIBLE else View.GONE
        }

        // The phone and website rows are each shown only when their value is non-null. The address
        // rows are hidden in both branches.
        placeDetails?.let { place ->
            binding.addressLabel.visibility = View.GONE
            binding.addressValue.visibility = View.GONE

            listOf(binding.phoneLabel, binding.phoneValue).filterNotNull().forEach {
                it.visibility = if (place.phone != null) View.VISIBLE else View.GONE
            }

            place.phone?.let { phone ->
                binding.phoneValue.text = phone
            }

            listOf(binding.websiteLabel, binding.websiteValue).filterNotNull().forEach {
                it.visibility = if (place.website != null) View.VISIBLE else View.GONE
            }

            place.website?.let {
                binding.websiteValue.text = it
            }

        }

        // Place data wins over challenge data: the place description falls back to the challenge
        // description, and the place image falls back to the game banner.
        binding.descriptionValue.text = placeDetails?.description ?: challenge.description

        val challengeImageUrl = placeDetails?.displayImage ?: gameManager.game.bannerImage

        binding.mediaSquare.loadImageWithPlaceholder(
            challengeImageUrl,
            R.drawable.image_placeholder
        )

        binding.gameIcon.loadImage(gameManager.game.iconLarge)

        // When this is on, the raw game, challenge and task ids are shown, with "--" standing in
        // for a missing task.
        val debugEnabled = AppRegistry.instance.isEndpointActive()
        listOf(binding.debugField, binding.debugLabel).filterNotNull().forEach { view ->
            view.visibility = if (debugEnabled) View.VISIBLE else View.GONE
        }

        if (debugEnabled) {
            binding.debugField.text = String.format(
                "game: %s\nchallenge: %s\ntask: %s",
                gameManager.game.id,
                challenge.challengeId,
                task?.taskId ?: "--"
            )
        }

        val openableMap = mappable?.openableMap

        binding.externalMapButton.run {
            // Shown only when the mappable offers an openable map; the local copy lets the
            // listener capture a non-null value.
            visibility = if (mappable?.openableMap == null) View.GONE else View.VISIBLE
            if (openableMap != null) {
                setOnClickListener { openExternalMap(openableMap, it) }
            }
        }
    }

    /**
     * The tap is recorded before the task check, so a sheet without a task still records analytics
     * but reports nothing. The location comes from the flow's current value, not a fresh fix.
     */
    private fun checkIn(view: View) {
        Analytics.track(
            ChallengeEvent(challenge.challengeId, gameManager.game.id),
            AnalyticsEventName.TAP_CHALLENGE_CHECKIN
        )
        task?.let { task ->
            val lastLocation: Location = locationViewModel.lastLocationFlow().value
            val location = lastLocation.toLatLng()
            gameManager.onVisitTaskReached(task.taskId, location)
        }
    }

    /**
     * If the toggle task failed, the switch falls back to collapsed; otherwise it mirrors the
     * mappable's actual expanded state, not the requested one.
     */
    private fun onMapToggled(mappable: Mappable, task: Task<Boolean>) {
        if (task.exception != null) {
            updateMapToggle(false)
        } else {
            updateMapToggle(mappable.isExpanded())
        }
    }

    /**
     * Keeps the switch's checked state, its label and the `mapExpanded` field in step.
     */
    private fun updateMapToggle(mapExpanded: Boolean) {
        this.mapExpanded = mapExpanded
        binding.expandSwitch.isChecked = mapExpanded
        @StringRes val text = if (mapExpanded) {
            R.string.hide_on_map
        } else {
            R.string.show_on_map
        }

        binding.expandSwitch.text = getString(text)
    }

    /**
     * `continueWith` without an executor runs the continuation on the main thread, so
     * `onMapToggled` can touch views.
     */
    private fun openMap(mappable: Mappable, view: View) {
        mappable.toggleExpandedRoute(requireContext(), ExpandedRouteManager.ExpandedRouteData.Challenge, analyticsScreen)
                .continueWith { onMapToggled(mappable, it) }
    }

    private fun openExternalMap(openableMap: Mappable.OpenableMap, view: View) {
        Analytics.track(
            ActionEvent(AnalyticsEventName.ScreenChallengeDetailBottomSheetFragment.amplitude),
            AnalyticsEventName.ActionTapExternalMap
        )
        startActivity(requireContext().createMapIntent(openableMap))
    }

    companion object {
        /**
         * The collaborators are set as fields rather than fragment arguments, so they exist only
         * for this instance.
         */
        fun newInstance(
            gameManager: GameManager,
            challenge: ChallengeV2,
            task: TaskV2?): ChallengeDetailBottomSheetFragment {
                val fragment = ChallengeDetailBottomSheetFragment()
                fragment.gameManager = gameManager
                fragment.challenge = challenge
                fragment.task = task
                return fragment
            }
    }

    /**
     * `onClosed` comes from the base class and is invoked, if set, before the sheet is dismissed.
     */
    private fun onCloseClicked(view: View) {
        Analytics.track(
            ActionEvent(analyticsScreen.amplitude),
            AnalyticsEventName.TapCloseButton
        )

        onClosed?.invoke()
        dismiss()
    }

    /**
     * Renders one checkpoint row with its summary and, when allowed, a check-in button.
     */
    private class ChallengeProgressViewHolder(
        private val binding: VisitCheckinRowBinding
    ): RecyclerView.ViewHolder(binding.root) {
        private var boundData: CheckInDataWithSummary? = null

        /**
         * Rows are recycled, so the card and check-in views are hidden first; a null item leaves
         * the row blank.
         */
        fun bind(data: CheckInDataWithSummary?) {
            binding.cardView.visibility = View.GONE
            binding.checkIn.visibility = View.GONE

            if (data == null) {
                return
            }

            binding.summary.data = data.summaryData
            boundData = data
            // Without a task progress the row shows only its summary, with the check-in button
            // hidden.
            val taskProgress = data.summaryData.taskProgress ?: return

            val recording = PrineVelManager.ridingDataViewModel.isRecording()
            val eligible = data.summaryData.challengeProgress.eligibility is ChallengeV2Progress.Eligibility.EligibleState
            val onTask = TaskCheckUtils.canCheckIn(taskProgress.asTaskV2)
            val completed = taskProgress.isCompleted
            // The same four conditions gate the main button, but here a failing condition hides
            // the row's button instead of disabling it.
            val checkInVisible = recording && eligible && onTask && !completed
            binding.checkIn.visibility = if (checkInVisible) View.VISIBLE else View.GONE

            if (!checkInVisible) {
                return
            }

            binding.checkIn.setOnClickListener{ onCheckInClicked(data, it) }
        }

        /**
         * Reports every task id in `checkinTaskIds` at the last known location.
         */
        private fun onCheckInClicked(data: CheckInDataWithSummary, view: View) {
            val checkInData = data.checkInData
            val challengeProgress = checkInData.challengeProgress
            val gameManager = checkInData.gameManager

            Analytics.track(
                ChallengeEvent(challengeProgress.challengeId, gameManager.game.id),
                AnalyticsEventName.TAP_CHALLENGE_CHECKIN
            )
            // Any exception from the location lookup or from reporting is swallowed; if one id
            // fails, the remaining ids are not reported.
            try {
                val location = PrineVelManager.locationViewModel.lastLocationFlow().value.toLatLng()
                checkInData.checkinTaskIds.forEach {
                    gameManager.onVisitTaskReached(it, location)
                }
            } catch (e: Exception) {
                // Check-in failures are ignored
            }
        }
    }

    private class ChallengeProgressAdapter(
        context: Context,
        private val items: List<CheckInData>
    ): RecyclerView.Adapter<ChallengeProgressViewHolder>() {
        private val inflater = LayoutInflater.from(context)

        override fun onBindViewHolder(holder: ChallengeProgressViewHolder, position: Int) {

            // The row summary is always marked current and active and carries the game's large
            // icon, unlike the sheet's own summaries.
            val progress = items[position].challengeProgress.findTaskProgress(items[position].task.taskId)
            holder.bind(
                CheckInDataWithSummary(
                    items[position],
                    ChallengeSummaryData(
                        items[position].challengeProgress,
                        progress,
                        true,
                        true,
                        items[position].gameManager.game.iconLarge
                    )
                )
            )

            // The row is inflated without a parent and so has no layout params; this makes it fill
            // the list's width and wrap its height.
            holder.itemView.layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChallengeProgressViewHolder {
            // Inflated without a parent, which is why `onBindViewHolder` assigns the layout params
            // itself.
            return ChallengeProgressViewHolder(VisitCheckinRowBinding.inflate(inflater))
        }

        override fun getItemCount(): Int {
            return items.size
        }
    }
}
