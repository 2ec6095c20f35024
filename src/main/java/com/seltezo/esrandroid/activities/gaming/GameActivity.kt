/*
 * Builds the game screen as a vertical list whose adapter bind() rebuilds from scratch whenever
 * the game's data changes. onCreate either takes the game manager that the gaming service already
 * holds or fetches the game and makes its own manager. showGame then stores the game and manager,
 * opens a linked challenge, and starts the meta and leaderboard requests, whose completion
 * triggers another rebuild. Each section is a small adapter added to an AdapterBuilder in a fixed
 * order, and its row binders read the activity's current fields. Observers on the service and the
 * manager are added in onResume and removed in onPause, so their callbacks, which rebuild or
 * rebind the rows, only run while the screen is resumed.
 */
package com.seltezo.esrandroid.activities.gaming

import adapter.AdapterBuilder
import adapter.AdapterConfig
import adapter.BaseRecyclerAdapter
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.analytics.AnalyticsEventName
import app.analytics.ScreenTracker
import app.api2.GamingRepository
import app.challenge.Challenge
import app.challenge.WinnerInfo
import app.challenge.ui.ChallengeSummaryData
import app.challenge.ui.isActiveChallenge
import app.challenge.ui.isCurrentChallenge
import app.context.AppRegistry
import app.data.model.LeaderEntry
import app.data.model.Leaderboard
import app.gaming.GamingService
import app.gaming.viewholder.ChallengeHistoryViewHolder
import app.gaming.viewholder.ChallengeSummaryViewHolder
import app.gaming.viewholder.ChallengeSummaryViewHolder2
import app.gaming.viewholder.ChallengeViewHolder
import app.gaming.viewholder.ChallengeViewHolder2
import app.gaming.viewholder.GameViewHolder2
import app.gaming.viewholder.LabelViewHolder
import app.gaming.viewholder.LeaderBoardViewHolder
import app.gaming.viewholder.MapDetailViewHolder
import app.gaming.viewholder.OfficialRulesViewHolder
import app.gaming.viewholder.ProgressBarViewHolder
import app.gaming.viewholder.SectionItemsViewHolder
import app.gaming.viewholder.StandByWinnersViewHolder
import app.gaming.viewholder.WinnerViewHolder
import app.listeners.ChallengeListener
import app.util.loadImage
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.tasks.Tasks
import com.seltezo.esrandroid.R
import com.seltezo.esrandroid.data.dto.ArchivedGameDTO
import com.seltezo.esrandroid.data.dto.GameMetaDTO
import com.seltezo.esrandroid.fragments.gaming.GameTermsFragment
import com.seltezo.esrandroid.gaming.views.ChallengeDetailBottomSheetFragment
import com.seltezo.esrandroid.gaming.views.ChallengeProgressBottomSheet
import com.seltezo.esrandroid.managers.managers.GameManager
import com.seltezo.esrandroid.model.gaming.ChallengeFulfillment
import com.seltezo.esrandroid.model.gaming.ChallengeGroup
import com.seltezo.esrandroid.model.gaming.ChallengeV2
import com.seltezo.esrandroid.model.gaming.ChallengeV2Progress
import com.seltezo.esrandroid.model.gaming.GameV2
import com.seltezo.esrandroid.model.gaming.Locatable
import com.seltezo.esrandroid.model.gaming.RewardDefinitionV2
import com.seltezo.esrandroid.model.gaming.VisitTask
import com.seltezo.esrandroid.model.gaming.VisitTaskProgress
import dagger.hilt.android.AndroidEntryPoint
import java.text.SimpleDateFormat
import java.util.Locale
import javax.inject.Inject

/**
 * The screen of one game, opened from the challenges tab and from deep links: its header (join),
 * challenges, the rider's progress, the maps of its route challenges, the official rules, the
 * winners of an ended game, the leaderboard and the rider's fulfilled challenges. A challenge opens
 * its detail sheet, or the place screen for a visit to a place; a challenge link opens the
 * challenge's sheet over the game. A game the gaming service does not hold (an archived one) is
 * fetched from the server.
 */
@AndroidEntryPoint
class GameActivity : Hilt_GameActivity(), GameTermsFragment.GameTermsDelegate,
    GamingService.GamingServiceObserver, ChallengeListener {

    /**
     * These are the extras read by onCreate and openLinkedChallenge.
     */
    companion object {
        private const val GAME_ID_KEY = "game_id"
        private const val CHALLENGE_ID_KEY = "challenge_id"

        // Rows of the leaderboard shown on the game screen; the leaderboard screen shows all.
        private const val LEADERBOARD_ROWS = 3
        /**
         * The history section shows at most this many of the newest fulfilments, with a see-all
         * label only when there are more.
         */
        private const val HISTORY_ROWS = 3

        /**
         * The game id is the only extra the screen needs to find or fetch its game.
         */
        fun gameIntent(context: Context, gameId: String): Intent =
            Intent(context, GameActivity::class.java).putExtra(GAME_ID_KEY, gameId)

        /**
         * Adds the challenge id, so openLinkedChallenge opens that challenge once the game is
         * shown.
         */
        fun challengeIntent(context: Context, gameId: String, challengeId: String): Intent =
            gameIntent(context, gameId).putExtra(CHALLENGE_ID_KEY, challengeId)

        /**
         * Only the id is passed, so the screen always looks up the game itself through the service
         * or the server.
         */
        fun start(context: Context, game: GameV2) {
            context.startActivity(gameIntent(context, game.id))
        }

        /**
         * An archived game is opened by id as well. onCreate fetches it when the service holds no
         * manager for it.
         */
        fun start(context: Context, game: ArchivedGameDTO) {
            context.startActivity(gameIntent(context, game.id))
        }
    }

    /**
     * Supplies the game managers, fulfilments and leaderboard stats. This activity also observes
     * it while resumed.
     */
    @Inject
    lateinit var gamingService: GamingService

    private lateinit var gameId: String
    /**
     * Stays null until a manager is found or the fetch succeeds. Until then bind shows only the
     * loading row.
     */
    private var game: GameV2? = null
    /**
     * This is either the service's manager or one made here for a fetched game, and ownManager
     * tells which.
     */
    private var gameManager: GameManager? = null
    // A manager made here for a game the service does not hold; it stops tracking with the screen.
    private var ownManager = false
    /**
     * Holds the winners and leaderboard titles. It is null until getGameMeta succeeds and stays
     * null if that request fails.
     */
    private var meta: GameMetaDTO? = null
    /**
     * Filled by getGameStats, and left empty if that request fails.
     */
    private var leaders: List<LeaderEntry> = listOf()
    /**
     * Ensures the linked challenge opens at most once for this activity instance.
     */
    private var challengeShown = false
    /**
     * Each call to bind gives this list a new adapter.
     */
    private lateinit var list: RecyclerView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_game)

        gameId = intent.getStringExtra(GAME_ID_KEY) ?: ""
        // After recreation the linked challenge counts as already shown, so its sheet is not
        // opened a second time.
        challengeShown = savedInstanceState != null
        list = requireViewById(R.id.game_sections)
        list.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        requireViewById<View>(R.id.backButton).setOnClickListener { finish() }
        // The id serves as the title until showGame puts in the game's name.
        setGameName(gameId)

        // A game the service tracks is shown at once with the service's own manager.
        val manager = gamingService.findGameManager(gameId)
        if (manager != null) {
            showGame(manager.game, manager)
        } else {
            // Shows the loading row while the game is being fetched.
            bind()
            GamingRepository().getGame(gameId, false, true).addOnSuccessListener { fetched ->
                showGame(fetched, GameManager(fetched, false, gamingService.getFulfillmentList()))
                ownManager = true
                // onResume may already have run while gameManager was null, so the new manager is
                // observed here only if the screen is resumed. Otherwise the next onResume adds
                // it.
                if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) gameManager?.addObserver(this)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Tracks the screen, with the game id, every time it comes to the front.
        ScreenTracker().trackScreen(AnalyticsEventName.SCREEN_GAMING_GAME_DETAIL, gameId)
        gamingService.addObserver(this)
        // This is null while the game is still being fetched, and the fetch callback covers that
        // case.
        gameManager?.addObserver(this)
    }

    override fun onPause() {
        gamingService.removeObserver(this)
        // Mirrors onResume, so no change callbacks reach the screen while it is paused.
        gameManager?.removeObserver(this)
        super.onPause()
    }

    override fun onDestroy() {
        // Only a manager made by this screen is stopped. One held by the service keeps tracking.
        if (ownManager) gameManager?.stopTracking()
        super.onDestroy()
    }

    private fun setGameName(name: String) {
        // Sets both the activity title and the header text view.
        title = name
        requireViewById<TextView>(R.id.game_title).text = name
    }

    /** Shows the game, then adds its leaderboard and winners once the server answers. */
    private fun showGame(game: GameV2, manager: GameManager) {
        this.game = game
        gameManager = manager
        setGameName(game.name)
        bind()
        // This runs after gameManager is assigned, because openChallenge does nothing without a
        // manager.
        openLinkedChallenge()

        // Both requests run in parallel, and each success stores its result in a field.
        val metaTask = GamingRepository().getGameMeta(game.id).addOnSuccessListener { meta = it }
        val leadersTask = gamingService.getGameStats(game, LEADERBOARD_ROWS)
            .addOnSuccessListener { board: Leaderboard -> leaders = board.entries.map { LeaderEntry(it) } }
        // whenAllComplete finishes when both tasks are done, whether they succeeded or failed. So
        // bind runs once with whatever arrived, and a failed request leaves meta null or leaders
        // empty.
        Tasks.whenAllComplete(metaTask, leadersTask).addOnCompleteListener { bind() }
    }

    /** A challenge link opens the challenge's sheet over its game, once. */
    private fun openLinkedChallenge() {
        // Plain game links carry no challenge id and stop here.
        val challengeId = intent.getStringExtra(CHALLENGE_ID_KEY) ?: return
        if (challengeShown) return
        challengeShown = true
        // Only the root group's challenges are searched. An id with no match opens nothing but
        // still counts as shown.
        game?.rootGroup?.challenges?.firstOrNull { it.challengeId == challengeId }?.let { openChallenge(it) }
    }

    private fun openChallenge(challenge: ChallengeV2) {
        // Without a manager there is no progress to show, so nothing opens.
        val manager = gameManager ?: return
        val progress = manager.getProgress(challenge.challengeId)
        // This is null unless the challenge has exactly one task and that task is a VisitTask.
        val visit = challenge.tasks.singleOrNull() as? VisitTask
        // A single visit to a place opens the place screen with that task's progress instead of
        // the detail sheet.
        if (visit?.locatable is Locatable.PLACE) {
            startActivity(PlaceDetailActivity.createIntent(this, manager, progress, progress.findTaskProgress(visit.taskId) as VisitTaskProgress))
        } else {
            // The sheet gets the single task, or null when the challenge has no tasks or several.
            ChallengeDetailBottomSheetFragment.newInstance(manager, challenge, challenge.tasks.singleOrNull())
                .show(supportFragmentManager, "challenge")
        }
    }

    /** Builds the screen's sections again from what is known of the game. */
    private fun bind() {
        // The maps of the rows being replaced go with them.
        supportFragmentManager.fragments.filterIsInstance<SupportMapFragment>().let { maps ->
            if (maps.isNotEmpty()) {
                // commitNow removes the map fragments synchronously, so they are gone before the
                // new adapter below binds its rows.
                supportFragmentManager.beginTransaction().apply { maps.forEach { remove(it) } }.commitNow()
            }
        }
        val builder = AdapterBuilder()
        val game = game
        val manager = gameManager
        // Both the game and the manager must be known. Until then the list holds a single loading
        // row with nothing to bind.
        if (game == null || manager == null) {
            builder.add(Section(R.layout.item_game_loading, 1, ::ProgressBarViewHolder) { _, _ -> })
        } else {
            // The sections are added in this order. Each add method may add nothing when its data
            // is missing.
            addHeader(builder, game)
            addChallenges(builder, game, manager)
            addProgress(builder, game, manager)
            addMaps(builder, game, manager)
            addRules(builder, game)
            addWinners(builder, game)
            addLeaderboard(builder, game)
            addHistory(builder, manager)
        }
        // A fresh adapter replaces the old one, so every row is created and bound again.
        list.adapter = builder
    }

    private fun addHeader(builder: AdapterBuilder, game: GameV2) {
        builder.add(Section(R.layout.item_game_detail_header, 1, ::GameViewHolder2) { holder, _ ->
            holder.data = GameViewHolder2.HeaderItemData(game, true, null, game.bannerImage, game.iconLarge, game.isFollowing)
            holder.itemView.findViewById<Button>(R.id.joinButton).setOnClickListener {
                // Shows the terms dialog and passes this activity as its GameTermsDelegate, so
                // accepting comes back to gameTermsAccepted.
                GameTermsFragment().apply {
                    show(supportFragmentManager, "dialog")
                    configure(this@GameActivity, game)
                }
            }
        })
    }

    private fun addTitle(builder: AdapterBuilder, title: String, description: String? = null) {
        // Builds a one-row section. The description is null for the plain challenges title.
        builder.add(Section(R.layout.item_game_section_title, 1, ::ChallengeViewHolder2) { holder, _ ->
            holder.bind(title, description)
        })
    }

    private fun addLabel(builder: AdapterBuilder, text: String, onClick: (() -> Unit)? = null) {
        builder.add(Section(R.layout.item_game_label, 1, ::LabelViewHolder) { holder, _ ->
            holder.text = text
            // Only labels that are given an action get a click listener.
            onClick?.let { click -> holder.itemView.setOnClickListener { click() } }
        })
    }

    /** The game's challenges in their order; a group of challenges as a titled part of its own. */
    private fun addChallenges(builder: AdapterBuilder, game: GameV2, manager: GameManager) {
        addTitle(builder, getString(R.string.game_challenges_title))
        // This local function recurses: a group adds its title and then its items in order, nested
        // groups included, giving a depth-first walk of the group tree. For example, a root
        // holding challenge A and a group G with challenge B yields the challenges title, then A,
        // then G's title, then B.
        fun add(item: Challenge) {
            when (item) {
                is ChallengeGroup -> {
                    addTitle(builder, item.name, item.description)
                    item.items.forEach { add(it) }
                }
                is ChallengeV2 -> addChallenge(builder, game, manager, item)
            }
        }
        // The walk starts from the root group's items.
        game.rootGroup.items.forEach { add(it) }
    }

    // Without a task progress the row is titled with the challenge's name.
    private fun summaryData(game: GameV2, manager: GameManager, progress: ChallengeV2Progress): ChallengeSummaryData {
        return ChallengeSummaryData(
            progress,
            null,
            manager.isCurrentChallenge(progress),
            manager.isActiveChallenge(progress.challenge),
            game.iconLarge
        )
    }

    private fun addChallenge(builder: AdapterBuilder, game: GameV2, manager: GameManager, challenge: ChallengeV2) {
        // Progress is looked up when the sections are built, so each rebuild reads it again.
        val progress = manager.getProgress(challenge.challengeId)
        // Route challenges get their own layout and holder, and no location is passed to them.
        if (challenge.hasRoute()) {
            builder.add(Section(R.layout.item_game_route_challenge, 1, ::ChallengeSummaryViewHolder2) { holder, _ ->
                holder.data = summaryData(game, manager, progress)
                holder.itemView.setOnClickListener { openChallenge(challenge) }
            })
        } else {
            builder.add(Section(R.layout.item_game_challenge, 1, ::ChallengeSummaryViewHolder) { holder, _ ->
                val rides = AppRegistry.instance.getPrineVelService()
                // The location is passed only while a ride is being recorded. Otherwise it is
                // null.
                val location = if (rides.isRecording) rides.currentLatLng else null
                holder.data = ChallengeSummaryViewHolder.ChallengeItemData(
                    summaryData(game, manager, progress), false, true, location, manager
                )
                holder.itemView.setOnClickListener { openChallenge(challenge) }
            })
        }
    }

    /** The rider's points in a joined game; a tap opens the progress of the ride's challenges. */
    private fun addProgress(builder: AdapterBuilder, game: GameV2, manager: GameManager) {
        // The progress label is shown only when the game's isOwner is set.
        if (!game.isOwner) return
        // The manager's total points are filled into the label text. A tap opens the progress
        // sheet.
        addLabel(builder, getString(R.string.game_progress_text, manager.totalPoints)) {
            ChallengeProgressBottomSheet().show(supportFragmentManager, "progress")
        }
    }

    private fun addMaps(builder: AdapterBuilder, game: GameV2, manager: GameManager) {
        // Only root-group route challenges that have a mappable get a map row.
        val mapped = game.rootGroup.challenges.filter { it.hasRoute() && manager.getMappable(it.challengeId) != null }
        if (mapped.isEmpty()) return
        addTitle(builder, getString(R.string.game_map_title))
        // There is one row per mapped challenge, and the position indexes into mapped.
        builder.add(Section(R.layout.item_game_map_detail, mapped.size, ::MapDetailViewHolder) { holder, position ->
            val challenge = mapped[position]
            holder.bind(supportFragmentManager, challenge.description)
            // The mappable is looked up again at bind time rather than kept from the filter above.
            holder.bindMappable(manager.getMappable(challenge.challengeId))
            // One map per row: rebinding the row keeps the map it has.
            holder.setMapEnabled(false)
        })
    }

    private fun addRules(builder: AdapterBuilder, game: GameV2) {
        builder.add(Section(R.layout.item_game_rules, 1, ::OfficialRulesViewHolder) { holder, _ ->
            holder.setData(
                OfficialRulesViewHolder.OfficialRulesItemData(
                    game, true, getString(R.string.game_rules_button), getString(R.string.game_rules_title)
                )
            )
            holder.itemView.findViewById<Button>(R.id.button).setOnClickListener {
                // The game's description goes to the rules screen as the "RULES" extra.
                startActivity(Intent(this, GamingRulesActivity::class.java).putExtra("RULES", game.description))
            }
        })
    }

    /**
     * Flattens the users of every winner group in meta into one list, which is empty while meta is
     * null.
     */
    private fun winners(): List<WinnerInfo> =
        meta?.winners?.flatMap { it.users }?.map { WinnerInfo(it) } ?: listOf()

    /** An ended game's winners, or word that they are announced soon. */
    private fun addWinners(builder: AdapterBuilder, game: GameV2) {
        // The winners section needs isFollowing and a loaded meta, so it does not appear before
        // getGameMeta succeeds.
        if (!game.isFollowing || meta == null) return
        addLabel(builder, getString(R.string.game_winners_title))
        val winners = winners()
        // A loaded meta without any winner users shows a stand-by row instead.
        if (winners.isEmpty()) {
            builder.add(Section(R.layout.item_game_standby_winners, 1, ::StandByWinnersViewHolder) { _, _ -> })
            return
        }
        builder.add(Section(R.layout.item_gaming_winners_row, winners.size, ::WinnerViewHolder) { holder, position ->
            holder.setWinner(winners[position])
        })
    }

    private fun addLeaderboard(builder: AdapterBuilder, game: GameV2) {
        // The leaderboard section appears once either the meta or the stats have arrived.
        if (meta == null && leaders.isEmpty()) return
        // The label takes the title of the first leaderboard in meta, or the default string when
        // there is none.
        addLabel(builder, meta?.leaderboards?.firstOrNull()?.title ?: getString(R.string.game_leaderboard_title))
        // Entries with zero duration are hidden. For example, of three entries where one has
        // duration 0, two rows show. The buttons below still appear even when no rows remain.
        val shown = leaders.filter { it.duration != 0 }
        builder.add(Section(R.layout.item_gaming_leaderboard_row, shown.size, ::LeaderBoardViewHolder) { holder, position ->
            holder.data = shown[position]
        })
        builder.add(Section(R.layout.item_game_section_buttons, 1, ::SectionItemsViewHolder) { holder, _ ->
            holder.data = SectionItemsViewHolder.SectionItemData(
                getString(R.string.game_leaderboard_all), getString(R.string.game_winners_all)
            )
            // Opens the full leaderboard screen for this game.
            holder.setOverallClickListener { GamingLeaderboardActivity.start(this, game) }
            // winners() is read at click time, so the list reflects meta as loaded by then.
            holder.setFollowingClickListener { GamingWinnersActivity.start(this, winners()) }
        })
    }

    /** The rider's latest fulfilments in this game; the history screen has them all. */
    private fun addHistory(builder: AdapterBuilder, manager: GameManager) {
        // Sorted newest first by fulfilledOn.
        val fulfillments = manager.allFulfillments.sortedByDescending { it.fulfilledOn }
        if (fulfillments.isEmpty()) return
        // For example, five fulfilments give three rows and a visible see-all label, while exactly
        // three give three rows and hide it.
        val shown = fulfillments.take(HISTORY_ROWS)
        // A one-off adapter with a header row above the item rows.
        builder.add(object : BaseRecyclerAdapter(
            AdapterConfig.builder().itemLayout(R.layout.item_gaming_history_row)
                .headerLayout(R.layout.item_gaming_history_header).build()
        ) {
            override fun getItemCount() = shown.size
            override fun onCreateHeaderViewHolder(view: View): RecyclerView.ViewHolder = ChallengeHistoryViewHolder(view)
            override fun onBindHeader(holder: RecyclerView.ViewHolder) {
                holder as ChallengeHistoryViewHolder
                holder.header.text = getString(R.string.game_history_title)
                holder.seeAllLabel.visibility = if (fulfillments.size > shown.size) View.VISIBLE else View.GONE
                holder.seeAllLabel.setOnClickListener {
                    startActivity(Intent(this@GameActivity, ChallengeHistoryActivity::class.java))
                }
            }
            override fun onCreateItemViewHolder(view: View): RecyclerView.ViewHolder = ChallengeViewHolder(view)
            override fun onBindItem(holder: RecyclerView.ViewHolder, position: Int) {
                holder as ChallengeViewHolder
                val fulfillment = shown[position]
                holder.title.text = fulfillment.challengeName
                val reward = fulfillment.reward
                val rewardText = if (reward is RewardDefinitionV2.Reward2.POINTS) {
                    // The amount replaces the "{$POINTS_AMOUNT}" placeholder. The escaped dollar
                    // sign keeps Kotlin from reading it as a string template.
                    getString(R.string.challenges_history_reward_text).replace("{\$POINTS_AMOUNT}", reward.amount.toString())
                } else {
                    // Rewards other than points get a fixed progress text with no amount.
                    getString(R.string.challenges_history_progress_text)
                }
                holder.detail.text = "$rewardText · " +
                    SimpleDateFormat("MMMM dd, yyyy", Locale.getDefault()).format(fulfillment.fulfilledOn)
                holder.icon.loadImage(fulfillment.gameIconLarge)
            }
        })
    }

    /** One section of rows of one layout, each bound by [bindRow]. */
    private class Section<H : RecyclerView.ViewHolder>(
        layout: Int,
        private val count: Int,
        private val create: (View) -> H,
        private val bindRow: (H, Int) -> Unit,
    ) : BaseRecyclerAdapter(AdapterConfig.builder().itemLayout(layout).build()) {
        /**
         * The count is fixed when the section is built, so a change in row count needs a new bind.
         */
        override fun getItemCount(): Int = count
        override fun onCreateItemViewHolder(view: View): RecyclerView.ViewHolder = create(view)
        @Suppress("UNCHECKED_CAST")
        override fun onBindItem(holder: RecyclerView.ViewHolder, position: Int) = bindRow(holder as H, position)
    }

    // Joining from the header: the terms dialog tells when the game was joined.
    override fun gameTermsAccepted() {
        // Rebuilds the list once the terms are accepted.
        bind()
    }

    /**
     * Changes to the game list are ignored, since only this game's manager matters here.
     */
    override fun gamesChanged(games: List<GameV2>) {}

    // The service builds its managers again after a refresh, a join or a leave.
    override fun gameManagersChanged(gameManagers: Map<String, GameManager>) {
        // Ignores maps that lack this game, and repeats of the manager already in use.
        val manager = gameManagers[gameId] ?: return
        if (manager === gameManager) return
        gameManager?.removeObserver(this)
        // A manager this screen made is stopped once the service supplies its own, and from then
        // on the service's manager is used.
        if (ownManager) gameManager?.stopTracking()
        ownManager = false
        gameManager = manager
        game = manager.game
        // This callback only arrives while the screen is resumed, because the service observer is
        // removed in onPause. So observing the new manager here matches what onResume does.
        manager.addObserver(this)
        bind()
    }

    override fun progressesChanged(gameManager: GameManager, challengeProgress: List<ChallengeV2Progress>) {
        // Keeps the sections as built and only rebinds their rows, so row counts and map rows stay
        // as they are.
        list.adapter?.notifyDataSetChanged()
    }

    override fun eligibilitiesChanged(gameManager: GameManager, eligibleChallenges: List<ChallengeV2Progress>) {
        // Rebuilds every section so the rows reflect the new eligibilities.
        bind()
    }

    override fun challengeWasFulfilled(gameManager: GameManager, fulfillment: ChallengeFulfillment) {
        // A new fulfilment can change the points and the history rows, so the whole list is
        // rebuilt.
        bind()
    }
}
