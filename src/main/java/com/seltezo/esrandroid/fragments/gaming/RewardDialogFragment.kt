/*
 * Shows a popup that announces the reward for a fulfilled challenge, built from the
 * ChallengeFulfillment given to the constructor. onCreateDialog removes the title bar and blocks
 * Back and outside taps, so the got-it button is the only way to close it. onCreateView fills the
 * image, title and description from string templates and wires that button. Pressing it logs an
 * analytics event, tells the delegate, then dismisses the dialog.
 */
package com.seltezo.esrandroid.fragments.gaming

import app.analytics.Analytics
import app.analytics.AnalyticsEventName
import app.analytics.ChallengeEvent
import app.analytics.ScreenTracker
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.DialogFragment
import com.seltezo.esrandroid.R
import com.seltezo.esrandroid.model.gaming.ChallengeFulfillment
import com.seltezo.esrandroid.model.gaming.RewardDefinitionV2
import app.databinding.RewardDialogBinding
import app.dialog.DialogDismissListener
import app.util.loadImageWithPlaceholderCached

class RewardDialogFragment (private val delegate: DialogDismissListener, private val challengeFulfillment: ChallengeFulfillment) :
    DialogFragment() {

    private lateinit var binding: RewardDialogBinding

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)

        dialog.apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setCancelable(false)
            setCanceledOnTouchOutside(false)
            // Consume every key event so the dialog can't be closed with Back
            setOnKeyListener { _, _, _ -> true }
        }
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = RewardDialogBinding.inflate(inflater, container, false)

        val challengeLogger = ChallengeEvent(challengeFulfillment.challengeId, challengeFulfillment.gameId)

        binding.rewardImage.loadImageWithPlaceholderCached(
            challengeFulfillment.gameIconLarge,
            R.drawable.image_placeholder
        )

        val rewardTitle = resources.getString(R.string.challenges_reward_points)
        // The points template's {$POINTS_AMOUNT} placeholder is swapped for the amount, so an
        // amount of 50 shows as 50 in the title; any other reward type shows the template text
        // unchanged.
        val rewardTitleText = challengeFulfillment.reward.let {
            when (it) {
                is RewardDefinitionV2.Reward2.POINTS ->{
                    rewardTitle.replace("{\$POINTS_AMOUNT}", it.amount.toString())
                }
                else ->{
                    rewardTitle
                }
            }

        }
        binding.rewardTitleLabel.text = rewardTitleText

        val rewardDesc = resources.getString(R.string.challenges_reward_description_text)
        // The !! throws a NullPointerException while building the view if challengeName is null.
        binding.rewardDescriptionLabel.text = rewardDesc.replace("{\$CHALLENGE_NAME}", challengeFulfillment.challengeName!!)

        binding.gotItButton.setOnClickListener {
            onDismissClicked(challengeLogger)
        }

        return binding.root
    }
    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning to the screen logs the screen view again.
        ScreenTracker().trackScreen(AnalyticsEventName.SCREEN_GAMING_REWARD_POPUP, challengeFulfillment.challengeId)
    }

    private fun onDismissClicked(challengeLogger: ChallengeEvent) {
        // The event is tracked before the delegate's onDismiss runs, and the dialog closes last.
        Analytics.track(challengeLogger, AnalyticsEventName.DISMISS_REWARD)
        delegate.onDismiss()
        dialog?.dismiss()
    }
}
