package ridelist

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.contact.RideDataSummary
import app.databinding.SavedRideCellBinding
import app.future.Seconds
import app.util.formatMonthDay
import app.util.toKmOrMiles
import com.seltezo.esrandroid.R
import sync.SyncStatus
import java.util.Locale

/**
 * Saved-rides list. It shows the list it is given, so the owner refills that same list and calls
 * notifyDataSetChanged. A tap on the options icon calls [tapOptionsMenu], a tap elsewhere on the
 * cell calls [tapCell]; either may be null.
 */
class RideListAdapter(
    private val rides: ArrayList<RideListItem>,
    private val tapOptionsMenu: ((RideDataSummary) -> Unit)?,
    private val tapCell: ((RideDataSummary) -> Unit)?
) : RecyclerView.Adapter<RideListAdapter.RideViewHolder>() {

    class RideViewHolder(val binding: SavedRideCellBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RideViewHolder =
        RideViewHolder(SavedRideCellBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun getItemCount(): Int = rides.size

    override fun onBindViewHolder(holder: RideViewHolder, position: Int) {
        val item = rides[position]
        val ride = item.rideSummary
        val binding = holder.binding

        binding.savedRideCellTitle.text = ride.title
        binding.savedRideCellDate.text = ride.startTime.formatMonthDay()
        binding.savedRideCellDistance.text = String.format(Locale.getDefault(), "%.1f", ride.distance.toKmOrMiles(1))
        binding.savedRideCellDuration.text = Seconds(ride.duration).toShortClock()

        val downloading = ride.syncStatus == SyncStatus.Downloading
        binding.downloadSpinner.visibility = if (downloading) View.VISIBLE else View.GONE
        binding.savedRideCellUploadStatus.visibility = if (downloading) View.GONE else View.VISIBLE
        binding.savedRideCellUploadStatus.setImageResource(
            when (ride.syncStatus) {
                SyncStatus.Synced -> R.drawable.ic_cloud_done
                SyncStatus.Remote -> R.drawable.ic_cloud_download_24dp
                else -> R.drawable.ic_cloud_upload
            }
        )

        // Progress shows only while an upload is under way, i.e. between 0 and 100 percent.
        val uploading = item.uploadProgress in 1..99
        binding.downLoadProgressBar.visibility = if (uploading) View.VISIBLE else View.GONE
        binding.downLoadProgressBar.progress = item.uploadProgress

        binding.optionsArea.setOnClickListener { tapOptionsMenu?.invoke(ride) }
        binding.savedRideCellArea.setOnClickListener { tapCell?.invoke(ride) }
    }
}
