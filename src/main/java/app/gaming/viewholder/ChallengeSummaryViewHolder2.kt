/*
 * Binds a challenge summary row for a challenge that has a route. Each assignment to data
 * re-renders the row: it passes the summary to the embedded summary view and fills in the route
 * image, the route distance with its unit abbreviation, and the number of checkpoints.
 */
package app.gaming.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.challenge.ui.ChallengeSummaryData
import com.seltezo.esrandroid.R
import com.seltezo.esrandroid.model.gaming.VisitTask
import com.seltezo.esrandroid.views.ChallengeSummaryView
import app.future.getDistanceAbbr
import kotlin.properties.Delegates
import app.util.loadCachedImageRaw
import app.util.toKmOrMiles

class ChallengeSummaryViewHolder2(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val summaryView: ChallengeSummaryView = itemView.findViewById(R.id.summary)
    private val distanceValue: TextView = itemView.findViewById(R.id.distanceValueLabel)
    private val distanceUnit: TextView = itemView.findViewById(R.id.distanceUnitLabel)
    private val checkpointsLabel: TextView = itemView.findViewById(R.id.checkpointsLabel)
    /**
     * Nullable because the layout may lack this view; render dereferences it only when the
     * challenge reports a route.
     */
    private val routeImage: ImageView? = itemView.findViewById(R.id.routeStaticImage)

    var data: ChallengeSummaryData? by Delegates.observable(null) { _, _, _ ->
        render()
    }

    private fun render() {
        val summary = data!!

        val challenge = summary.challengeProgress.challenge
        val route = challenge.route ?: throw AssertionError(
            "Tried to display a challenge without a route in a route row"
        )

        // Only VisitTask tasks count as checkpoints, so a challenge with three tasks of which two
        // are VisitTask shows 2.
        val checkpoints = challenge.tasks.filterIsInstance<VisitTask>()

        if (challenge.hasRoute()) {
            routeImage!!.loadCachedImageRaw(route.staticImageLink)
        }

        summaryView.data = summary

        distanceValue.text = route.distance.toKmOrMiles(1).toString()

        distanceUnit.text = getDistanceAbbr()

        checkpointsLabel.text = checkpoints.size.toString()
    }
}
