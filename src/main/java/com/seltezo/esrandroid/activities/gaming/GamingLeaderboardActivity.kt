/*
 * Shows a game's leaderboard. start stores the game in the companion, and onCreate reads it back
 * and asks GamingService for that game's stats. The success callback turns the returned entries
 * into a vertical list. The inner adapter hides rows whose duration is zero and opens a profile
 * screen when a shown row is tapped. onCreate, onResume and the row click logging all read the
 * companion game, so start must run before the activity is created; without it the activity
 * finishes.
 */
package com.seltezo.esrandroid.activities.gaming

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.analytics.AnalyticsEventName
import app.analytics.AnalyticsLog
import app.analytics.ScreenTracker
import app.data.model.LeaderEntry
import app.data.model.Leaderboard
import app.databinding.GamingLeaderboardBinding
import app.gaming.GamingService
import app.gaming.viewholder.LeaderBoardViewHolder
import com.google.android.gms.tasks.Task
import adapter.AdapterBuilder
import adapter.AdapterConfig
import adapter.BaseRecyclerAdapter
import com.seltezo.esrandroid.R
import com.seltezo.esrandroid.core.DisplayFragment
import com.seltezo.esrandroid.core.views.PortraitFullScreenActivity
import com.seltezo.esrandroid.model.gaming.GameV2
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class GamingLeaderboardActivity: Hilt_GamingLeaderboardActivity() {

    companion object {
        // Set before launching; read by the activity and its adapter. Null when the system
        // recreates the activity in a new process.
        private var game: GameV2? = null

        /**
         * Stores the game in the companion and launches the activity. An activity created without
         * it, as after the process was killed, closes at once.
         */
        fun start(context: Context, gameV2: GameV2) {
            game = gameV2
            context.startActivity(
                Intent(context, GamingLeaderboardActivity::class.java).addFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK
                )
            )
        }
    }

    @Inject
    lateinit var gamingService: GamingService

    /**
     * Holds the last loaded rows; empty until the stats call succeeds.
     */
    private var entries = listOf<LeaderEntry>()

    private lateinit var binding: GamingLeaderboardBinding

    private fun showEntries(success: Leaderboard) {
        // Each raw leaderboard entry is wrapped in a LeaderEntry, so the adapter only sees that
        // type.
        entries = success.entries.map { LeaderEntry(it) }
        AdapterBuilder().apply builder@{
            // The builder itself becomes the list's adapter; clearing it and adding one delegate
            // means it serves only the leaderboard rows.
            clear()
            addDelegate(LeaderboardAdapter(entries))
            val manager = LinearLayoutManager(this@GamingLeaderboardActivity, LinearLayoutManager.VERTICAL, false)

            binding.leaderboardList.apply {
                layoutManager = manager
                adapter = this@builder
            }
        }

        // The back button gets its listener only here, so it responds only after the stats have
        // loaded.
        binding.backButton.setOnClickListener(::onBackClicked)
    }

    private fun onBackClicked(view: View) {
        onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = GamingLeaderboardBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The binding is inflated first, so the layout is already set when a missing game finishes
        // the activity; finish returns Unit, which lets it serve as the return value.
        val game = Companion.game ?: return finish()
        // Only success is handled: on failure the list stays empty.
        gamingService.getGameStats(game, -1).addOnSuccessListener(::showEntries)
    }


    override fun onResume() {
        super.onResume()
        // Tracked on every resume, with a null id if the companion game is unset.
        ScreenTracker().trackScreen(AnalyticsEventName.SCREEN_GAMING_LEADERBOARD, game?.id)
    }

    private inner class LeaderboardAdapter(private val items:List<LeaderEntry>) : BaseRecyclerAdapter(AdapterConfig.builder()
        .layout(R.layout.item_gaming_leaderboard_row)
        .build()) {
        override fun onCreateViewHolder(view: View): RecyclerView.ViewHolder = LeaderBoardViewHolder(view)

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            holder as LeaderBoardViewHolder
            // A zero-duration row keeps its position but is collapsed with GONE, and no data or
            // listener is assigned to it.
            val visible =  items[position].duration != 0

            holder.itemView.visibility = if(visible) View.VISIBLE else View.GONE
            if(visible) {
                holder.data = items[position]
                // The tap is logged under the companion game's id before the profile for the row's
                // rank opens.
                holder.itemView.setOnClickListener {
                    AnalyticsLog(game?.id).logEvent(AnalyticsEventName.TAP_GAME_LEADERBOARD_USER)
                    PortraitFullScreenActivity.start(
                        this@GamingLeaderboardActivity,
                        DisplayFragment.Profile(items[position].rank)
                    )
                }
            }
        }

        override fun getItemCount(): Int = items.size
    }

}
