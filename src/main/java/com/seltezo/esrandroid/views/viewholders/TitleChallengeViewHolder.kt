/*
 * Binds a challenge header row in a RecyclerView. initialize stores a title, optional description,
 * detail and reward texts and two flags, then hydrate copies them into the views. Each null text
 * hides its label with GONE, and the description is passed through TextFormatter.format. Taps on
 * the see-all button go to the most recently assigned listener.
 */
package com.seltezo.esrandroid.views.viewholders

import android.util.TypedValue
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.seltezo.esrandroid.R
import com.seltezo.esrandroid.utility.text.TextFormatter
import kotlin.properties.Delegates

class TitleChallengeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val titleLabel: TextView = itemView.findViewById<TextView>(R.id.titleLabel)
    /**
     * Read before any resize happens; textSize reports pixels, so the non-big branch restores it
     * with COMPLEX_UNIT_PX rather than SP.
     */
    private val defaultTitleTextSize: Float = titleLabel.textSize
    private val detailLabel: TextView = itemView.findViewById<TextView>(R.id.detailLabel)
    private val rewardLabel: TextView = itemView.findViewById<TextView>(R.id.rewardLabel)
    private val seeAllButton: Button = itemView.findViewById<Button>(R.id.seeAllButton)
    private var descriptionLabel: TextView = itemView.findViewById<TextView>(R.id.descriptionLabel)

    /**
     * The callback runs after the new value is stored, so isBig here equals newValue: true fixes
     * the title at 22sp, and false goes back to the layout's original size.
     */
    var isBig by Delegates.observable(false) { _, _, newValue ->
        if(isBig)
            titleLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22F)
        else
            titleLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTitleTextSize)
        }
    /**
     * Must be assigned before hydrate reads it; initialize sets it just ahead of the hydrate call.
     */
    lateinit var titleText: String
    var detailText: String? = null
    var rewardText: String? = null
    var description: String? = null
    var hasSeeAll: Boolean = false

    /**
     * Each assignment replaces the button's click handler with one that calls the new listener and
     * passes seeAllButton as the view; a null listener makes taps do nothing.
     */
    var seeAllClickListener: View.OnClickListener? by Delegates.observable(null) { _, _, newValue ->
        seeAllButton.setOnClickListener {
            newValue?.onClick(seeAllButton)
        }
    }

    /**
     * Only initialize calls this, so setting the public text properties directly does not change
     * the views until initialize runs again.
     */
    private fun hydrate() {
        titleLabel.text = titleText

        val detailTextLocal = detailText
        if (detailTextLocal != null) {
            detailLabel.visibility = View.VISIBLE

            detailLabel.text = detailTextLocal
        } else {
            detailLabel.visibility = View.GONE
        }

        val rewardTextLocal = rewardText
        if (rewardTextLocal != null) {
            rewardLabel.visibility = View.VISIBLE
            rewardLabel.text = rewardTextLocal
        } else {
            rewardLabel.visibility = View.GONE
        }

        if (hasSeeAll) {
            seeAllButton.visibility = View.VISIBLE
            seeAllButton.text = itemView.context.resources.getString(R.string.game_challenges_see_all);
        } else {
            seeAllButton.visibility = View.GONE
        }

        val descriptionLocal = description
        if (descriptionLocal == null) {
            descriptionLabel.visibility = View.GONE
        } else {
            descriptionLabel.visibility = View.VISIBLE
            descriptionLabel.text = TextFormatter.format(descriptionLocal)
        }
    }

    fun initialize(
            title: String,
            description: String? = null,
            detailText: String? = null,
            rewardText: String? = null,
            isBig: Boolean = false,
            hasSeeAll: Boolean = false) {

        this.isBig = isBig
        titleText = title
        this.detailText = detailText
        this.rewardText = rewardText
        this.hasSeeAll = hasSeeAll
        this.description = description
        hydrate()
    }
}
