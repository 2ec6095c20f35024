/*
 * Shows the user's fulfilled challenges as a vertical list, newest first. onCreate loads and sorts
 * the fulfillments and hands a copy to an inner adapter, which is added to an AdapterBuilder. For
 * each row the adapter fills in the title and icon, then builds a detail line by filling
 * placeholders in a string resource. The toolbar's back icon calls onBackPressed. loadFulfillments
 * must run before the adapter is built, because the adapter only sees the list as it was at that
 * moment.
 */
package com.seltezo.esrandroid.activities.gaming

import adapter.AdapterBuilder
import adapter.AdapterConfig
import adapter.BaseRecyclerAdapter
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.seltezo.esrandroid.R
import com.seltezo.esrandroid.model.gaming.ChallengeFulfillment
import com.seltezo.esrandroid.model.gaming.GameV2
import com.seltezo.esrandroid.model.gaming.RewardDefinitionV2
import app.context.AppRegistry
import app.databinding.ChallengesHistoryBinding as ChallengeHistoryBinding
import app.gaming.GamingService
import java.text.SimpleDateFormat
import java.util.Locale
import javax.inject.Inject
import app.util.loadImage
import app.gaming.viewholder.ChallengeViewHolder

class ChallengeHistoryActivity : Hilt_ChallengeHistoryActivity() {

    @Inject
    lateinit var gamingService: GamingService

    private lateinit var binding: ChallengeHistoryBinding
    /**
     * loadFulfillments replaces this list outright rather than changing it in place.
     */
    private var fulfillments: MutableList<ChallengeFulfillment> = mutableListOf()
    private lateinit var games: List<GameV2>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ChallengeHistoryBinding.inflate(layoutInflater)
        setContentView(binding.root)

        games = gamingService.games
        loadFulfillments()

        binding.challengesList.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        binding.challengesList.adapter = AdapterBuilder().apply {
            setup()
            // toList copies the list, so later changes to fulfillments do not reach the adapter.
            add(FulfillmentAdapter(fulfillments.toList()))
        }
        binding.challengesList.adapter?.notifyDataSetChanged()

        binding.toolbar.navigationIcon = AppRegistry.instance.fontManager.createIconDrawable(
            R.string.ic_chevron_left,
            R.color.black,
            0
        )
        binding.toolbar.setNavigationOnClickListener { navigateBack() }
    }

    private fun loadFulfillments() {
        fulfillments = gamingService.getFulfillmentList().toMutableList()

        // With zero or one entries there is nothing to order, so the sort is skipped.
        if (fulfillments.size > 1) {
            fulfillments.sortWith(DateDescendingComparator())
        }
    }

    private fun navigateBack() {
        onBackPressed()
    }

    /**
     * Binds a fixed list of fulfillments to rows of item_gaming_history_row, one row per entry.
     */
    private inner class FulfillmentAdapter(private val list: List<ChallengeFulfillment>) : BaseRecyclerAdapter(
        AdapterConfig.builder().layout(R.layout.item_gaming_history_row).build()
    ) {
        override fun getItemCount() = list.size
        override fun onCreateViewHolder(view: View): RecyclerView.ViewHolder = ChallengeViewHolder(view)

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // The cast works because onCreateViewHolder returns only ChallengeViewHolder.
            val vh = holder as ChallengeViewHolder
            val data = list[position]
            vh.title.text = data.challengeName

            val reward = data.reward
            // NONE gives a fixed phrase. POINTS puts the amount in place of the {$POINTS_AMOUNT}
            // token, so an amount of 50 turns the token into "50".
            val rewardText = when (reward) {
                is RewardDefinitionV2.Reward2.NONE -> "You progressed towards"
                is RewardDefinitionV2.Reward2.POINTS -> resources.getString(R.string.challenges_history_reward_text).replace(
                    "{\$POINTS_AMOUNT}", reward.amount.toString()
                )
            }

            vh.icon.loadImage(data.gameIconLarge)

            // The pattern gives the full month name, a two-digit day, the year, and a 12-hour time
            // with an AM/PM marker, in the device locale.
            val fulfilledOnString = SimpleDateFormat("MMMM dd, yyyy 'at' hh:mm a", Locale.getDefault())
                .format(data.fulfilledOn)

            // The three tokens are replaced one after another in the resource text. The !! throws
            // if challengeName is null, even though the title line above accepts null.
            vh.detail.text = resources.getString(R.string.challenges_reward_popup_detail_text)
                .replace("{\$DESCRIPTION_TEXT}", rewardText)
                .replace("{\$CHALLENGE_NAME}", data.challengeName!!)
                .replace("{\$LOCAL_DATE}", fulfilledOnString)
        }
    }

    /**
     * Swapping the arguments to compareValues reverses natural order, so a later fulfilledOn sorts
     * ahead of an earlier one.
     */
    private class DateDescendingComparator : Comparator<ChallengeFulfillment> {
        override fun compare(a: ChallengeFulfillment, b: ChallengeFulfillment): Int =
            compareValues(b.fulfilledOn, a.fulfilledOn)
    }
}
