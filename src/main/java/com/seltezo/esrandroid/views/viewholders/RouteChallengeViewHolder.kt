/*
 * Binds a ChallengeSummaryData to a route challenge row. Assigning data triggers hydrate, which
 * passes the summary to a ChallengeSummaryView and fills in the route distance and the number of
 * visit tasks. It also loads the route image with Picasso when the challenge has one.
 */
package com.seltezo.esrandroid.views.viewholders

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.seltezo.esrandroid.R
import com.seltezo.esrandroid.utils.DistanceConversions
import com.seltezo.esrandroid.model.gaming.VisitTask
import com.seltezo.esrandroid.views.ChallengeSummaryData
import com.seltezo.esrandroid.views.ChallengeSummaryView
import com.squareup.picasso.Picasso

import kotlin.properties.Delegates

class RouteChallengeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val summaryView: ChallengeSummaryView = itemView.findViewById(R.id.summaryView)
    private val distanceValueLabel: TextView = itemView.findViewById(R.id.distanceValueLabel)
    private val distanceUnitLabel: TextView = itemView.findViewById(R.id.distanceUnitLabel)
    private val checkpointsLabel: TextView = itemView.findViewById(R.id.checkpointsLabel)
    val staticImage: ImageView? = itemView.findViewById(R.id.routeStaticImage)

    /**
     * The observer fires on every assignment, so setting null also runs hydrate, which then throws
     * at the !! unwrap.
     */
    var data: ChallengeSummaryData? by Delegates.observable(null, { _, _, _ -> this.hydrate() })

    fun hydrate() {
        val data = data!!
        val challenge = data.summary.challenge
        val route = challenge.route ?: throw AssertionError("Tried to display a challenge without a route in a route row")
        // Only VisitTask entries count as checkpoints; for example, three visit tasks plus two
        // other tasks give the label "3".
        val visitTasks = challenge.tasks.filterIsInstance<VisitTask>()

        if (challenge.hasImage) {
            Picasso.get().load(route.imageUrl)
                    .a()
                    .g()
                    .into(staticImage)
        }

        summaryView.data = data
        // DistanceConversions.round is called with 1 as its second argument, and hydrate never
        // sets the unit label.
        distanceValueLabel.text = DistanceConversions.round(route.distance, 1).toString()
        checkpointsLabel.text = visitTasks.size.toString()
    }
}
