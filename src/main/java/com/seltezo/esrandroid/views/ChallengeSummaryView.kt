/*
 * Renders a summary row for a gaming challenge, or for one task within it: an icon, a title, a
 * reward, the distance to a visit location, and either a detail label with a completion indicator
 * or a progress bar. Assigning `data` triggers `updateViews`, which draws every part using
 * `getTitleText`, `getRewardText`, `updateDistance`, `getDetailText` and `updateProgress`. Setting
 * `displayMode` changes only the title style and the icon wrapper in place. `updateDistance` reads
 * `displayMode` only when `data` is set, so set `displayMode` first if distance should follow
 * TITLE mode. `binding` is inflated in each constructor before anything else can touch it.
 */
package com.seltezo.esrandroid.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import com.seltezo.esrandroid.R
import com.seltezo.esrandroid.model.gaming.ChallengeV2
import com.seltezo.esrandroid.model.gaming.ChallengeV2Progress
import com.seltezo.esrandroid.model.gaming.DistanceTask
import com.seltezo.esrandroid.model.gaming.DistanceTaskProgress
import com.seltezo.esrandroid.model.gaming.FrequencyTask
import com.seltezo.esrandroid.model.gaming.FrequencyTaskProgress
import com.seltezo.esrandroid.model.gaming.Locatable
import com.seltezo.esrandroid.model.gaming.TaskProgress
import com.seltezo.esrandroid.model.gaming.TaskV2
import com.seltezo.esrandroid.model.gaming.VisitTask
import com.seltezo.esrandroid.model.gaming.VisitTaskProgress
import com.seltezo.esrandroid.model.gaming.isMultiVisit
import com.seltezo.esrandroid.model.gaming.isSingleVisitTask
import app.databinding.GamingChallengeSummaryBinding
import app.challenge.asTaskV2
import app.challenge.ui.ChallengeSummaryData
import app.challenge.ui.describeCompletionPeriod
import app.challenge.ui.describeTask
import app.challenge.ui.eligibilityLabel
import app.future.getDistanceAbbr
import app.util.distanceFromCurrentLocationInMeters
import app.util.loadImage
import app.util.resolveStyleRes
import app.util.toKmOrMiles
import kotlin.properties.Delegates

class ChallengeSummaryView : LinearLayout {
    private lateinit var binding: GamingChallengeSummaryBinding

    /**
     * Delegates.observable runs its callback after every assignment, even one that repeats the
     * same value, so each set redraws the whole view.
     */
    private var _data by Delegates.observable<ChallengeSummaryData?>(null) { _,
        _,
        _ ->
        updateViews()
    }

    /**
     * The getter uses `!!`, so reading `data` before the first assignment throws. `updateViews`
     * runs only after an assignment, so it always sees a non-null value there.
     */
    var data: ChallengeSummaryData
        get() = _data!!
        set(value) { _data = value }

    enum class DisplayMode {
        LIST,
        TITLE
    }

    /**
     * The callback runs only on assignment, so the title keeps its layout-defined style until a
     * mode is set. Assigning null takes the non-LIST branch and gives Headline6 with the icon
     * wrapper visible.
     */
    var displayMode: DisplayMode? by Delegates.observable(null) { _, _, _ ->
        val textAppearance =
            context.resolveStyleRes(
                if (displayMode == DisplayMode.LIST) R.attr.textAppearanceSubtitle1 else R.attr.textAppearanceHeadline6
            )
        binding.title.setTextAppearance(textAppearance)
        binding.iconWrapper.visibility = if (displayMode == DisplayMode.TITLE) GONE else VISIBLE
    }

    constructor(context: Context) : super(context) {
        initView(context, null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView(context, attrs)
    }

    /**
     * Cases are checked in a fixed order. A task row shows the place name of an unfinished visit
     * task, and nothing for any other task. A challenge row shows the eligibility label if the
     * challenge is not eligible, then availability if it is ready to claim, then nothing if it is
     * not simple, and finally a label that depends on the single task's type.
     */
    private fun getDetailText(
        challengeProgress: ChallengeV2Progress,
        taskProgress: TaskProgress?,
        shouldShowFulfillabilityIndicator: Boolean
    ): String? {
        if (taskProgress != null) {
            // A task that has reached its threshold gets no detail text. `updateViews` shows the
            // progress bar for such a task instead whenever `shouldShowProgress` is set.
            if (taskProgress.isThresholdReached()) {
                return null
            }

            return when (taskProgress) {
                is VisitTaskProgress -> getPlaceName(taskProgress.task.locatable)
                else -> null
            }
        }

        if (challengeProgress.eligibility != ChallengeV2Progress.Eligibility.EligibleState) {
            return challengeProgress.eligibility.eligibilityLabel(context)
        }

        if (challengeProgress.isReadyToClaim) {
            return getAvailableText(challengeProgress, this)
        }

        if (!challengeProgress.challenge.isSimple) {
            return null
        }

        val challengeTask = challengeProgress.challenge.singleTask
        return when (challengeTask) {
            is DistanceTask -> {
                // Once all tasks have ended on a simple distance challenge, the row says the
                // reward is claimed on completion, but only when the fulfillability indicator is
                // requested.
                if (challengeProgress.allTasksEnded() && shouldShowFulfillabilityIndicator) {
                    context.getString(R.string.claim_upon_completion)
                } else getAvailableText(challengeProgress, this)
            }

            is FrequencyTask -> {
                "TODO: describe frequency details"
            }

            is VisitTask -> getPlaceName(challengeTask.locatable)
            else -> throw AssertionError("Unknown task type ${challengeTask}")
        }
    }

    /**
     * `periodString` is empty when there is no completion period. In that case the plain
     * "available" string is used; otherwise the period description is formatted into the
     * "available to complete" template.
     */
    private fun getAvailableText(
        progress: ChallengeV2Progress,
        view: ChallengeSummaryView
    ): String {
        val periodString = progress.challenge.completionPeriod?.let {
            it.describeCompletionPeriod()
        } ?: ""

        return when {
            periodString.length > 0 -> {
                String.format(
                    view.context.getString(R.string.available_to_complete),
                    periodString
                )
            }

            else -> view.context.getString(R.string.available)
        }
    }

    /**
     * The `when` has no else branch, so these two cases cover every Locatable. Coordinates have no
     * name, so they yield null and `updateViews` hides the detail label.
     */
    private fun getPlaceName(locatable: Locatable): String? {
        return when (locatable) {
            is Locatable.PLACE -> locatable.place.name
            is Locatable.COORDINATE -> null
        }
    }

    private fun updateDistance(challenge: ChallengeV2) {

        val distanceViews = listOf(binding.distance, binding.distanceIcon)

        val taskV2 = data.taskProgress?.asTaskV2

        // Distance is hidden in TITLE mode. Otherwise it appears only for a challenge with a
        // single visit task or for a row bound to a visit task.
        val shouldShowDistance =
            displayMode != DisplayMode.TITLE
                    && (challenge.isSingleVisitTask || taskV2 is VisitTask)
        distanceViews.forEach {
            it.isGone = !shouldShowDistance
        }
        if (!shouldShowDistance) {
            return
        }

        // A bound visit task takes precedence over the challenge's first task.
        val distanceMeters = if (taskV2 is VisitTask) {
            taskV2.locatable.latLng.distanceFromCurrentLocationInMeters()
        } else if (challenge.isSingleVisitTask) {
            (challenge.tasks.firstOrNull() as? VisitTask)?.let {
                it.locatable.latLng.distanceFromCurrentLocationInMeters()
            }
        } else {
            0f
        }

        // A null distance, for example when the first task of a single-visit challenge is not a
        // VisitTask, hides both distance views again.
        if (distanceMeters != null) {

            // The format is chosen from the raw meters, not from the converted value. For example,
            // 12000 m gets no decimals, 2500 m gets one, and 800 m gets two.
            val formatter = when {
                distanceMeters > 10000 -> "%.0f %s"
                distanceMeters > 1000 -> "%.1f %s"
                else -> "%.2f %s"
            }

            binding.distance.text = context.getString(
                R.string.distance_away,
                String.format(
                    formatter,
                    distanceMeters.toKmOrMiles(1),
                    getDistanceAbbr()
                )
            )
        } else {
            distanceViews.forEach {
                it.visibility = GONE
            }
        }
    }

    /**
     * Rows for individual tasks of a non-simple challenge get null, which hides `rewardValue`.
     */
    private fun getRewardText(challenge: ChallengeV2, task: TaskV2?): String? {
        // Reward is shown for simple challenges, or when no task is given
        return if (challenge.isSimple) {
            challenge.rewardDefinition.reward.amountText
        } else if (task == null) {
            challenge.rewardDefinition.reward.amountText
        } else null
    }

    private fun updateViews() {
        val progress = data.challengeProgress
        val challenge = data.challengeProgress.challenge
        val taskProgress = data.taskProgress

        // The icon is reloaded on every update, whatever the display mode.
        binding.icon.loadImage(data.iconImage)

        val titleText = getTitleText(challenge, taskProgress?.asTaskV2)
        // A null title hides the TextView and leaves its previous text in place.
        binding.title.isVisible = titleText != null
        if (titleText != null) {
            binding.title.text = titleText
        }

        val rewardText = getRewardText(challenge, taskProgress?.asTaskV2)
        binding.rewardValue.isVisible = rewardText != null

        if (rewardText != null) {
            binding.rewardValue.text = rewardText
        }

        updateDistance(challenge)

        // Show progress if data says we should and the task (or the challenge) is in progress
        val showProgress = data.shouldShowProgress && (
            taskProgress?.isThresholdReached()
                ?: data.challengeProgress.hasPartialProgress()
            )

        // The detail label with its completion indicator, and `progressView` below, are always
        // shown as exact opposites, both driven by `showProgress`.
        val shouldShowDetailLabel = !showProgress
        listOf(binding.completionIndicator, binding.detailLabel).forEach {
            it.isVisible = shouldShowDetailLabel
        }

        if (shouldShowDetailLabel) {
            val subtitleText = getDetailText(
                data.challengeProgress,
                taskProgress,
                data.shouldShowFulfillabilityIndicator
            )
            // The indicator can stay visible while the label is hidden, because only the label
            // depends on `subtitleText`.
            binding.detailLabel.isVisible = subtitleText != null
            if (subtitleText != null) {
                binding.detailLabel.text = subtitleText
            }

            // For a task row: threshold reached gives pending, completed gives complete, locked
            // out gives pending, and anything else gives incomplete. For a challenge row:
            // LockedOut gives pending, Available gives complete, and any other eligibility gives
            // incomplete.
            val drawableRes = if (taskProgress != null) {
                if (taskProgress.isThresholdReached()) {
                    R.drawable.ic_completion_indicator_pending
                } else if (taskProgress.isCompleted) {
                    R.drawable.ic_completion_indicator_complete
                } else {
                    if (progress.isLockedOut) {
                        R.drawable.ic_completion_indicator_pending
                    } else {
                        R.drawable.ic_completion_indicator_incomplete
                    }
                }
            } else {
                when (progress.eligibility) {
                    is ChallengeV2Progress.Eligibility.LockedOut -> {
                        R.drawable.ic_completion_indicator_pending
                    }

                    is ChallengeV2Progress.Eligibility.Available -> {
                        R.drawable.ic_completion_indicator_complete
                    }

                    else -> {
                        R.drawable.ic_completion_indicator_incomplete
                    }
                }
            }

            // The drawable is resolved against the current theme so that themed attributes inside
            // the icon apply.
            val drawable = ResourcesCompat.getDrawable(
                this@ChallengeSummaryView.resources,
                drawableRes,
                context.theme
            )
            binding.completionIndicator.setImageDrawable(drawable)
        }

        binding.progressView.isGone = !showProgress
        if (showProgress) {
            if (taskProgress != null) {
                updateProgress(this, progress, taskProgress)
            } else {
                val challengeProgress = data.challengeProgress

                // A simple challenge with no bound task shows the progress of its first task that
                // has reached its threshold. If none has, it throws, because `showProgress` was
                // true.
                if (challenge.isSimple) {
                    val startedSubtask =
                        challengeProgress.taskProgresses.firstOrNull { it.isThresholdReached() }
                            ?: throw AssertionError("No task is in progress")

                    updateProgress(this, progress, startedSubtask)
                } else if (challenge.isMultiVisit) {
                    // Shows the count of finished visits against all tasks. For example, 2
                    // completed out of 5 tasks gives Discrete(2, 5).
                    binding.progressView.progress = (
                        ProgressView.Progress.Discrete(
                            challengeProgress.taskProgresses.filter { it.isCompleted }.size,
                            challengeProgress.taskProgresses.size
                        )
                    )
                } else {
                    // Any other kind of challenge that reaches this branch throws.
                    throw AssertionError("Only visit challenges can showcase aggregate task progress")
                }
            }
        }
    }

    /**
     * A task row uses the capitalized task description. A challenge row uses its name, then the
     * address line of the place for a simple visit-to-place challenge. A non-simple unnamed
     * challenge yields null, which hides the title. The remaining simple cases throw.
     */
    private fun getTitleText(challenge: ChallengeV2, taskProgress: TaskV2?): String? {
        return if (taskProgress != null) {
            taskProgress.describeTask().capitalize()
        } else {
            if (challenge.name != null) {
                challenge.name
            } else if (challenge.isSimple) {
                val subtask = challenge.singleTask
                when (subtask) {
                    is DistanceTask -> {
                        throw AssertionError("TODO: IMPOSSIBLE?")
                    }

                    is FrequencyTask -> {
                        throw AssertionError("TODO: IMPOSSIBLE?")
                    }

                    is VisitTask -> {
                        when (val locatable = subtask.locatable) {
                            is Locatable.PLACE -> locatable.place.addressLine
                            is Locatable.COORDINATE -> throw AssertionError("IMPOSSIBLE")
                        }
                    }

                    else -> {
                        throw AssertionError("Unknown task type ${subtask::class.java.name}")
                    }
                }
            } else {
                null
            }
        }
    }

    /**
     * Sets `progressView` according to the task's progress type. A distance task gets a continuous
     * bar from current to target distance, plus a text label. A frequency task gets a discrete bar
     * of completed periods over the challenge's period count, or over 0 if there is no completion
     * period. A visit task gets a done-or-not state. Any other type throws.
     */
    private fun updateProgress(
        view: ChallengeSummaryView,
        progress: ChallengeV2Progress,
        taskProgress: TaskProgress
    ) {
        when (taskProgress) {
            is DistanceTaskProgress -> {
                // The text uses the same unit conversion and abbreviation as the distance label in
                // `updateDistance`.
                view.binding.progressView.text =
                    "${taskProgress.currentDistance.toKmOrMiles(1)} ${getDistanceAbbr()}"

                view.binding.progressView.progress = (
                    ProgressView.Progress.Continuous(
                        taskProgress.currentDistance,
                        taskProgress.task.distance
                    )
                )
            }

            is FrequencyTaskProgress -> {
                view.binding.progressView.text = "TODO"
                view.binding.progressView.progress = (
                    ProgressView.Progress.Discrete(
                        taskProgress.numCompletedPeriods,
                        progress.challenge.completionPeriod?.numPeriods ?: 0
                    )
                )
            }

            is VisitTaskProgress -> {
                view.binding.progressView.progress = (
                    ProgressView.Progress.Conditional(
                        taskProgress.isCompleted
                    )
                )
            }

            else -> throw AssertionError("Unknown task progress type ${taskProgress::class.java.name})")
        }
    }

    /**
     * The layout is inflated with attachToRoot set to false, then added as the only child of this
     * LinearLayout. Because `binding` is lateinit, this must run before any `data` or
     * `displayMode` assignment.
     */
    private fun initView(context: Context, attrs: AttributeSet?) {
        LayoutInflater.from(context)?.let { inflater ->
            binding = GamingChallengeSummaryBinding.inflate(inflater, this, false)
            addView(binding.root)
        }
    }
}
