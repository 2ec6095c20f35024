/*
 * Shows a live summary of gaming challenges in three lists: nearby visit check-ins, challenges
 * being ridden towards, and challenges completed. Updates come from two sources. The gaming
 * service reports when the set of game managers changes, and each game manager reports changes to
 * eligibility, progress or fulfillment. Those callbacks rebuild every list through refreshHud.
 * Observers are added in onResume and removed in onPause. refreshHud collects rows from each
 * manager, merges visit tasks that share a groupId into one check-in row, sorts the lists and
 * gives each list a new adapter. Tapping a row's check-in button reports every task id in that row
 * as reached at the current location.
 */
package com.seltezo.esrandroid.activities.gaming

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.seltezo.esrandroid.R
import com.seltezo.esrandroid.activities.CommonActivity
import app.analytics.AnalyticsEventName
import app.analytics.ChallengeEvent
import com.seltezo.esrandroid.managers.managers.GameManager
import app.listeners.ChallengeListener as GameManagerListener
import com.seltezo.esrandroid.model.gaming.ChallengeFulfillment
import com.seltezo.esrandroid.model.gaming.ChallengeV2Progress
import com.seltezo.esrandroid.model.gaming.GameV2
import com.seltezo.esrandroid.model.gaming.Locatable
import com.seltezo.esrandroid.model.gaming.TaskV2
import com.seltezo.esrandroid.model.gaming.VisitTaskProgress
import app.challenge.remainingDistance
import app.context.AppRegistry as ServiceLocator
import app.gaming.GamingService
import com.seltezo.esrandroid.ui.ItemClickSupport
import com.seltezo.esrandroid.views.ChallengeMenu
import app.challenge.ui.ChallengeSummaryData
import com.seltezo.esrandroid.views.ChallengeSummaryView
import kotlin.properties.Delegates

class GamingHudDetailActivity : CommonActivity(), GameManagerListener, GamingService.GamingServiceObserver {
    /**
     * Ignored, because the rows are built only from the game managers, and gameManagersChanged
     * keeps that set current.
     */
    override fun gamesChanged(games: List<GameV2>) {
    }
    override fun eligibilitiesChanged(gameManager: GameManager,
                                      eligibleChallenges: List<ChallengeV2Progress>) {
        refreshHud()
    }

    override fun progressesChanged(gameManager: GameManager,
                                   challengeProgress: List<ChallengeV2Progress>) {
        refreshHud()
    }

    override fun challengeWasFulfilled(gameManager: GameManager, fulfillment: ChallengeFulfillment) {
        refreshHud()
    }

    /**
     * The old managers are unsubscribed before the list is replaced, so they stop calling back.
     * The new list is then subscribed, and it is also the list that onPause later unsubscribes.
     */
    override fun gameManagersChanged(gameManagers: Map<String, GameManager>) {
        this.gameManagers.forEach { it.removeObserver(this) }
        this.gameManagers = gameManagers.values.toList()
        this.gameManagers.forEach { it.addObserver(this) }
        refreshHud()
    }

    /**
     * Picks which ChallengeSummaryData an adapter builds. Each adapter accepts only its own
     * sections and throws AssertionError for any other.
     */
    private enum class Section {
        CHECK_IN,
        RIDING_TOWARDS,
        NEARBY_VISITS,
        COMPLETED_THIS_RIDE
    }

    /**
     * Pairs a progress with its game so that a row can show the game's large icon.
     */
    data class GameWithChallengeProgress(
        val game: GameV2,
        val challengeProgress: ChallengeV2Progress
    )

    /**
     * One check-in row. task is the task the row displays. checkinTaskIds holds every task id
     * reported on tap: all tasks with that task's groupId, or only the task itself when it has no
     * group.
     */
    data class CheckInData(
        val gameManager: GameManager,
        val challengeProgress: ChallengeV2Progress,
        val task: TaskV2,
        val checkinTaskIds: List<String>
    )

    /**
     * The row data given to CheckInViewHolder. Assigning it makes the holder redraw itself.
     */
    data class CheckInDataWithSummary(
        val checkInData: CheckInData,
        val summaryData: ChallengeSummaryData
    )

    private val gamingService: GamingService by lazy { ServiceLocator.instance.gamingService }
    /**
     * Assigned in onCreate, before onResume subscribes to it, and replaced as a whole by
     * gameManagersChanged.
     */
    private lateinit var gameManagers: List<GameManager>
    /**
     * Handed to ChallengeMenu when an in-progress row is long-clicked.
     */
    private var rideEmitter = ServiceLocator.instance.getPrineVelService()

    /**
     * Kept as a field so the long-click handler can turn an adapter position back into a progress.
     * It must hold the same sorted list the in-progress adapter was given.
     */
    private var inProgressChallenges: List<GameWithChallengeProgress> = listOf()
    private var checkInItems: MutableList<CheckInData> = mutableListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Takes a snapshot of the managers so that the first refreshHud has data before any
        // observer is registered.
        gameManagers = gamingService.getGameManagers().values.toList()
        setContentView(R.layout.activity_gaming_hud_detail)

        // The long-click menu is attached only when the endpoint is active. position indexes
        // inProgressChallenges, which matches the adapter's order.
        if (ServiceLocator.instance.isEndpointActive()) {
            ItemClickSupport.getOrCreate(findViewById<RecyclerView>(R.id.inProgressChallengesList))
                    .itemLongClickListener = (object : ItemClickSupport.OnItemLongClickListener {
                        override fun onItemLongClicked(recyclerView: RecyclerView, position: Int, v: View): Boolean {
                            val challengeProgress = inProgressChallenges[position].challengeProgress
                            ChallengeMenu.show(challengeProgress, v, rideEmitter)
                            return true
                        }
                    })
        }

        // Fills the lists once right away. Later refreshes come only through observer callbacks,
        // which begin after onResume.
        refreshHud()
    }

    /**
     * Removing the observers here pairs with adding them in onResume, so callbacks arrive only
     * while the activity is in the foreground.
     */
    override fun onPause() {
        gamingService.removeObserver(this)
        gameManagers.forEach { it.removeObserver(this) }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()

        gamingService.addObserver(this)
        gameManagers.forEach { it.addObserver(this) }
    }

    /**
     * Rebuilds all three lists from scratch. The local inProgressChallenges shadows the field
     * until its sorted copy is assigned further down.
     */
    private fun refreshHud() {
        val inProgressChallenges = mutableListOf<GameWithChallengeProgress>()
        val completedChallenges = mutableListOf<GameWithChallengeProgress>()
        val checkIns = mutableListOf<CheckInData>()

        gameManagers.forEach { gameManager ->
            // Add riding towards and in-progress
            gameManager.nextChallengeProgress?.let activeChallenge@ {
                // Fetches the progress again by challengeId. It is added only while its
                // eligibility is active and at least one task has not ended. Nothing removes
                // duplicates, so a challenge returned by more than one of these sources gets one
                // row per source.
                val challengeProgress = gameManager.getProgress(it.challengeId)
                if (challengeProgress.eligibility.isActive && !challengeProgress.allTasksEnded()) {
                    inProgressChallenges.add(GameWithChallengeProgress(gameManager.game, challengeProgress))
                }
            }
            gameManager.getActiveProgresses().forEach {
                inProgressChallenges.add(GameWithChallengeProgress(gameManager.game, it))
            }

            // Add completed this ride
            gameManager.getFarthestDistanceProgress()?.let completedChallenge@ {
                // At most one completed row per manager: the farthest-distance progress, and only
                // once all of its tasks have ended.
                val challengeProgress = gameManager.getProgress(it.challengeId)
                if (challengeProgress.allTasksEnded()) {
                    completedChallenges.add(GameWithChallengeProgress(gameManager.game, challengeProgress))
                }
            }

            // Add nearby visits
            gameManager.getVisitProgresses().forEach {
                inProgressChallenges.add(GameWithChallengeProgress(gameManager.game, it))
            }
            // Splits the fulfillable visits into tasks that belong to a group and tasks that do
            // not.
            val taskEntriesWithGroups = gameManager.fulfillableVisits.filter { it.task.groupId != null }
            val taskEntriesWithoutGroups = gameManager.fulfillableVisits.filter { it.task.groupId == null }
            // Collects the distinct group ids. A set keeps a group from becoming two rows.
            val allGroupedIds = mutableSetOf<Int>()
            taskEntriesWithGroups.forEach {
                val id = it.task.groupId
                id?.let {
                    allGroupedIds.add(it)
                }
            }

            // Maps each group id to its task ids in fulfillableVisits order. For example, visits
            // A(g1), B(none), C(g1), D(g2) give {1: [A, C], 2: [D]}, with B left ungrouped.
            val groups: MutableMap<Int, List<String>> = mutableMapOf()
            allGroupedIds.forEach {
                groups[it] = taskEntriesWithGroups.filter { e ->
                    e.task.groupId == it
                }.map {
                    it.task.taskId
                }
            }

            // Makes one row per group, shown through the group's first task. ent.value is never
            // empty, because each id came from an entry. Continuing the example, this gives row A
            // carrying [A, C] and row D carrying [D]; B then gets its own row carrying [B].
            val entriesFromGroups = groups.map { ent ->
                val firstTaskId = ent.value[0]
                val filter = taskEntriesWithGroups.first {
                    it.task.taskId == firstTaskId
                }
                CheckInData(
                        gameManager,
                        filter.challengeProgress,
                        filter.task,
                        ent.value
                )
            }

            checkIns.addAll(entriesFromGroups)
            checkIns.addAll(taskEntriesWithoutGroups.map {
                CheckInData(gameManager, it.challengeProgress, it.task, listOf(it.task.taskId)) })
        }

        // The arguments are swapped and negated: if t1 is incomplete and t2 is complete, this
        // compares false with true, which is negative, so t1 comes first. Incomplete check-ins
        // sort ahead of completed ones, and the stable sort keeps the collection order within each
        // kind.
        checkInItems = checkIns.sortedWith(Comparator {
            t1, t2 -> compareValues(!t2.challengeProgress.findTaskProgress(t2.task.taskId).isCompleted, !t1.challengeProgress.findTaskProgress(t1.task.taskId).isCompleted)
        }).toMutableList()
        // Sorts by ascending remaining distance, so the nearest challenge is the first row.
        this.inProgressChallenges = inProgressChallenges.sortedWith(Comparator {
            c1, c2 -> compareValues(c1.challengeProgress.remainingDistance, c2.challengeProgress.remainingDistance)
        })

        val visitsLabelTitle = findViewById<TextView>(R.id.checkInsTitleLabel)
        val shouldShowVisitsTitle = checkInItems.size > 0
        // A section's title shows only when the section has rows; its list is always set up.
        visitsLabelTitle.visibility = if (shouldShowVisitsTitle) View.VISIBLE else View.GONE
        if (shouldShowVisitsTitle) {
            val checkContMananager = findViewById<RecyclerView>(R.id.visitChallengeList)
            // Sorts again by isCompleted, and false sorts before true, which again puts incomplete
            // rows first. This copy feeds the adapter, while checkInItems keeps the earlier sort.
            val sortedC = checkInItems.sortedWith(Comparator {
                t1, t2 -> compareValues(
                        t1.challengeProgress.findTaskProgress(t1.task.taskId).isCompleted,
                        t2.challengeProgress.findTaskProgress(t2.task.taskId).isCompleted)
            })
            setupCheckInList(checkContMananager, sortedC, Section.NEARBY_VISITS)
        } else {
            // An empty list still gets an adapter, so rows from the previous refresh disappear.
            setupCheckInList(findViewById<RecyclerView>(R.id.visitChallengeList), checkInItems, Section.NEARBY_VISITS)
        }

        val inProgressLabelTitle = findViewById<TextView>(R.id.inProgressTitleLabel)
        val shouldShowInProgressTitle = inProgressChallenges.size > 0
        inProgressLabelTitle.visibility = if (shouldShowInProgressTitle) View.VISIBLE else View.GONE
        // Passes the field rather than the local list, so long-click positions line up with what
        // is shown.
        setupChallengeList(findViewById<RecyclerView>(R.id.inProgressChallengesList), this.inProgressChallenges, Section.RIDING_TOWARDS)

        val completedLabelTitle = findViewById<TextView>(R.id.completedTitleLabel)
        val shouldShowCompletedTitle = completedChallenges.size > 0
        completedLabelTitle.visibility = if (shouldShowCompletedTitle) View.VISIBLE else View.GONE
        setupChallengeList(
                findViewById<RecyclerView>(R.id.completedChallengesList),
                completedChallenges, Section.COMPLETED_THIS_RIDE
        )
    }

    /**
     * Builds a new adapter on every refresh, so every row is rebound. Nested scrolling is turned
     * off on the list.
     */
    private fun setupChallengeList(
            recyclerView: RecyclerView,
            challenges: List<GameWithChallengeProgress>,
            section: Section) {
        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        val adapter = ChallengeAdapter(this, challenges, section)

        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        recyclerView.isNestedScrollingEnabled = false
    }

    private fun setupCheckInList(
            recyclerView: RecyclerView,
            checkIns: List<CheckInData>,
            section: Section) {
        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        val adapter = CheckInAdapter(this, checkIns, section)

        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        recyclerView.isNestedScrollingEnabled = false
    }

    /**
     * Renders in-progress or completed challenges. Only RIDING_TOWARDS and COMPLETED_THIS_RIDE are
     * accepted.
     */
    private class ChallengeAdapter(context: Context,
                           private val items: List<GameWithChallengeProgress>,
                           private val section: Section) : RecyclerView.Adapter<ChallengeAdapter.ChallengeViewHolder>() {
        private var inflater: LayoutInflater = LayoutInflater.from(context)

        override fun onBindViewHolder(holder: ChallengeViewHolder, position: Int) {
            when (section) {
                Section.RIDING_TOWARDS -> {
                    // Rows being ridden towards pass no task progress. Completed rows pass the
                    // challenge's singleTaskProgress instead.
                    holder.setData(ChallengeSummaryData(
                            items[position].challengeProgress,
                            null,
                            true,
                            true,
                            items[position].game.iconLarge))
                }
                Section.COMPLETED_THIS_RIDE -> {
                    holder.setData(ChallengeSummaryData(
                            items[position].challengeProgress,
                            items[position].challengeProgress.singleTaskProgress,
                            true,
                            true,
                            items[position].game.iconLarge))
                }
                else -> {
                    // Reached only if the adapter was built with a section it does not render.
                    throw AssertionError("Unknown section $section")
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChallengeViewHolder {
            val view = inflater.inflate(R.layout.item_hud_challenge_row, parent, false)
            return ChallengeViewHolder(view)
        }

        override fun getItemCount(): Int {
            return items.size
        }

        class ChallengeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            private val summaryView: ChallengeSummaryView = itemView.findViewById(R.id.summary)

            /**
             * Each assignment pushes the new value into the summary view. The value is never null,
             * because setData accepts only non-null data.
             */
            private var _data: ChallengeSummaryData? by Delegates.observable<ChallengeSummaryData?>(null) { _, _, newValue ->
                summaryView.data = newValue!!
            }

            fun setData(value: ChallengeSummaryData) {
                this._data = value
            }
        }
    }

    private class CheckInAdapter(context: Context,
                         private val items: List<CheckInData>,
                         private val section: Section) : RecyclerView.Adapter<CheckInAdapter.CheckInViewHolder>() {
        private var inflater: LayoutInflater = LayoutInflater.from(context)

        /**
         * Builds the summary from the task progress of the row's displayed task, then assigns it
         * through checkIn, which triggers hydrate.
         */
        override fun onBindViewHolder(holder: CheckInViewHolder, position: Int) {
            "items count is ${items.size}"
            when (section) {
                Section.NEARBY_VISITS -> {
                    val checkInEntry = items[position]
                    val progress = checkInEntry.challengeProgress.findTaskProgress(checkInEntry.task.taskId)
                    val summaryData = ChallengeSummaryData(
                            checkInEntry.challengeProgress,
                            progress,
                            true,
                            true,
                            checkInEntry.gameManager.game.iconLarge)
                    holder.checkIn = CheckInDataWithSummary(
                            checkInData = checkInEntry,
                            summaryData = summaryData)
                }
                else -> throw AssertionError("Uknown section $section")
            }

        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CheckInViewHolder {
            val view = inflater.inflate(R.layout.item_hud_visit_checkin_row, parent, false)
            return CheckInViewHolder(view)
        }

        override fun getItemCount(): Int {
            return items.size
        }

        class CheckInViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            private val summaryView: ChallengeSummaryView = itemView.findViewById(R.id.summary)
            private val imageView: ImageView = itemView.findViewById(R.id.detail_image)
            private val checkInButton: Button = itemView.findViewById(R.id.check_in)

            private var _data: CheckInDataWithSummary? by Delegates.observable<CheckInDataWithSummary?>(null) {
                _, _, _ -> hydrate()
            }

            /**
             * Reading checkIn before it is first assigned throws a NullPointerException. Each
             * assignment redraws the row through the observable delegate.
             */
            var checkIn: CheckInDataWithSummary
                get() = _data!!
                internal set(value) { this._data = value }

            private fun hydrate() {
                this.summaryView.data = checkIn.summaryData
                // The casts assume a visit progress whose task is located at a PLACE. Any other
                // kind throws a ClassCastException while binding.
                val visitTaskProgress = checkIn.checkInData.challengeProgress.findTaskProgress(
                        checkIn.checkInData.task.taskId) as VisitTaskProgress
                val locatable = visitTaskProgress.task.locatable as Locatable.PLACE

                locatable.place
                imageView.visibility = View.GONE
                // With no check-in progress, the button is left as it is. A completed check-in
                // hides it; otherwise it is shown and enabled.
                checkIn.summaryData.taskProgress?.let {
                    if (it.isCompleted) {
                        checkInButton.visibility = View.GONE
                    } else {
                        checkInButton.visibility = View.VISIBLE
                        checkInButton.isEnabled = true
                    }
                    // A new listener replaces the old one on every hydrate. It reads this.checkIn
                    // at click time, so a recycled holder acts on its current row.
                    checkInButton.setOnClickListener {
                        ChallengeEvent(
                                this.checkIn.checkInData.challengeProgress.challengeId,
                                this.checkIn.checkInData.gameManager.game.id
                            ).log(AnalyticsEventName.TAP_CHALLENGE_CHECKIN)
                        // Logs the tap first, then reports each task id in the group. If
                        // currentLatLng is null, the first call throws and no task is reported. An
                        // exception partway through leaves the ids before it already reported.
                        // Either way the exception is caught, so a failed check-in does not crash
                        // the activity.
                        try {
                            checkIn.checkInData.checkinTaskIds.forEach {
                                checkIn.checkInData.gameManager.onVisitTaskReached(it, ServiceLocator.instance.getPrineVelService().currentLatLng!!)
                            }
                        } catch (e: Exception) {
                            "Checkin failure in HUD Activity ${e.localizedMessage}"
                        }
                    }
                }
            }
        }
    }
}
