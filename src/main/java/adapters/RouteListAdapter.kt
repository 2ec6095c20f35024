/*
 * Fetches the ride history once, when the adapter is built, and keeps it in rides. Each bound row
 * shows a ride's title, start date, distance and duration. Nothing here fetches the history again
 * or signals changes.
 */
package adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.contact.PrineVelManager
import app.contact.RideDataSummary
import app.databinding.ItemListRoutePickerBinding
import app.future.Seconds
import app.future.getDistanceAbbr
import app.util.formatDate
import app.util.toKmOrMiles
import route.RouteCallback

/**
 * Lists the rider's saved rides for picking the one to post as a route. A tap
 * reports the ride's guid to [callback].
 */
class RouteListAdapter(
    private val context: Context,
    private val callback: RouteCallback
) : RecyclerView.Adapter<RouteListAdapter.RouteHolder>() {

    private val rides: List<RideDataSummary> = PrineVelManager.getRideHistory()

    override fun getItemCount(): Int = rides.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RouteHolder =
        RouteHolder(ItemListRoutePickerBinding.inflate(LayoutInflater.from(context), parent, false))

    override fun onBindViewHolder(holder: RouteHolder, position: Int) {
        val ride = rides[position]
        holder.binding.routeNameTv.text = ride.title
        holder.binding.routeCaptionTv.text = ride.startTime.formatDate()
        // "%.1f" keeps one decimal, so a converted 12.345 prints as "12.3" before the unit
        // abbreviation. String.format uses the default locale, so the decimal separator can be a
        // comma.
        holder.binding.routeDistanceTv.text = String.format("%.1f %s", ride.distance.toKmOrMiles(1), getDistanceAbbr())
        holder.binding.routeDurationTv.text = Seconds(seconds = ride.duration).toShortClock()
        // The listener is set again on every bind and captures this row's ride, so a recycled
        // holder reports the ride it is showing now.
        holder.binding.root.setOnClickListener { callback.onRouteSelected(ride.guid) }
    }

    class RouteHolder(val binding: ItemListRoutePickerBinding) : RecyclerView.ViewHolder(binding.root)
}
