/*
 * Lists challenge winners. start puts the list in the companion and launches the activity, and
 * onCreate builds a vertical RecyclerView over that list. Each row opens a profile screen on tap.
 * Each row also has a follow control that toggles follow state through FollowRepository and
 * rebinds the row when the call succeeds. Because the list lives in the companion, start must be
 * called before the activity is created.
 */
package com.seltezo.esrandroid.activities.gaming

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.challenge.WinnerInfo
import app.databinding.ActivityGamingWinnersBinding
import follow.FollowRepository
import app.gaming.viewholder.WinnerViewHolder
import com.google.android.gms.tasks.Task
import adapter.AdapterBuilder
import adapter.AdapterConfig
import adapter.BaseRecyclerAdapter
import com.seltezo.esrandroid.R
import com.seltezo.esrandroid.activities.CommonActivity
import com.seltezo.esrandroid.core.DisplayFragment
import com.seltezo.esrandroid.core.views.PortraitFullScreenActivity

class GamingWinnersActivity: CommonActivity() {

    companion object {

        /**
         * Holds whatever the last start call stored; in a new process it is empty again, so the
         * screen shows no rows.
         */
        private var winners = listOf<WinnerInfo>()


        fun start(context: Context, winnersList: List<WinnerInfo>) {
            winners = winnersList
            context.startActivity(
                Intent(context, GamingWinnersActivity::class.java).addFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK
                )
            )
        }
    }

    private lateinit var binding: ActivityGamingWinnersBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityGamingWinnersBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The builder is itself the adapter; clearing it and adding one delegate leaves only the
        // winner rows.
        AdapterBuilder().apply builder@{
            clear()
            addDelegate(WinnersAdapter(winners))
            val manager = LinearLayoutManager(this@GamingWinnersActivity, LinearLayoutManager.VERTICAL, false)

            binding.winnersList.apply {
                layoutManager = manager
                this.adapter = this@builder
            }
        }

        binding.backButton.setOnClickListener(::onBackClicked)
    }

    private fun onBackClicked(view: View) {
        onBackPressed()
    }

    private inner class WinnersAdapter(private val items:List<WinnerInfo>) : BaseRecyclerAdapter(AdapterConfig.builder()
        .layout(R.layout.item_gaming_winners_row)
        .build()) {
        override fun onCreateViewHolder(view: View): RecyclerView.ViewHolder = WinnerViewHolder(view)

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            holder as WinnerViewHolder

            holder.setWinner(items[position])

            holder.itemView.setOnClickListener {
                // The profile is keyed by the item's score field, read at click time from the
                // captured position.
                PortraitFullScreenActivity.start(
                    this@GamingWinnersActivity,
                    DisplayFragment.Profile(items[position].score)
                )
            }
            // Reassigned on every bind, so a recycled holder never keeps the previous row's follow
            // action.
            holder.followClickListener = View.OnClickListener { onFollowClicked(holder) }
        }


        /**
         * Uses the holder's current data, not the items list, to choose between unfollow and
         * follow; the id passed is the data's score.
         */
        private fun onFollowClicked(winnersViewHolder: WinnerViewHolder) {
            if(FollowRepository.isFollowing(winnersViewHolder.data.score)) {
                FollowRepository.unfollow(winnersViewHolder.data.score).addOnCompleteListener { onUnfollowResult(winnersViewHolder, it) }
            } else {
                FollowRepository.follow(winnersViewHolder.data.score).addOnCompleteListener { onFollowResult(winnersViewHolder, it) }
            }
        }

        private fun onUnfollowResult(winnersViewHolder: WinnerViewHolder, task: Task<Boolean>) {
            // A failed task leaves the row untouched; on success the holder's bind is called.
            if(task.exception == null) {
                winnersViewHolder.bind()
            }
        }

        private fun onFollowResult(winnersViewHolder: WinnerViewHolder, task: Task<Boolean>) {
            // Same rule as the unfollow result: the row is rebound only when the task has no
            // exception.
            if(task.exception == null) {
                winnersViewHolder.bind()
            }
        }

        override fun getItemCount(): Int = items.size
    }

}
