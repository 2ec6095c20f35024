/*
 * Shows a bottom sheet of challenge progress across all game managers, in three sections:
 * challenges being worked toward, nearby visit check-ins, and challenges completed. Managers are
 * read from GamingService when the view is created. While resumed, the sheet observes the service,
 * which swaps the manager set, and each manager; any eligibility, fulfillment or progress callback
 * runs rebuildLists. rebuildLists gathers fresh lists, sorts them, sums points, toggles section
 * visibility and installs new adapters. Visit rows have a check-in button that reports every task
 * id of its group as reached at the current location.
 */
package com.seltezo.esrandroid.gaming.views

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.analytics.ActionEvent
import app.analytics.AnalyticsEventName
import app.analytics.ChallengeEvent
import app.challenge.remainingDistance
import app.challenge.ui.ChallengeSummaryData
import app.context.AppRegistry
import app.contact.PrineVelManager
import app.databinding.BottomSheetChallengeProgressBinding
import app.databinding.ChallengeRowBinding
import app.gaming.GamingService
import app.listeners.ChallengeListener
import com.seltezo.esrandroid.R
import com.seltezo.esrandroid.managers.managers.GameManager
import com.seltezo.esrandroid.model.gaming.ChallengeFulfillment
import com.seltezo.esrandroid.model.gaming.ChallengeV2Progress
import com.seltezo.esrandroid.model.gaming.GameV2
import com.seltezo.esrandroid.model.gaming.Locatable
import com.seltezo.esrandroid.model.gaming.RewardDefinitionV2
import com.seltezo.esrandroid.model.gaming.TaskV2
import com.seltezo.esrandroid.model.gaming.VisitTaskProgress
import com.seltezo.esrandroid.views.ChallengeSummaryView
import com.google.android.material.button.MaterialButton
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlin.properties.Delegates

@AndroidEntryPoint
class ChallengeProgressBottomSheet : Hilt_ChallengeProgressBottomSheet() {
    /**
     * Its amplitude value is logged with the close-button tap event in onViewCreated.
     */
    private val screen: AnalyticsEventName = AnalyticsEventName.BottomDialogChallengeProgress

    @Inject
    lateinit var gamingService: GamingService

    /**
     * One visit row: task is the task whose progress the row shows, and checkinTaskIds holds every
     * task id the check-in button reports; for a grouped visit, task is the group's first task and
     * checkinTaskIds lists the whole group.
     */
    data class CheckInData(
        val gameManager: GameManager,
        val challengeProgress: ChallengeV2Progress,
        val task: TaskV2,
        val checkinTaskIds: List<String>
    ) {}

    /**
     * Built in VisitAdapter.onBindViewHolder, so the summary reflects progress at bind time.
     */
    data class CheckInDataWithSummary(
        val checkInData: CheckInData,
        val summaryData: ChallengeSummaryData
    ) {}

    /**
     * Row model for the in-progress and completed sections, both bound by GameProgressAdapter.
     */
    data class GameWithChallengeProgress(val game: GameV2, val challengeProgress: ChallengeV2Progress) {}

    /**
     * Assigned in onCreateView and replaced in gameManagersChanged; onResume and onPause use it,
     * so they rely on onCreateView having run first, or the lateinit access throws.
     */
    private lateinit var gameManagers: List<GameManager>

    private val gameManagersListener = object : GamingService.GamingServiceObserver {
        override fun gamesChanged(value: List<GameV2>) {
        }

        // Detaches the listener from the old managers before replacing the list, so managers
        // dropped from the map stop calling rebuildLists. It does not rebuild the lists itself;
        // that waits for the next manager callback.
        override fun gameManagersChanged(value: Map<String, GameManager>) {
            gameManagers.forEach {
                it.removeObserver(gameManagerListener)
            }
            gameManagers = value.values.toList()
            gameManagers.forEach {
                it.addObserver(gameManagerListener)
            }
        }
    }

    /**
     * Every callback ignores its arguments and rebuilds all three sections from the current
     * gameManagers.
     */
    private val gameManagerListener = object : ChallengeListener {
        override fun eligibilitiesChanged(
            gameManager: GameManager,
            eligibleChallenges: List<ChallengeV2Progress>
        ) {
            rebuildLists()
        }

        override fun challengeWasFulfilled(
            gameManager: GameManager,
            fulfillment: ChallengeFulfillment
        ) {
            rebuildLists()
        }

        override fun progressesChanged(
            gameManager: GameManager,
            challengeProgress: List<ChallengeV2Progress>
        ) {
            rebuildLists()
        }

    }

    // state
    private var inProgressGames: List<GameWithChallengeProgress> = listOf()
    private var completedGames: List<GameWithChallengeProgress> = listOf()
    private var visitGames: List<CheckInData> = mutableListOf()

    // views
    private var binding: BottomSheetChallengeProgressBinding? = null
    /**
     * Throws NullPointerException when no view exists, that is before onCreateView or after
     * onDestroyView; the resume/pause observer window keeps rebuildLists inside that range.
     */
    private val requireBinding: BottomSheetChallengeProgressBinding get() {
        return binding!!
    }

    private enum class Section {
        RIDING_TOWARDS, NEARBY_VISITS, COMPLETED_THIS_RIDE
    }

    private class GameProgressViewHolder(itemView: ChallengeRowBinding) : RecyclerView.ViewHolder(itemView.root) {
        private val summaryView: ChallengeSummaryView = itemView.summary

        /**
         * The observable pushes each assigned value straight into the summary view, so setting
         * data redraws the row at once.
         */
        private var _data: ChallengeSummaryData? by Delegates.observable<ChallengeSummaryData?>(null) { _, _, new ->
            summaryView.data = new!!
        }

        /**
         * Reading data before any assignment throws, since _data starts as null.
         */
        var data: ChallengeSummaryData
            get() = _data!!
            set(value) {
                _data = value
            }
    }

    /**
     * Handles only RIDING_TOWARDS and COMPLETED_THIS_RIDE; binding with NEARBY_VISITS throws
     * AssertionError.
     */
    private class GameProgressAdapter(context: Context, private val items: List<GameWithChallengeProgress>, private val section: Section) : RecyclerView.Adapter<GameProgressViewHolder>() {
        private val inflater: LayoutInflater = LayoutInflater.from(context)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GameProgressViewHolder {
            return GameProgressViewHolder(ChallengeRowBinding.inflate(inflater, parent, false))
        }

        override fun onBindViewHolder(holder: GameProgressViewHolder, position: Int) {
            when(section) {
                // In-progress rows pass no task progress, while completed rows pass the
                // challenge's singleTaskProgress.
                Section.RIDING_TOWARDS -> holder.data = ChallengeSummaryData(items[position].challengeProgress, null, true, true, items[position].game.iconLarge)
                Section.COMPLETED_THIS_RIDE -> holder.data = ChallengeSummaryData(items[position].challengeProgress, items[position].challengeProgress.singleTaskProgress, true, true, items[position].game.iconLarge)
                else -> throw AssertionError("Unknown section $section")
            }
        }

        override fun getItemCount(): Int = items.size
    }

    private class VisitViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The views come from item_hud_visit_checkin_row, inflated by VisitAdapter.
         */
        private val summaryView: ChallengeSummaryView = itemView.findViewById(R.id.summary)
        private val imageView: ImageView = itemView.findViewById(R.id.detail_image)
        private val checkInButton: MaterialButton = itemView.findViewById(R.id.check_in)

        /**
         * Any assignment, including the same value again, reruns bindCheckIn.
         */
        private var _data: CheckInDataWithSummary? by Delegates.observable<CheckInDataWithSummary?>(null) { _, _, _ ->
            bindCheckIn()
        }

        var checkInData: CheckInDataWithSummary
            get() = _data!!
            set(value) {
                _data = value
            }

        /**
         * The casts require the row's task progress to be a VisitTaskProgress whose locatable is a
         * PLACE; any other kind throws ClassCastException during binding.
         */
        private fun bindCheckIn() {
            summaryView.data = checkInData.summaryData
            val taskProgress = checkInData.checkInData.challengeProgress.findTaskProgress(checkInData.checkInData.task.taskId)
            val visitTaskProgress = taskProgress as VisitTaskProgress
            val place = visitTaskProgress.task.locatable
            val likelyPlace = (place as Locatable.PLACE).place

            // The detail image is hidden for every row, before any early return.
            imageView.visibility = View.GONE

            // The button is hidden when the status store is disabled, the challenge is ineligible,
            // or it is locked out; the checks run in that order and the first match returns.
            if (!PrineVelManager.statusStore.isEnabled) {
                checkInButton.visibility = View.GONE
                return
            }

            if (checkInData.summaryData.challengeProgress.eligibility is ChallengeV2Progress.Eligibility.IneligibleState) {
                checkInButton.visibility = View.GONE
                return
            }

            if (checkInData.summaryData.challengeProgress.isLockedOut) {
                checkInButton.visibility = View.GONE
                return
            }

            // When the summary has no task progress, this block is skipped, so the button's
            // visibility and click listener stay as they were.
            checkInData.summaryData.taskProgress?.let {
                if (it.isCompleted) {
                    checkInButton.visibility = View.GONE
                } else {
                    checkInButton.visibility = View.VISIBLE
                    checkInButton.isEnabled = true
                }
                // The listener is set even when the button is hidden for a completed task.
                checkInButton.setOnClickListener {
                    ChallengeEvent(
                        checkInData.checkInData.challengeProgress.challengeId,
                        checkInData.checkInData.gameManager.game.id
                    ).log(AnalyticsEventName.TAP_CHALLENGE_CHECKIN)
                    try {
                        // Reports every id in the group, so one tap checks in all grouped tasks.
                        // If currentLatLng is null, the !! throws; the catch logs it, and ids
                        // reported before the failure stay reported.
                        checkInData.checkInData.checkinTaskIds.forEach {
                            checkInData.checkInData.gameManager.onVisitTaskReached(it, AppRegistry.instance.getPrineVelService().currentLatLng!!)
                        }
                    } catch (e: Exception) {
                        Log.e("ChallengeProgressBottomSheet", "Checkin failure in HUD Activity ${e.localizedMessage}", e)
                    }
                }
            }
        }
    }

    /**
     * Handles only NEARBY_VISITS; any other section throws AssertionError at bind.
     */
    private class VisitAdapter(context: Context, private val items: List<CheckInData>, private val section: Section) : RecyclerView.Adapter<VisitViewHolder>() {
        private val inflater: LayoutInflater = LayoutInflater.from(context)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VisitViewHolder {
            return VisitViewHolder(inflater.inflate(R.layout.item_hud_visit_checkin_row, parent, false))
        }

        override fun onBindViewHolder(holder: VisitViewHolder, position: Int) {
            when(section) {
                Section.NEARBY_VISITS -> {
                    // The row's own task progress goes into the summary, which is what bindCheckIn
                    // reads to decide whether the button is shown.
                    val taskProgress = items[position].challengeProgress.findTaskProgress(
                        items[position].task.taskId
                    )
                    val summaryData = ChallengeSummaryData(
                        items[position].challengeProgress,
                        taskProgress,
                        true,
                        true,
                        items[position].gameManager.game.iconLarge
                    )
                    holder.checkInData = CheckInDataWithSummary(
                        items[position],
                        summaryData
                    )
                }
                else -> throw AssertionError("Uknown section $section")
            }
        }

        override fun getItemCount(): Int = items.size
    }

    /**
     * Rebuilds all sections into fresh local lists, then assigns state and rebinds the views; it
     * needs a live binding.
     */
    private fun rebuildLists() {
        val updateInProgressGames = mutableListOf<GameWithChallengeProgress>()
        val updateCompletedGames = mutableListOf<GameWithChallengeProgress>()
        val updateVisitGames = mutableListOf<CheckInData>()

        this.gameManagers.forEach { gameManager ->
            // Add next rollup challenge in-progress, skipping ones with no tasks progressed or that are complete
            gameManager.nextChallengeProgress?.let {
                // The progress is looked up again by challenge id rather than taken from
                // nextChallengeProgress directly.
                val rollupCp = gameManager.getProgress(it.challengeId)
                // Example: a challenge with one of three tasks progressed and none ended is shown;
                // one with no progress, or with all tasks ended, is left out.
                if (rollupCp.hasPartialProgress() && !rollupCp.allTasksEnded()) {
                    updateInProgressGames.add(GameWithChallengeProgress(gameManager.game, rollupCp))
                }

            }

            // add all visit challenges to in progress games list
            gameManager.getVisitProgresses().forEach {
                // Visit progresses are added without any progress filter.
                updateInProgressGames.add(GameWithChallengeProgress(gameManager.game, it))
            }

            // add the big rollup from this ride
            gameManager.getFarthestDistanceProgress()?.let {
                val rollupCp = gameManager.getProgress(it.challengeId)
                // The farthest-distance challenge counts as completed only once all its tasks have
                // ended; otherwise it appears in neither section.
                if (rollupCp.allTasksEnded()) {
                    updateCompletedGames.add(GameWithChallengeProgress(gameManager.game, rollupCp))
                }
            }
            gameManager.getMarkableProgresses().forEach {
                // Markable progresses go to the completed section unfiltered.
                updateCompletedGames.add(GameWithChallengeProgress(gameManager.game, it))
            }

            // Visits with no groupId each get their own row; visits that share a groupId are
            // merged into one row.
            val uncombinedVisits = gameManager.fulfillableVisits.filter { it.task.groupId == null }
            val groupedVisits = gameManager.fulfillableVisits.filter { it.task.groupId != null }
            val groups = groupedVisits.mapNotNullTo(mutableSetOf()) { it.task.groupId }
            // Example: visits A and B in group 1, C in group 2 and D ungrouped give groupSets {1:
            // [A, B], 2: [C]}, and rows (A, ids [A, B]), (C, ids [C]) and (D, ids [D]). Each group
            // list is non-empty by construction.
            val groupSets: Map<Int, List<String>> = groups.map { groupId -> Pair(groupId, groupedVisits.filter { it.task.groupId == groupId }.map { it.task.taskId }) }.toMap()
            updateVisitGames.addAll(groupSets.entries.map { (_, groupIds) ->
                val first = groupedVisits.first { groupIds[0] ==it.task.taskId }
                CheckInData(gameManager, first.challengeProgress, first.task, groupIds)
            })

            uncombinedVisits.forEach {
                updateVisitGames.add(
                    CheckInData(
                        gameManager = gameManager,
                        challengeProgress = it.challengeProgress,
                        task = it.task,
                        checkinTaskIds = listOf(it.task.taskId)
                    )
                )
            }
        }

        // Nearest first: ascending remainingDistance.
        inProgressGames = updateInProgressGames.sortedBy { it.challengeProgress.remainingDistance }
        val hasInProgress = inProgressGames.count() > 0
        // The list and its title are hidden together when empty; an empty section is not rebound,
        // so its old adapter stays attached but hidden.
        for (it in listOf(requireBinding.inProgressesList, requireBinding.inProgressesTitle)) {
            it.visibility = if (hasInProgress) View.VISIBLE else View.GONE
        }
        when(hasInProgress) {
            true -> bindGamesList(requireBinding.inProgressesList, inProgressGames, Section.RIDING_TOWARDS)
            false -> {}
        }

        // Sums Points rewards over the in-progress rows and counts other reward kinds as 0; for
        // example rewards of 50 points, 20 points and a non-points reward give 70.
        val pendingPoints = updateInProgressGames
            .map {
                when(val reward = it.challengeProgress.challenge.rewardDefinition.reward) {
                    is RewardDefinitionV2.RewardSpec.Points -> {
                        reward.amount
                    }
                    else -> 0
                }
            }.sum()

        requireBinding.pendingPoints.text = pendingPoints.toString()

        completedGames = updateCompletedGames
        val hasCompleted = completedGames.count() > 0
        for (it in listOf(requireBinding.completedChallengesList, requireBinding.completedProgressTitle)) {
            it.visibility = if (hasCompleted) View.VISIBLE else View.GONE
        }
        when(hasCompleted) {
            true -> bindGamesList(requireBinding.completedChallengesList, completedGames, Section.COMPLETED_THIS_RIDE)
            false -> {}
        }

        // Same summing as pendingPoints, over the completed rows.
        val earnedPoints = completedGames
            .map {
                when(val reward = it.challengeProgress.challenge.rewardDefinition.reward) {
                    is RewardDefinitionV2.RewardSpec.Points -> {
                        reward.amount
                    }
                    else -> 0
                }
            }.sum()

        requireBinding.earnedPoints.text = earnedPoints.toString()

        // visits that are not yet completed come first
        visitGames = updateVisitGames.sortedByDescending {
            val taskProgress = it.challengeProgress.findTaskProgress(it.task.taskId)
            !taskProgress.isCompleted
        }.toMutableList()
        val hasVisits = visitGames.count() > 0
        for (it in listOf(requireBinding.visitChallengesList, requireBinding.visitChallengesTitle)) {
            it.visibility = if (hasVisits) View.VISIBLE else View.GONE
        }
        when (hasVisits) {
            true -> {
                // Ascending on isCompleted puts false first, which gives the same order visitGames
                // already has.
                bindVisitsList(requireBinding.visitChallengesList, visitGames.sortedBy {
                    val taskProgress = it.challengeProgress.findTaskProgress(it.task.taskId)
                    taskProgress.isCompleted
                }, Section.NEARBY_VISITS)
            }
            false -> {}
        }

    }

    /**
     * A new layout manager and adapter are installed on every rebuild. Turning nested scrolling
     * off lets the sheet's NestedScrollView handle scrolling.
     */
    private fun bindGamesList(recyclerView: RecyclerView, games: List<GameWithChallengeProgress>, section: Section) {
        recyclerView.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        recyclerView.adapter = GameProgressAdapter(requireContext(), games, section)
        recyclerView.isNestedScrollingEnabled = false
    }

    private fun bindVisitsList(recyclerView: RecyclerView, games: List<CheckInData>, section: Section) {
        recyclerView.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        recyclerView.adapter = VisitAdapter(requireContext(), games, section)
        recyclerView.isNestedScrollingEnabled = false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): NestedScrollView {
        binding = BottomSheetChallengeProgressBinding.inflate(inflater, container, false)
        // This snapshot is taken before onResume registers any observers.
        gameManagers = gamingService.getGameManagers().values.toList()
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing binding releases the view; requireBinding throws from here on.
        binding = null
    }

    /**
     * Observers are attached only between onResume and onPause, which keeps rebuildLists, and with
     * it requireBinding, from running without a view.
     */
    override fun onPause() {
        // Manager listeners are removed before the service listener, so no manager callback
        // reaches rebuildLists after the view is paused.
        super.onPause()
        gameManagers.forEach {
            it.removeObserver(gameManagerListener)
        }
        gamingService.removeObserver(gameManagersListener)
    }

    override fun onResume() {
        super.onResume()
        // The service listener is registered before the manager listeners. onResume does not call
        // rebuildLists, so the lists fill on the first manager callback.
        gamingService.addObserver(gameManagersListener)
        gameManagers.forEach {
            it.addObserver(gameManagerListener)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The tap logs the close event, calls onClosed if one is set, then dismisses the sheet.
        binding!!.closeButton.setOnClickListener {
            ActionEvent(screen.amplitude).log(AnalyticsEventName.TapCloseButton)
            this.onClosed?.invoke()
            this.dismiss()
        }
    }
}
