/*
 * Binds a game header row: assigning data stores it in an observable field that immediately calls
 * hydrate, which writes text, dates, images and visibilities into views looked up once at
 * construction. isRootLevel picks the mode: the root shows the game name and the join or game-over
 * buttons, a nested item shows only an optional group heading, and progress can show in either
 * mode.
 */
package com.seltezo.esrandroid.views.viewholders

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.seltezo.esrandroid.R
import com.seltezo.esrandroid.utils.DateFormatter
import com.seltezo.esrandroid.model.gaming.ChallengeGroup
import com.seltezo.esrandroid.model.gaming.ChallengeOrChallengeGroup
import com.seltezo.esrandroid.model.gaming.GameV2
import com.seltezo.esrandroid.model.gaming.ThumborImageClient
import com.seltezo.esrandroid.views.GameProgressView
import com.squareup.picasso.Picasso
import kotlin.properties.Delegates

class GameHeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    data class HeaderItemData(
        val game: GameV2,
        val isRootLevel: Boolean,
        val challengeOrGroup: ChallengeOrChallengeGroup?,
        val bannerImage: String?,
        val logoImage: String?,
        val isGameOver: Boolean
    )

    // Re-binds the views whenever new data is assigned
    private var _data: HeaderItemData? by Delegates.observable<HeaderItemData?>(null) {
        /**
         * Fires on every assignment, even of an equal value, but not for the initial null, so the
         * views stay unbound until data is first set.
         */
        _, _, _ -> this.hydrate()
    }

    /**
     * Reading before the first assignment throws from the !!; hydrate only runs after a set, so
     * its reads are non-null.
     */
    var data: HeaderItemData
        get() = _data!!
        set(value) {
            _data = value
        }


    private var gameTypeLabel: TextView = itemView.findViewById(R.id.gameTypeLabel)
    private var nameLabel: TextView = itemView.findViewById(R.id.nameLabel)
    private var gameElementContainer: View = itemView.findViewById(R.id.gameElementsContainer)
    private var gameProgressView: GameProgressView = itemView.findViewById(R.id.gameProgressView)
    private var joinButton: Button = itemView.findViewById(R.id.joinButton)
    private var gameOverButton: Button = itemView.findViewById(R.id.gameOverButton)
    private var headingLabel: TextView = itemView.findViewById(R.id.headingLabel)
    private var gameEligibilityContainer: View = itemView.findViewById(R.id.gameEligibilityContainer)
    private var bannerImageView: ImageView = itemView.findViewById(R.id.gameElementBannerImage)
    private var countryLabel: TextView = itemView.findViewById(R.id.countryLabel)
    private var dateLabelStart: TextView = itemView.findViewById(R.id.startDateLabel)
    private var dateLabelEnd: TextView = itemView.findViewById(R.id.endDateLabel)
    private var logoImage: ImageView = itemView.findViewById(R.id.logoImage)

    internal fun hydrate() {
        gameTypeLabel.text = data.game.gameType()
        countryLabel.text = data.game.country()
        dateLabelStart.text = DateFormatter.format(data.game.dates().startDate())
        dateLabelEnd.text = DateFormatter.format(data.game.dates().endDate())
        // Picasso loads asynchronously, so the images may appear after hydrate returns.
        Picasso.get().load(ThumborImageClient().imageUrl(data.bannerImage)).into(bannerImageView)
        Picasso.get().load(ThumborImageClient().imageUrl(data.logoImage)).into(logoImage)

        // Example: a nested item holding a plain challenge or null yields a null heading, so the
        // container shown here is hidden again; only a ChallengeGroup with a heading keeps it
        // visible.
        val isEligibilityRoot = !data.isRootLevel
        gameEligibilityContainer.visibility = if (isEligibilityRoot) View.VISIBLE else View.GONE
        if (isEligibilityRoot) {
            val heading = (data.challengeOrGroup as? ChallengeGroup)?.heading()
            gameEligibilityContainer.visibility = if (heading != null) View.VISIBLE else View.GONE
            heading?.let { headingLabel.text = it }
        }

        val isRootItemVisible = data.isRootLevel
        gameElementContainer.visibility = if (isRootItemVisible) View.VISIBLE else View.GONE
        if (isRootItemVisible) {
            nameLabel.text = data.game.name
            // A game that is neither started nor over shows only join; a finished game shows only
            // game over. Nested items leave both buttons as they were, inside the hidden
            // container.
            joinButton.visibility = if (data.game.isStarted() || data.isGameOver) View.GONE else View.VISIBLE
            gameOverButton.visibility = if (data.isGameOver) View.VISIBLE else View.GONE
        }

        // Data is assigned only when the view is shown, so a hidden progress view may still hold
        // an earlier game.
        val isProgressVisible = data.game.isStarted() && data.game.progressSteps().isNotEmpty()
        gameProgressView.visibility = if (isProgressVisible) View.VISIBLE else View.GONE
        if (isProgressVisible) {
            gameProgressView.data = data.game
        }
    }
}
