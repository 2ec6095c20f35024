// The older version of SavedRidesItemOptionsDialog, once nested in SavedRidesFragment and moved
// here unchanged: it is built on the older ride SDK and analytics API and is left out (README);
// SavedRidesFragment opens the current SavedRidesItemOptionsDialog.
package com.seltezo.esrandroid.savedrides.views

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.seltezo.esrandroid.R
import com.seltezo.esrandroid.analytics.AnalyticsEvent
import android.content.Intent
import android.widget.TextView
import android.widget.Toast
import com.seltezo.esrandroid.activities.ComposeActivity
import com.seltezo.esrandroid.analytics.EventLogger
import com.seltezo.esrandroid.map.items.MapItemSource
import com.seltezo.esrandroid.map.items.RideMapItem
import com.seltezo.esrandroid.service.ServiceLocator
import com.seltezo.esrandroid.uicomponents.bottomsheetcell.BottomSheetCell
import com.seltezo.prinevel.Ride
import com.seltezo.prinevel.RideRecorder
import com.seltezo.prinevel.RideType
import com.seltezo.prinevel.uploadmanager.UploadStatus
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.maps.android.PolyUtil
import kotlin.math.absoluteValue
import org.json.JSONObject

/**
 * Bottom sheet of actions for one saved ride. Which cells appear depends on the ride's upload
 * status and on whether local stats with points exist. Every action logs an analytics event tagged
 * with the ride guid before it acts, and the callback lets the caller react once the action has
 * run.
 */
class SavedRidesItemOptionsDialog : BottomSheetDialogFragment() {
    companion object {
 
        /**
         * Creates a new ride options dialog from the given params.
         *
         * @param ride Ride to perform actions for.
         * @param pageSource Page source for analytics event logging.
         */
        fun create(
            ride: Ride,
            pageSource: AnalyticsEvent,
            callback: () -> Unit
        ): SavedRidesItemOptionsDialog {
            // The three lateinit fields are set here rather than from fragment arguments, and
            // onViewCreated reads ride at once, so the dialog has to come from create before it is
            // shown.
            val dropDown = SavedRidesItemOptionsDialog()
            dropDown.callback = callback
            dropDown.pageSource = pageSource
            dropDown.ride = ride
            return dropDown
        }
    }

    /**
     * The cell views are bound in onCreateView. onViewCreated and MapCellClickListener read them,
     * so they hold values only once the view has been created.
     */
    private lateinit var uploadStatus: TextView
    private lateinit var addToMap: BottomSheetCell
    private lateinit var share: BottomSheetCell
    private lateinit var download: BottomSheetCell
    private lateinit var upload: BottomSheetCell
    private lateinit var remove: BottomSheetCell
    private lateinit var delete: BottomSheetCell
    /**
     * Runs after an upload call, or once a download, remove or delete task has completed.
     */
    private lateinit var callback: () -> Unit
    private lateinit var pageSource: AnalyticsEvent
    private lateinit var ride: Ride


    /**
     * Builds the add-to-map cell from the map item's current title and icon. MapCellClickListener
     * calls this again after each toggle so the cell is rebuilt from the item.
     */
    private fun createItem(mapItem: MapItemSource): BottomSheetCell.Item {
        return BottomSheetCell.Item(
            mapItem.title(requireContext()),
            BottomSheetCell.UIType.Default,
            mapItem.iconRes()
        )
    }

    /**
     * Local and PendingUpload share the uploadable label. Any status not listed, such as one still
     * uploading, falls through to the unavailable label.
     */
    private fun statusText(status: UploadStatus): String {
        val stringId = when (status) {
            UploadStatus.Synced -> R.string.ride_status_synced
            UploadStatus.Downloading -> R.string.ride_status_downloading
            UploadStatus.Remote -> R.string.ride_status_remote
            UploadStatus.Local, UploadStatus.PendingUpload -> R.string.ride_status_uploadable
            else -> R.string.ride_status_unavailable
        }
        return getString(stringId)
    }

    private val rideGuid
        get() = ride.guid()

    /**
     * Read from the ride on every access, so each flag below reflects the ride's status at the
     * moment it is checked.
     */
    private val rideUploadStatus
        get() = ride.uploadStatus()

    // True if the ride is uploaded and synced with the server.
    private val isSynced
        get() = ride.isUploaded() && ride.uploadStatus() == UploadStatus.Synced

    // True if the ride is uploaded and its status is Remote.
    private val isRemote
        get() = ride.isUploaded() && ride.uploadStatus() == UploadStatus.Remote

    /**
     * Upload is offered only for V6 rides whose status is neither Remote nor Synced; for example,
     * a V6 ride in Local or PendingUpload shows the upload cell.
     */
    private val canUpload
        get() = ride.type() == RideType.V6 &&
                ride.uploadStatus() != UploadStatus.Remote &&
                rideUploadStatus != UploadStatus.Synced

    /**
     * Events are tracked under the saved rides screen name whatever pageSource was given;
     * pageSource only reaches the map toggle.
     */
    private fun logEvent(event: AnalyticsEvent, jsonObject: JSONObject) {
        EventLogger(AnalyticsEvent.ScreenSavedRides.eventName()).track(event, jsonObject)
    }

    /**
     * The share action passes the ride guid as the compose data, and ComposeActivity unpacks it
     * from the "compose_data_bundle" extra.
     */
    private fun openCompose(data: String) {
        val intent = Intent(requireContext(), ComposeActivity::class.java)
        intent.putExtra("compose_data_bundle", ComposeActivity.createComposeBundle(data))
        startActivity(intent)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The inflated layout is not attached here because the dialog attaches the returned view
        // itself.
        val view = inflater.inflate(R.layout.bottomsheet_savedrides, container, false)
        uploadStatus = view.findViewById(R.id.upload_status)
        addToMap = view.findViewById(R.id.bottomsheet_add_to_map)
        share = view.findViewById(R.id.bottomsheet_share)
        download = view.findViewById(R.id.bottomsheet_download_ride)
        upload = view.findViewById(R.id.bottomsheet_upload)
        remove = view.findViewById(R.id.bottomsheet_remove)
        delete = view.findViewById(R.id.bottomsheet_delete)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val logData = JSONObject()
        logData.put("ride_guid", rideGuid)

        // Local stats for the ride, or null; they decide whether the add-to-map cell gets an item.
        val rideStats = RideRecorder.getRideStats(ride.guid())

        // When the endpoint flag is set, the ride guid is shown in parentheses on a new line after
        // the status label.
        uploadStatus.text = statusText(rideUploadStatus).let {
            if (ServiceLocator.hasEndpointFlag()) {
                "$it \n($rideGuid)"
            } else {
                it
            }
        }

        addToMap.setVisibility(if (isSynced) View.VISIBLE else View.GONE)
        // Whether the cell shows is decided by this second call, so it appears whenever local
        // stats with at least one point exist for the ride.
        addToMap.setVisibility(if (rideStats?.points()?.isNotEmpty() == true) View.VISIBLE else View.GONE)
        // RideMapItem needs an Int id, so the stats id is converted and made non-negative,
        // e.g. -42 becomes 42. A ride without points has no map item.
        rideStats?.takeIf { it.points().isNotEmpty() }?.let { stats ->
            val mapItem = RideMapItem(
                stats.id().toInt().absoluteValue,
                stats.name(),
                "",
                stats.points().first().latLng(),
                stats.id(),
                stats.maxSpeed().toLong(),
                stats.ascent().toLong(),
                PolyUtil.encode(stats.points().map { it.latLng() })
            )
            // The item and click listener are set only when the stats have points, the same
            // condition that makes the cell visible.
            addToMap.setItem(createItem(mapItem))
            addToMap.setOnClickListener(MapCellClickListener(mapItem, this@SavedRidesItemOptionsDialog))
        }

        // Share, and remove below, appear only for rides that are uploaded and whose status is
        // Synced.
        share.setVisibility(if (isSynced) View.VISIBLE else View.GONE)
        if (isSynced) {
            share.setItem(
                BottomSheetCell.Item(
                    requireContext().getString(R.string.verb_action_share),
                    BottomSheetCell.UIType.Default,
                    R.drawable.ic_share_black_24dp
                )
            )
            share.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // The event is logged and the sheet dismissed before the composer opens.
                    logEvent(AnalyticsEvent.TAP_CREATE_POST_BUTTON, logData)

                    dismiss()
                    openCompose(ride.guid())
                }
            })
        }

        // Download appears only for uploaded rides whose status is Remote, meaning the ride is on
        // the server but not on the device.
        download.setVisibility(if (isRemote) View.VISIBLE else View.GONE)
        if (isRemote) {
            download.setItem(
                BottomSheetCell.Item(
                    requireContext().getString(R.string.saved_rides_action_sync),
                    BottomSheetCell.UIType.Default,
                    R.drawable.ic_cloud_download_24dp
                )
            )
            download.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // The activity is captured before dismiss, because the download task completes
                    // after the sheet has closed.
                    val activity = activity
                    logEvent(AnalyticsEvent.TAP_SYNC_RIDE_BUTTON, logData)

                    // Without a context, no download starts and the sheet stays open.
                    context?.let { ctx ->
                        RideRecorder.downloadRide(ride.guid())
                            .continueWith { task ->
                                if (task.exception != null) {
                                    // The error toast is posted to the UI thread through the
                                    // captured activity; if that activity is null, no toast shows.
                                    // The same toast appears whether the task failed with an
                                    // exception or finished with a false result.
                                    activity?.runOnUiThread {
                                        Toast.makeText(
                                            ctx,
                                            R.string.saved_rides_import_error,
                                            Toast.LENGTH_SHORT
                                        ).show()
                                    }
                                } else if (!task.result) {
                                    activity?.runOnUiThread {
                                        Toast.makeText(
                                            ctx,
                                            R.string.saved_rides_import_error,
                                            Toast.LENGTH_SHORT
                                        ).show()
                                    }
                                }
                                // Runs after either outcome, so the caller refreshes even when the
                                // download failed.
                                callback()
                            }

                        // The sheet closes at once, without waiting for the download to finish.
                        dismiss()
                    }
                }
            })
        }

        upload.setVisibility(if (canUpload) View.VISIBLE else View.GONE)
        if (canUpload) {
            upload.setItem(
                BottomSheetCell.Item(
                    requireContext().getString(R.string.upload_ride_title),
                    BottomSheetCell.UIType.Default,
                    R.drawable.ic_cloud_upload
                )
            )
            upload.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    logEvent(AnalyticsEvent.TAP_UPLOAD_RIDE_BUTTON, logData)
                    // The upload is only started here; the callback and dismiss follow straight
                    // away without waiting for any result.
                    RideRecorder.uploadRide(ride.guid())
                    callback()
                    dismiss()
                }
            })
        }

        remove.setVisibility(if (isSynced) View.VISIBLE else View.GONE)
        if (isSynced) {
            remove.setItem(
                BottomSheetCell.Item(
                    requireContext().getString(R.string.saved_rides_action_remove),
                    BottomSheetCell.UIType.Default,
                    R.drawable.ic_remove_circle_outline_24dp
                )
            )
            remove.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    logEvent(AnalyticsEvent.TAP_REMOVE_FROM_DEVICE_BUTTON, logData)
                    // The callback runs when the removal task completes, whatever its outcome.
                    RideRecorder.removeFromDevice(ride.guid())
                        .continueWith { task ->
                            task.exception
                            callback()
                        }
                    dismiss()
                }
            })
        }

        // Delete is set up for every ride, with no status check, and is styled as destructive.
        delete.setItem(
            BottomSheetCell.Item(requireContext().getString(R.string.saved_rides_action_delete),
                BottomSheetCell.UIType.Destructive,
                R.drawable.ic_delete_forever_24dp
            )
        )
        delete.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                logEvent(AnalyticsEvent.TAP_DELETE_RIDE_BUTTON, logData)
                // The sheet is dismissed before the delete starts, and the caller hears of it only
                // through the callback when the task completes.
                dismiss()
                RideRecorder.deleteRide(ride.guid())
                    .continueWith { task ->
                        task.exception
                        callback()
                    }
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * A nested class of the dialog, so it can reach the dialog's private pageSource, addToMap and
     * createItem. A tap toggles the ride on the map, tagged with the page source, then rebuilds
     * the cell from the item.
     */
    private class MapCellClickListener(private val mapItem: RideMapItem, private val dialog: SavedRidesItemOptionsDialog) : View.OnClickListener {
        override fun onClick(view: View) {
            mapItem.toggleOnMap(dialog.pageSource)
            dialog.addToMap.setItem(dialog.createItem(mapItem))
        }
    }
}
