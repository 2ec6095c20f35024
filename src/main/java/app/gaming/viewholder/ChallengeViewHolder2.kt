/*
 * Binds one challenge card in a RecyclerView list. bind stores the title and the optional texts,
 * then bindViews pushes them into the views. Each optional label is hidden when its text is null,
 * and the see-all button is hidden unless requested. The isBig and seeAllClickListener delegates
 * change their views as soon as they are assigned, so the listener can be attached separately from
 * bind.
 */
package app.gaming.viewholder

import android.util.TypedValue
import android.view.View
import android.view.View.OnClickListener
import android.widget.Button
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.util.renderMarkdown

import com.seltezo.esrandroid.R

import kotlin.properties.Delegates

class ChallengeViewHolder2(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val titleLabel: TextView = itemView.findViewById(R.id.titleLabel)
    private val detailLabel: TextView = itemView.findViewById(R.id.detailLabel)
    private val rewardLabel: TextView = itemView.findViewById(R.id.rewardLabel)
    private val seeAllButton: Button = itemView.findViewById(R.id.seeAllButton)
    private var descriptionLabel: TextView = itemView.findViewById(R.id.descriptionLabel)
    lateinit var titleText: String
    private var detailText: String? = null
    private var rewardText: String? = null
    private var hasSeeAll: Boolean = false
    private var descriptionText: String? = null

    /**
     * Captured once from the inflated layout, before isBig can resize the title, so it always
     * holds the layout's own size in pixels.
     */
    private val defaultTitleSize: Float = titleLabel.textSize

    // A big card enlarges its title
    var isBig: Boolean by Delegates.observable(false) { _, _, _ ->
        if (isBig) {
            titleLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22f)
        } else {
            // textSize reports pixels, so restoring with COMPLEX_UNIT_PX gives back the exact
            // layout size; using DIP here would scale the saved value by density a second time.
            titleLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTitleSize)
        }
    }
    /**
     * The wrapper always reports seeAllButton as the clicked view; assigning null installs a
     * handler that does nothing rather than removing click handling.
     */
    var seeAllClickListener: OnClickListener? by Delegates.observable<OnClickListener?>(null) { _, _, listener ->
        seeAllButton.setOnClickListener { listener?.onClick(seeAllButton) }
    }

    fun bind(
        title: String,
        description: String? = null,
        detail: String? = null,
        reward: String? = null,
        isBig: Boolean = false,
        hasSeeAll: Boolean = false
    ) {
        // Recycled holders keep the previous card's state, so every bind resets each field, and a
        // reused big card shrinks back when isBig defaults to false.
        this.isBig = isBig
        titleText = title
        detailText = detail
        rewardText = reward
        this.hasSeeAll = hasSeeAll
        this.descriptionText = description
        bindViews()
    }

    private fun bindViews() {
        titleLabel.text = titleText
        detailText.let {
            detailLabel.visibility = if (it != null) View.VISIBLE else View.GONE
            if (it != null) detailLabel.text = it
        }
        rewardText.let {
            rewardLabel.visibility = if (it != null) View.VISIBLE else View.GONE
            if (it != null) rewardLabel.text = it
        }
        seeAllButton.visibility = if (hasSeeAll) View.VISIBLE else View.GONE
        if (hasSeeAll) seeAllButton.text = itemView.context.resources.getString(R.string.game_challenges_see_all)
        // Only null hides the description; an empty string still shows the label and is passed to
        // renderMarkdown.
        descriptionLabel.visibility = if (descriptionText == null) View.GONE else View.VISIBLE
        descriptionText?.let {
            descriptionLabel.renderMarkdown(it)
        }
    }
}
