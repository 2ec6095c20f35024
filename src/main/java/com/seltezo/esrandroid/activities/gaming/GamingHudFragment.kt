/*
 * Shows one challenge summary in a heads-up view and reports it to a delegate. On resume it takes
 * the gaming service's current game managers and observes both the service and each manager. On
 * pause it stops observing them. Every manager callback, and any replacement of the manager set,
 * recomputes the summary. An uncompleted fulfillable visit is preferred; otherwise it picks the
 * active single-distance task with the least remaining distance. The result goes into the
 * ChallengeSummaryView and to the delegate's onSummaryChanged, and a tap on that view is forwarded
 * to the delegate's onSummaryClicked.
 */
package com.seltezo.esrandroid.activities.gaming

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.seltezo.esrandroid.R
import com.seltezo.esrandroid.managers.managers.GameManager
import app.listeners.ChallengeListener as GameManagerListener
import com.seltezo.esrandroid.model.gaming.ChallengeFulfillment
import com.seltezo.esrandroid.model.gaming.ChallengeV2Progress
import com.seltezo.esrandroid.model.gaming.GameV2
import com.seltezo.esrandroid.model.gaming.isSingleDistanceTask
import app.challenge.isSingleVisitTaskProgress
import app.challenge.remainingDistance
import app.context.AppRegistry as ServiceLocator
import app.gaming.GamingService
import com.seltezo.esrandroid.shitlist.BaseFragment
import app.challenge.ui.ChallengeSummaryData
import com.seltezo.esrandroid.views.ChallengeSummaryView

/**
 * HUD for gaming features
 */
class GamingHudFragment: BaseFragment(), GameManagerListener, GamingService.GamingServiceObserver {

    /**
     * Must be assigned before the fragment resumes, because updateSummary and the click handler
     * read it and an unset lateinit property throws.
     */
    lateinit var delegate: GamingHudDelegate

    private val gamingService: GamingService by lazy { ServiceLocator.instance.gamingService }
    /**
     * The managers currently observed; null until the first resume, so every traversal of it is a
     * no-op until then.
     */
    private var gameManagers: List<GameManager>? = null

    private var summaryData: ChallengeSummaryData? = null

    /**
     * Visit tasks win outright; only when none is pending does the search fall back to distance
     * tasks.
     */
    private fun findActiveChallengeSummary(): ChallengeSummaryData? {
        findTaskProgressSummary()?.let {
            return it
        }

        val tasks = mutableListOf<Pair<ChallengeV2Progress, String>>()

        this.gameManagers?.forEach { manager ->
            val progress = manager.nextChallengeProgress

            // Visit-type progress is excluded here so that a visit task is never shown as a
            // distance task.
            if (progress?.challenge?.isSingleDistanceTask == true &&
                    progress.eligibility.isActive &&
                    !progress.isSingleVisitTaskProgress) {
                tasks.add(progress to manager.game.iconLarge)
            }
        }

        // The eligible challenge with the least remaining distance
        val firstTask = tasks.sortedBy { it.first.remainingDistance }.firstOrNull()

        // For example, remaining distances of 300 and 120 select the 120 task, while an empty list
        // falls through to null.
        if (firstTask != null) {
            return ChallengeSummaryData(
                    firstTask.first,
                    null,
                    shouldShowProgress = true,
                    shouldShowFulfillabilityIndicator = true,
                    iconImage = firstTask.second
            )
        }

        return null
    }

    /**
     * Returns the first fulfillable visit, in manager order, whose task progress is not yet
     * completed, shown without a progress bar.
     */
    private fun findTaskProgressSummary(): ChallengeSummaryData? {
        this.gameManagers?.forEach { manager ->
            (manager.fulfillableVisits)
                .forEach { task ->
                    val taskProgress = task.challengeProgress.findTaskProgress(task.task.taskId)

                    if (!taskProgress.isCompleted) {
                        return ChallengeSummaryData(
                                task.challengeProgress,
                                taskProgress,
                                shouldShowProgress = false,
                                shouldShowFulfillabilityIndicator = true,
                                iconImage = manager.game.iconLarge
                        )
                    }
                }
        }

        return null
    }

    private fun updateSummary() {
        val summary = this.findActiveChallengeSummary()

        this.summaryData = summary

        this.summaryData?.let {
            view?.findViewById<ChallengeSummaryView>(R.id.summary)?.data = it
        }

        val delegate = this.delegate
        delegate?.onSummaryChanged(this.summaryData)
    }


    /*
     *
     * GameManagerListener
     *
     */

    override fun challengeWasFulfilled(gameManager: GameManager, fulfillment: ChallengeFulfillment) {
        this.updateSummary()
    }

    override fun eligibilitiesChanged(gameManager: GameManager, eligibleChallenges: List<ChallengeV2Progress>) {
        this.updateSummary()
    }

    override fun gamesChanged(games: List<GameV2>) {

    }

    override fun gameManagersChanged(gameManagers: Map<String, GameManager>) {
        // Observers are removed from the old managers before the list is replaced, so no stale
        // manager keeps calling back into this fragment.
        val oldManagers = this.gameManagers
        oldManagers?.forEach { manager ->
            manager.removeObserver(this)
        }

        this.gameManagers = gameManagers.values.toList()

        this.updateSummary()

        val newManagers = this.gameManagers
        newManagers?.forEach { manager ->
            manager.addObserver(this)
        }
    }

    override fun progressesChanged(gameManager: GameManager, challengeProgress: List<ChallengeV2Progress>) {
        this.updateSummary()
    }


    /*
     * 
     * BaseFragment
     * 
     */

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        this.viewReady = false
        return inflater.inflate(R.layout.fragment_gaming_hud, container, false)
    }

    override fun onPause() {
        this.gamingService.removeObserver(this)

        this.gameManagers?.forEach { manager ->
            manager.removeObserver(this)
        }

        super.onPause()
    }

    override fun onResume() {
        super.onResume()

        // Takes a fresh snapshot on each resume, because observers were removed on pause and
        // manager changes during that time produced no callback.
        this.gameManagers = gamingService.getGameManagers().values.toMutableList()

        this.updateSummary()

        gamingService.addObserver(this)

        this.gameManagers?.forEach { manager ->
            manager.addObserver(this)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<ChallengeSummaryView>(R.id.summary).setOnClickListener {
            this.delegate.onSummaryClicked()
        }
    }

}
