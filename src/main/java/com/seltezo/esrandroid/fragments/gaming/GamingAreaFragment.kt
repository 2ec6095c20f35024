/*
 * Runs the gaming landing screen: a header, an ordered list of games and the newest challenge
 * fulfillments, shown as stacked sections of one RecyclerView. Data comes from GamingService.
 * onResume registers this fragment as an observer and passes the service's current games through
 * sortAndSubmitGames, which orders them and hands them to gamesChanged. Later service updates call
 * gamesChanged directly, and each call rebuilds the history and a fresh sectioned adapter. The
 * awaitingGames flag defers the header binding and screen-view log until the first non-empty
 * update, and onPause unregisters the observer and clears that flag.
 */
package com.seltezo.esrandroid.fragments.gaming

import adapter.AdapterBuilder
import adapter.AdapterConfig
import adapter.BaseRecyclerAdapter
import app.analytics.AnalyticsEventName
import app.analytics.AnalyticsLog
import app.analytics.GamingAnalyticsEvent
import app.analytics.ScreenTracker
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.seltezo.esrandroid.R
import com.seltezo.esrandroid.activities.gaming.ChallengeHistoryActivity
import com.seltezo.esrandroid.activities.gaming.GameActivity
import com.seltezo.esrandroid.data.dto.ArchivedGameDTO
import com.seltezo.esrandroid.managers.managers.GameManager
import com.seltezo.esrandroid.model.gaming.ChallengeFulfillment
import com.seltezo.esrandroid.model.gaming.GameV2
import com.seltezo.esrandroid.model.gaming.RewardDefinitionV2
import dagger.hilt.android.AndroidEntryPoint
import app.databinding.GamingAreaBinding
import app.api.dto.NamedEntity
import app.util.loadImage
import app.util.loadImageCached
import app.util.loadImageWithPlaceholder
import org.json.JSONObject
import app.gaming.GamingService
import com.google.android.gms.tasks.Task
import app.gaming.viewholder.ChallengeHistoryViewHolder as ChallengeHistoryHeaderViewHolder
import app.gaming.viewholder.ChallengeViewHolder
import app.gaming.viewholder.GameHeaderViewHolder as GameCardHeaderViewHolder
import app.gaming.viewholder.GameViewHolder
import java.text.SimpleDateFormat
import java.util.Locale
import javax.inject.Inject

/**
 * Serves as the terms dialog's callback target and as a GamingService observer, so both the dialog
 * and the service can push changes back into the list.
 */
@AndroidEntryPoint
class GamingAreaFragment : Hilt_GamingAreaFragment(), GameTermsFragment.GameTermsDelegate,
    GamingService.GamingServiceObserver {
    @Inject
    lateinit var gamingService: GamingService

    private lateinit var binding: GamingAreaBinding

    /**
     * Holds the list last handed to sortAndSubmitGames or gamesChanged; onResume reads it only
     * after sortAndSubmitGames has set it, and openGame indexes it by adapter position.
     */
    private lateinit var games: List<NamedEntity>

    /**
     * Holds at most three fulfillments, newest first, rebuilt by updateHistory on every
     * gamesChanged call.
     */
    private var history: MutableList<ChallengeFulfillment> = mutableListOf()
    /**
     * Read by the history header to decide whether the "see all" label is made visible.
     */
    private var hasMoreHistory = false
    /**
     * Set in onResume only when no games were available yet; the first later gamesChanged with
     * games clears it and binds the header exactly once.
     */
    private var awaitingGames = false

    /**
     * Game manager updates are ignored here, because this screen only reacts to the games list.
     */
    override fun gameManagersChanged(gameManagers: Map<String, GameManager>) {}

    /**
     * Rebinding every row after the terms dialog reports acceptance lets the join and leave
     * buttons reflect the game's new state.
     */
    override fun gameTermsAccepted() {
        binding.gamesList.adapter?.notifyDataSetChanged()
    }

    /**
     * Pulls the full fulfillment list from the service, orders it by fulfilledOn descending, and
     * keeps the first three entries for the history section.
     */
    private fun updateHistory() {
        history.clear()
        history = gamingService.getFulfillmentList().toMutableList()

        if (history.size > 1) {
            history.sortWith(Comparator { d1, d2 ->
                compareValues(d2.fulfilledOn, d1.fulfilledOn)
            })
        }

        // With 5 fulfillments the flag is true and 3 rows remain; with exactly 3 the flag is also
        // true; with 2 it is false and both rows remain.
        hasMoreHistory = history.size >= 3
        history = history.take(3).toMutableList()
    }

    /**
     * Falls back to the bundled headline and description strings whenever the settings, their
     * header or the individual field is null.
     */
    private fun bindHeader() {
        val headerSettings = gamingService.getSettings()

        val headline = headerSettings?.header?.title
            ?: resources.getString(R.string.challenges_landing_headline)
        binding.gamingTitle.text = headline

        val tagline = headerSettings?.header?.tagline
            ?: resources.getString(R.string.challenges_landing_description)
        binding.gamingDescription.text = tagline

        // A banner is requested only when the header supplies one; otherwise the image view keeps
        // whatever it already shows.
        headerSettings?.header?.banner?.let { bannerURL ->
            binding.bannerImage.loadImageWithPlaceholder(
                bannerURL, R.drawable.chang_hsien_283484_unsplash
            )
        }
    }

    /**
     * Section adapter for the games: a header row with the section title, then one row per game,
     * built from the item and header layouts passed to BaseRecyclerAdapter.
     */
    private inner class GameListAdapter(private val title: String,
                                        private val games: List<NamedEntity>) :
        BaseRecyclerAdapter(
            AdapterConfig.builder().itemLayout(R.layout.item_recycler_game).headerLayout(R.layout.item_gaming_header)
                .build()
        ) {
        override fun getItemCount(): Int {
            return games.size
        }

        override fun onCreateHeaderViewHolder(view: View): RecyclerView.ViewHolder {
            return GameCardHeaderViewHolder(view)
        }

        override fun onBindHeader(holder: RecyclerView.ViewHolder) {
            val vh = holder as GameCardHeaderViewHolder
            vh.header.text = title
        }

        override fun onCreateItemViewHolder(view: View): RecyclerView.ViewHolder {
            return GameViewHolder(view)
        }

        override fun onBindItem(holder: RecyclerView.ViewHolder, position: Int) {
            val vh = holder as GameViewHolder

            val game = games[position]
            vh.title.text = game.name
            vh.description.text = game.location

            // A game not owned and not followed offers join; INVISIBLE rather than GONE keeps each
            // button's space in the row layout.
            vh.joinButton.visibility = if (!game.isOwner && !game.isFollowing) {
                View.VISIBLE
            } else {
                View.INVISIBLE
            }

            // An owned game that is not followed offers leave; a game that is both owned and
            // followed shows neither button.
            vh.leaveButton.visibility = if (game.isOwner && !game.isFollowing) {
                View.VISIBLE
            } else {
                View.INVISIBLE
            }

            vh.archivedFlag.visibility = if (game.isFollowing) {
                View.VISIBLE
            } else {
                View.INVISIBLE
            }

            vh.gameImage.loadImageCached(game.avatarUrl)
            vh.logoImage.loadImage(game.nickname)

            // Followed games are drawn at 0.6 alpha across image, logo and title, alongside the
            // archived flag.
            val visibility = if (game.isFollowing) {
                0.6f
            } else {
                1f
            }

            vh.gameImage.alpha = visibility
            vh.logoImage.alpha = visibility
            vh.title.alpha = visibility

            // Each listener captures this row's game and the position at bind time, which openGame
            // later uses to index the fragment's games list.
            vh.joinButton.setOnClickListener { view ->
                this@GamingAreaFragment.openGameTerms(game, this@GamingAreaFragment, view)
            }

            vh.leaveButton.setOnClickListener { view ->
                this@GamingAreaFragment.confirmLeaveGame(this@GamingAreaFragment, vh, game, view)
            }

            vh.itemView.setOnClickListener { view ->
                this@GamingAreaFragment.openGame(game, this@GamingAreaFragment, position, view)
            }
        }
    }

    /**
     * Section adapter for the fulfillment history: a titled header with an optional "see all"
     * link, then one row per fulfillment.
     */
    private inner class ChallengeHistoryAdapter(private val title: String,
                                                private val fulfillments: List<ChallengeFulfillment>) :
        BaseRecyclerAdapter(
            AdapterConfig.builder().itemLayout(R.layout.item_gaming_history_row)
                .headerLayout(R.layout.item_gaming_history_header).build()
        ) {
        override fun getItemCount(): Int {
            return fulfillments.size
        }

        override fun onCreateHeaderViewHolder(view: View): RecyclerView.ViewHolder {
            return ChallengeHistoryHeaderViewHolder(view)
        }

        override fun onCreateItemViewHolder(view: View): RecyclerView.ViewHolder {
            return ChallengeViewHolder(view)
        }

        override fun onBindHeader(holder: RecyclerView.ViewHolder) {
            val vh = holder as ChallengeHistoryHeaderViewHolder
            vh.header.text = title

            // The label is only ever made visible here, never hidden, so when there is no more
            // history it keeps the visibility its layout gives it.
            if (hasMoreHistory) {
                vh.seeAllLabel.visibility = View.VISIBLE
            }

            // Tapping "see all" logs an analytics event and then opens the full history screen.
            vh.seeAllLabel.setOnClickListener { view ->
                GamingAnalyticsEvent().logEvent(AnalyticsEventName.GAMING_HISTORY_SEE_ALL)
                startActivity(Intent(context, ChallengeHistoryActivity::class.java))
            }
        }

        override fun onBindItem(holder: RecyclerView.ViewHolder, position: Int) {
            val vh = holder as ChallengeViewHolder
            val item = fulfillments[position]

            vh.title.text = item.challengeName

            // A fulfillment with no reward shows the progress text; a points reward fills the
            // amount into the {$POINTS_AMOUNT} placeholder of the reward text.
            val descriptor = when (item.reward) {
                is RewardDefinitionV2.Reward2.NONE -> resources.getString(R.string.challenges_history_progress_text)

                is RewardDefinitionV2.Reward2.POINTS -> resources.getString(R.string.challenges_history_reward_text)
                    .replace("{\$POINTS_AMOUNT}", item.reward.amount.toString())
            }

            vh.icon.loadImage(item.gameIconLarge)

            val dateFormat = SimpleDateFormat(
                "MMMM dd, yyyy 'at' hh:mm a",
                Locale.getDefault()
            ).format(item.fulfilledOn)

            // Fills three placeholders of the popup detail template in turn; a null challengeName
            // throws here through the non-null assertion.
            vh.detail.text = resources.getString(R.string.challenges_reward_popup_detail_text)
                .replace("{\$DESCRIPTION_TEXT}", descriptor)
                .replace("{\$CHALLENGE_NAME}", item.challengeName!!)
                .replace("{\$LOCAL_DATE}", dateFormat)
        }
    }

    /**
     * Called both from sortAndSubmitGames and directly by the service, so updates arriving from
     * the service are shown in the order the service delivers them, without the grouping applied
     * in sortAndSubmitGames.
     */
    override fun gamesChanged(games: List<GameV2>) {
        this.games = games

        // Any delivered list, even an empty one, hides the spinner; onResume shows it again when
        // the list is empty.
        binding.gameProgressLayout.visibility = View.GONE

        if (awaitingGames && games.isNotEmpty()) {
            awaitingGames = false
            ScreenTracker().logEvent(AnalyticsEventName.SCREEN_GAMING_HOME)
            bindHeader()
        }

        updateHistory()

        // Sections are added only when they have rows, so with no games and no history the list
        // shows no sections at all.
        val builder = AdapterBuilder()

        if (games.isNotEmpty()) {
            val featured = resources.getString(R.string.challenges_featured_games_text)
            builder.addSection(GameListAdapter(featured, games))
        }

        if (history.isNotEmpty()) {
            val title = resources.getString(R.string.challenges_history_header_text)
            builder.addSection(ChallengeHistoryAdapter(title, history))
        }

        // A new layout manager and adapter are attached on every update, replacing the previous
        // sections entirely.
        binding.gamesList.apply {
            layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
            adapter = builder
        }

        binding.gamesList.adapter?.notifyDataSetChanged()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = GamingAreaBinding.inflate(inflater, container, false)
        binding.gameProgressLayout.visibility = View.VISIBLE

        return binding.root
    }

    /**
     * Unregistering first stops service updates from reaching this fragment's views while it is
     * paused.
     */
    override fun onPause() {
        gamingService.removeObserver(this)
        awaitingGames = false

        /* Allow rotation again while away from this screen */
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR

        super.onPause()
    }

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onResume() {
        super.onResume()

        /* Lock to portrait while this screen is shown */
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        // Registering before the initial submit means updates that arrive after this point reach
        // gamesChanged as well.
        gamingService.addObserver(this)
        sortAndSubmitGames(gamingService.games)

        // gamesChanged has just hidden the progress layout; an empty list shows it again until an
        // observer update arrives. The header is bound here, or by gamesChanged once games arrive.
        if (games.isEmpty()) {
            binding.gameProgressLayout.visibility = View.VISIBLE
            awaitingGames = true
        } else {
            ScreenTracker().logEvent(AnalyticsEventName.SCREEN_GAMING_HOME)
            bindHeader()
        }
    }

    /**
     * Splits games into three groups, each ordered by descending visibility.sortKey, then appends
     * the service's archived games in the order the service returns them.
     */
    private fun sortAndSubmitGames(games: List<NamedEntity>) {
        this.games = games

        /* Add active first */
        val active = games.filter {
            // Owned and not followed counts as active; not owned and not followed counts as
            // inactive; any followed game counts as completed whatever its ownership, so every
            // game falls into exactly one group.
            it.isOwner && !it.isFollowing
        }.sortedWith { g1, g2 ->
            compareValues((g2 as GameV2).visibility.sortKey, (g1 as GameV2).visibility.sortKey)
        }

        /* Then take inactive next */
        val inactive = games.filter {
            !it.isOwner && !it.isFollowing
        }.sortedWith { g1, g2 ->
            compareValues((g2 as GameV2).visibility.sortKey, (g1 as GameV2).visibility.sortKey)
        }

        /* Then take completed */
        val completed = games.filter {
            it.isFollowing
        }.sortedWith { g1, g2 ->
            compareValues((g2 as GameV2).visibility.sortKey, (g1 as GameV2).visibility.sortKey)
        }

        /* Order: Active -> Inactive -> Completed -> Archived */
        val games = listOf(active, inactive, completed, gamingService.getArchivedGames()).flatten()
        // The local list shadows the parameter; this ordered list, not the unsorted input, ends up
        // in the games field through gamesChanged.
        gamesChanged(games as List<GameV2>)
    }

    /**
     * Logs the tapped game's id, then opens GameActivity through the overload matching the entry's
     * type: an ArchivedGameDTO for entries that are not GameV2, a GameV2 otherwise.
     */
    private fun openGame(game: NamedEntity, fragment: GamingAreaFragment, position: Int, v: View) {
        val eventMetadata = JSONObject()
        eventMetadata.put("game_id", games[position].id)
        GamingAnalyticsEvent().logEvent(AnalyticsEventName.GAME_TAP, eventMetadata)

        if (game !is GameV2) {
            GameActivity.start(requireContext(), games[position] as ArchivedGameDTO)
        } else {
            GameActivity.start(requireContext(), games[position] as GameV2)
        }
    }

    /**
     * Logs the game landing screen, shows the terms dialog, then configures it with this fragment,
     * which implements GameTermsDelegate, so acceptance comes back through gameTermsAccepted.
     */
    private fun openGameTerms(game: NamedEntity, fragment: GamingAreaFragment, v: View) {
        AnalyticsLog(game.id).logScreen(AnalyticsLog.GameScreen.GameLandingPage)

        val dialog = GameTermsFragment()
        dialog.apply {
            show(fragment.childFragmentManager, "dialog")
            configure(fragment, game as GameV2)
        }
    }

    /**
     * The positive button keeps the player in the game and does nothing; only the negative button
     * starts leaving, with the row's holder passed along so its button state can be changed.
     */
    private fun confirmLeaveGame(fragment: GamingAreaFragment, holder: GameViewHolder,
                                 game: NamedEntity, v: View) {
        AlertDialog.Builder(fragment.requireContext()).apply {
            setTitle(fragment.requireContext().getString(R.string.game_leave_confirm_title))

            setMessage(fragment.requireContext().getString(R.string.game_leave_confirm_body))
                .setPositiveButton(
                    fragment.requireContext().getString(
                        R.string.game_leave_confirm_remain
                    ), ::onKeepPlaying
                )
                .setNegativeButton(
                    fragment.requireContext().getString(
                        R.string.game_leave_confirm_leave
                    ), { di, i ->
                        leaveGame(holder, fragment, game, di, i)
                    }
                )

            create().show()
        }
    }

    /**
     * Dismissal is handled by the dialog itself, so keeping the game needs no extra work.
     */
    private fun onKeepPlaying(dialog: DialogInterface, which: Int) {}

    /**
     * Disabling the leave button while the removal task runs blocks repeated taps from starting
     * more removals.
     */
    private fun leaveGame(holder: GameViewHolder, fragment: GamingAreaFragment,
                          game: NamedEntity, dialog: DialogInterface, which: Int) {
        holder.leaveButton.isEnabled = false
        fragment.gamingService.removeGame(game as GameV2).addOnCompleteListener { task -> onLeaveResult(holder, task) }
    }

    /**
     * On success the button stays disabled; onBindItem never resets isEnabled, so only a failed
     * removal turns it back on.
     */
    private fun onLeaveResult(holder: GameViewHolder, task: Task<*>) {
        /* Re-enable the leave button if leaving failed */
        if (task.exception != null) {
            holder.leaveButton.isEnabled = true
        }
    }
}
