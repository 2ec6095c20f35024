/*
 * Binds a game header row in a RecyclerView from a HeaderItemData snapshot. Assigning data stores
 * it and rebinds every view at once, so the holder keeps no other state. The isRootLevel flag
 * picks the layout: a root row shows the name, buttons and game elements container, while a nested
 * row shows the eligibility container with a group heading. The progress view is shown only to the
 * owner of a game that has tiers.
 */
package app.gaming.viewholder

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.challenge.Challenge
import app.util.formatMonthDay
import app.util.loadImage
import com.seltezo.esrandroid.R
import com.seltezo.esrandroid.model.gaming.ChallengeGroup
import com.seltezo.esrandroid.model.gaming.GameV2
import com.seltezo.esrandroid.views.GameProgressView

class GameViewHolder2(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * Everything one bind needs; challengeOrGroup supplies a heading only when it is a
     * ChallengeGroup.
     */
    data class HeaderItemData(
        val game: GameV2,
        val isRootLevel : Boolean,
        val challengeOrGroup: Challenge?,
        val bannerImage: String?,
        val logoImage: String?,
        val isGameOver: Boolean
    )

    private val gameTypeLabel: TextView = itemView.findViewById(R.id.gameTypeLabel)
    private val nameLabel: TextView = itemView.findViewById(R.id.nameLabel)
    private val gameElementsContainer: View = itemView.findViewById(R.id.gameElementsContainer)
    private val gameProgressView: GameProgressView = itemView.findViewById(R.id.gameProgressView)
    private val joinButton: Button = itemView.findViewById(R.id.joinButton)
    private val leaveButton: TextView = itemView.findViewById(R.id.leaveButton)
    private val gameOverButton: TextView = itemView.findViewById(R.id.gameOverButton)
    private val headingLabel: TextView = itemView.findViewById(R.id.headingLabel)
    private val gameEligibilityContainer: View = itemView.findViewById(R.id.gameEligibilityContainer)
    private val gameElementBannerImage: ImageView =
        itemView.findViewById(R.id.gameElementBannerImage)
    private val countryLabel: TextView = itemView.findViewById(R.id.countryLabel)
    private val startDateLabel: TextView = itemView.findViewById(R.id.startDateLabel)
    private val endDateLabel: TextView = itemView.findViewById(R.id.endDateLabel)
    private val logoImage: ImageView = itemView.findViewById(R.id.logoImage)

    /**
     * Backing store for data; it stays null until the first assignment, and bindViews does nothing
     * while it is null.
     */
    private var headerData: HeaderItemData? = null

    var data: HeaderItemData?
        set(value) {
            headerData = value
            bindViews()
        }
        get() = headerData

    private fun bindViews() {
        val data = headerData ?: return

        gameTypeLabel.text = data.game.typeLabel
        countryLabel.text = data.game.regionLabel
        // Both dates come from the game's visibility window and are shown as month and day only.
        startDateLabel.text = data.game.visibility.getActiveStart().formatMonthDay()
        endDateLabel.text = data.game.visibility.getActiveEnd().formatMonthDay()
        gameElementBannerImage.loadImage(data.bannerImage)
        logoImage.loadImage(data.logoImage)
        // A root row always hides the eligibility container; for a nested row the check below
        // overrides this.
        gameEligibilityContainer.visibility = when(data.isRootLevel) {
            true -> View.GONE
            else -> View.VISIBLE
        }
        if (!data.isRootLevel) {
            // A safe cast, so a null value or a challenge that is not a ChallengeGroup gives null
            // and hides the container; a named ChallengeGroup shows it with that name as the
            // heading.
            val headingLabelText = (data.challengeOrGroup as? ChallengeGroup)?.name
            gameEligibilityContainer.visibility = when(headingLabelText == null) {
                true -> View.GONE
                else -> View.VISIBLE
            }
            headingLabelText?.let { headingLabel.text = it }
        }


        gameElementsContainer.visibility = when(data.isRootLevel) {
            true -> View.VISIBLE
            else -> View.GONE
        }
        if (data.isRootLevel) {
            nameLabel.text = data.game.name
            // The join button appears only for a non-owner while the game is not over.
            joinButton.visibility = when(!data.game.isOwner && !data.isGameOver ) {
                true -> View.VISIBLE
                else -> View.GONE
            }
            gameOverButton.visibility = when(data.isGameOver) {
                true -> View.VISIBLE
                else -> View.GONE
            }
        }

        // The same condition guards the assignment below, so the progress view gets data only
        // while it is visible.
        gameProgressView.visibility = when(data.game.isOwner && data.game.tiers.isNotEmpty()) {
            true -> View.VISIBLE
            else -> View.GONE
        }
        if (data.game.isOwner && data.game.tiers.isNotEmpty()) {
            gameProgressView.data = data.game
        }
    }
}
