/*
 * A bottom sheet of actions for one saved ride: add to map, create post, sync, upload, remove and
 * delete. A ride summary, a page source and a callback are set through create, then onViewCreated
 * reads the ride's sync state to decide which rows to show. Each row's click handler logs an
 * analytics event carrying the ride guid and calls PrineVelManager or the Mappable. Most handlers
 * attach a completion listener to the returned Task, and that listener's result method runs the
 * callback. The binding is only usable from onCreateView onward.
 */
package com.seltezo.esrandroid.savedrides.views

import app.databinding.BottomSheetSavedRidesMenuBinding
import app.util.toMappable
import sync.SyncStatus
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsEventName
import app.contact.RideDataSummary
import app.contact.PrineVelManager
import app.contact.StorageApiVersion
import app.context.AppRegistry
import com.seltezo.esrandroid.R
import com.seltezo.esrandroid.activities.ComposeActivity
import com.seltezo.esrandroid.bookmarks.ExpandedRouteManager
import com.seltezo.esrandroid.content.actions.Mappable
import com.seltezo.esrandroid.uicomponents.bottomsheetcell.BottomSheetCell
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.gms.tasks.Task
import org.json.JSONObject

class SavedRidesItemOptionsDialog : BottomSheetDialogFragment() {

    /**
     * Assigned in onCreateView. Reading binding before then throws a NullPointerException through
     * the !! in its getter.
     */
    private var _binding: BottomSheetSavedRidesMenuBinding? = null

    private val binding get() = _binding!!

    /**
     * Like pageSource and ride, this is assigned only in create. An instance built any other way
     * throws UninitializedPropertyAccessException when onViewCreated or a handler first reads
     * these fields.
     */
    private lateinit var callback: () -> Unit

    private lateinit var pageSource: AnalyticsEventName

    /**
     * Every derived property below (rideGuid, rideStatus, isSynced, isRemote, canUpload) reads
     * this summary on each access, so they always reflect the summary passed to create.
     */
    private lateinit var ride: RideDataSummary

    companion object {
        /** Builds the options sheet for [ride]; [callback] runs after a ride action has finished. */
        fun create(
            ride: RideDataSummary,
            pageSource: AnalyticsEventName,
            callback: () -> Unit
        ): SavedRidesItemOptionsDialog {
            // The fields are set on the instance before it is returned, so they are in place
            // before the fragment reaches onViewCreated.
            val dialog = SavedRidesItemOptionsDialog()
            dialog.callback = callback
            dialog.pageSource = pageSource
            dialog.ride = ride
            return dialog
        }
        
        private fun onSyncClicked(
            dialog: SavedRidesItemOptionsDialog,
            rideProperties: JSONObject,
            view: View
        ) {
            // Activity and context are captured before dismiss and handed to onSyncResult, because
            // the task completes after the sheet is gone. If context is null the handler returns
            // after tracking, without starting the task or dismissing.
            val activity = dialog.activity
            dialog.trackEvent(AnalyticsEventName.TapRenneNiaButtton, rideProperties)
            val context = dialog.context ?: return

            val task = PrineVelManager.hasSyncedRide(dialog.ride.guid)
            task.addOnCompleteListener { syncTask ->
                dialog.onSyncResult(activity, dialog, context, syncTask)
            }
            // Dismisses right away instead of waiting; the outcome is reported later through
            // onSyncResult's toast and the callback.
            dialog.dismiss()
        }
        
        private fun onUploadClicked(
            dialog: SavedRidesItemOptionsDialog,
            rideProperties: JSONObject,
            view: View
        ) {
            dialog.trackEvent(AnalyticsEventName.TAP_UPLOAD_RIDE_BUTTON, rideProperties)
            // No completion listener is attached here, so the callback runs as soon as uploadRide
            // returns rather than when any upload work finishes.
            PrineVelManager.uploadRide(dialog.ride.guid)
            dialog.callback()
            dialog.dismiss()
        }
        
        private fun onRemoveClicked(
            dialog: SavedRidesItemOptionsDialog,
            rideProperties: JSONObject,
            view: View
        ) {
            dialog.trackEvent(AnalyticsEventName.TapRideRemoveButton, rideProperties)
            // The remove action is driven by this isRideUploaded task. Its result is passed to
            // onRemoveResult, which only runs the callback.
            val task = PrineVelManager.isRideUploaded(dialog.ride.guid)
            task.addOnCompleteListener { removeTask ->
                dialog.onRemoveResult(dialog, removeTask)
            }
            dialog.dismiss()
        }
        
        private fun onDeleteClicked(
            dialog: SavedRidesItemOptionsDialog,
            rideProperties: JSONObject,
            view: View
        ) {
            dialog.trackEvent(AnalyticsEventName.TapRideDeleteButton, rideProperties)
            // Unlike remove and sync, this dismisses before starting the task; the callback still
            // fires from onDeleteResult once deletion completes.
            dialog.dismiss()
            val task = PrineVelManager.deleteRide(dialog.ride.guid)
            task.addOnCompleteListener { delTask ->
                dialog.onDeleteResult(dialog, delTask)
            }
        }
        
        /**
         * Nothing is tracked here. The sheet is not dismissed on click but only when the toggle
         * task completes, in onAddToMapResult.
         */
        private fun onAddToMapClicked(
            mappable: Mappable,
            dialog: SavedRidesItemOptionsDialog,
            view: View
        ) {
            val task = mappable.toggleExpandedRoute(
                dialog.requireContext(),
                ExpandedRouteManager.ExpandedRouteData.SavedRide,
                dialog.pageSource
            )
            task.addOnCompleteListener { toggleTask ->
                dialog.onAddToMapResult(dialog, toggleTask)
            }
        }
        
        private fun onCreatePostClicked(dialog: SavedRidesItemOptionsDialog, rideProperties: JSONObject, view: View) {
            dialog.trackEvent(AnalyticsEventName.TapCreatePost, rideProperties)
            // The sheet is dismissed first, then ComposeActivity is started with compose data
            // built from the ride guid.
            dialog.dismiss()
            dialog.startComposeActivity(dialog.ride.guid)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = BottomSheetSavedRidesMenuBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // One properties object, holding only ride_guid, is shared by every click handler below
        // for analytics.
        val rideProperties = JSONObject()
        rideProperties.put("ride_guid", rideGuid)

        // May be null when no local record exists; only the add-to-map row uses it.
        val rideData = PrineVelManager.getRide(ride.guid)

        val statusLabelText = rideStatus.headerText()
        // With an active endpoint the label gains the guid on a second line, for example the
        // status text, then a line break, then "(guid)".
        binding.uploadStatus.text = if (AppRegistry.isEndpointActive()) {
            "$statusLabelText \n(${rideGuid})"
        } else {
            statusLabelText
        }

        // "Add to map" needs a local ride record with at least one point. Without one the row
        // stays hidden and getRide's result is never dereferenced.
        val canCreateRoute = rideData?.ridePoints?.isNotEmpty() == true
        binding.bottomSheetAddToMap.isVisible = canCreateRoute
        if (canCreateRoute) {
            val mappable = rideData!!.toMappable()
            binding.bottomSheetAddToMap.item = BottomSheetCell.BottomSheetItem(
                text = mappable.getToggleLabel(requireContext()),
                style = BottomSheetCell.ItemStyle.Default,
                icon = mappable.getDistanceIconRes()
            )
            binding.bottomSheetAddToMap.setOnClickListener { view -> onAddToMapClicked(mappable, this, view) }
        }

        // Example: a ride with syncEnabled true and status Synced shows share and remove; with
        // status Remote it shows download; a V6 Local ride shows upload. Delete is shown in every
        // case.
        val canCreatePost = isSynced
        binding.bottomSheetShare.isVisible = canCreatePost
        if (canCreatePost) {
            binding.bottomSheetShare.item = BottomSheetCell.BottomSheetItem(
                text = requireContext().getString(R.string.create_route_saved_ride),
                style = BottomSheetCell.ItemStyle.Default,
                icon = R.drawable.ic_create_ride
            )
            binding.bottomSheetShare.setOnClickListener { view -> onCreatePostClicked(this, rideProperties, view) }
        }

        val canSync = isRemote
        binding.bottomSheetDownloadRide.isVisible = canSync
        if (canSync) {
            binding.bottomSheetDownloadRide.item = BottomSheetCell.BottomSheetItem(
                text = requireContext().getString(R.string.saved_rides_action_sync),
                style = BottomSheetCell.ItemStyle.Default,
                icon = R.drawable.ic_cloud_download_24dp
            )
            binding.bottomSheetDownloadRide.setOnClickListener { view -> onSyncClicked(this, rideProperties, view) }
        }

        // Copies the canUpload property into a local of the same name, so the check below reads
        // that snapshot.
        val canUpload = canUpload
        binding.bottomSheetUpload.isVisible = canUpload
        if (canUpload) {
            binding.bottomSheetUpload.item = BottomSheetCell.BottomSheetItem(
                text = requireContext().getString(R.string.upload_ride_title),
                style = BottomSheetCell.ItemStyle.Default,
                icon = R.drawable.ic_cloud_upload
            )
            binding.bottomSheetUpload.setOnClickListener { view -> onUploadClicked(this, rideProperties, view) }
        }

        val canRemove = isSynced
        binding.bottomSheetRemove.isVisible = canRemove
        if (canRemove) {
            binding.bottomSheetRemove.item = BottomSheetCell.BottomSheetItem(
                text = requireContext().getString(R.string.saved_rides_action_remove),
                style = BottomSheetCell.ItemStyle.Default,
                icon = R.drawable.ic_remove_circle_outline_24dp
            )
            binding.bottomSheetRemove.setOnClickListener { view -> onRemoveClicked(this, rideProperties, view) }
        }

        // Delete has no visibility condition and is the only row styled Destructive.
        binding.bottomSheetDelete.item = BottomSheetCell.BottomSheetItem(
            text = requireContext().getString(R.string.saved_rides_action_delete),
            style = BottomSheetCell.ItemStyle.Destructive,
            icon = R.drawable.ic_delete_forever_24dp
        )
        binding.bottomSheetDelete.setOnClickListener { view -> onDeleteClicked(this, rideProperties, view) }
    }

    /**
     * Local and PendingUpload share the uploadable label; Synced, Downloading and Remote each have
     * their own, and any other status falls to the unavailable label.
     */
    private fun SyncStatus.headerText(): String {
        val id = when (this) {
            SyncStatus.Synced -> R.string.ride_status_synced
            SyncStatus.Downloading -> R.string.ride_status_downloading
            SyncStatus.Remote -> R.string.ride_status_remote
            SyncStatus.Local, SyncStatus.PendingUpload -> R.string.ride_status_uploadable
            else -> R.string.ride_status_unavailable
        }
        return getString(id)
    }

    private val rideGuid: String
        get() = ride.guid

    private val rideStatus: SyncStatus
        get() = ride.syncStatus

    /**
     * Both conditions are required, so a Synced ride with syncEnabled false shows neither the
     * share row nor the remove row.
     */
    private val isSynced: Boolean
        get() = ride.syncEnabled && ride.syncStatus == SyncStatus.Synced

    private val isRemote: Boolean
        get() = ride.syncEnabled && ride.syncStatus == SyncStatus.Remote

    // Only V6 rides that are neither remote-only nor already synced can be uploaded.
    private val canUpload: Boolean
        get() = ride.providerModel == StorageApiVersion.V6 && (ride.syncStatus != SyncStatus.Remote && rideStatus != SyncStatus.Synced)

    /**
     * Dismisses whether the toggle task succeeded or failed; the task is not inspected.
     */
    private fun onAddToMapResult(
        dialog: SavedRidesItemOptionsDialog,
        task: Task<*>
    ) {
        dialog.dismiss()
    }

    /**
     * A failed task and a false result show the same import-error toast. The result is read only
     * when exception is null, since reading a failed Task's result throws.
     */
    private fun onSyncResult(
        activity: FragmentActivity?,
        dialog: SavedRidesItemOptionsDialog,
        context: Context,
        task: Task<Boolean>
    ) {
        if (task.exception != null) {
            // The toast goes through the captured activity's UI thread; when that activity is null
            // no toast appears, but the callback still runs.
            if (activity != null) {
                activity.runOnUiThread {
                    Toast.makeText(
                        context,
                        R.string.saved_rides_import_error,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        } else if (!task.result) {
            if (activity != null) {
                activity.runOnUiThread {
                    Toast.makeText(
                        context,
                        R.string.saved_rides_import_error,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
        // Runs on every outcome, success, false result or failure, so the caller can refresh after
        // any sync attempt.
        dialog.callback()
    }

    /**
     * The exception is read but not acted on; the callback runs whatever the outcome.
     */
    private fun onRemoveResult(dialog: SavedRidesItemOptionsDialog, task: Task<*>) {
        task.exception
        dialog.callback()
    }

    private fun onDeleteResult(dialog: SavedRidesItemOptionsDialog, task: Task<*>) {
        task.exception
        dialog.callback()
    }

    /**
     * The parameter is the ride guid, not a summary. The intent is returned, but
     * onCreatePostClicked does not use it.
     */
    private fun startComposeActivity(ride: String): Intent {
        val intent = Intent(requireContext(), ComposeActivity::class.java).apply {
            putExtra("compose_data_bundle", ComposeActivity.buildComposeData(ride))
        }
        startActivity(intent)
        return intent
    }

    private fun trackEvent(event: AnalyticsEventName, rideProperties: JSONObject) {
        // Every event is tracked under the ScreenSavedRides amplitude key, with the specific
        // action as the event name and the ride properties attached.
        val analyticsEvent = AnalyticsEvent(AnalyticsEventName.ScreenSavedRides.amplitude)
        analyticsEvent.track(event, rideProperties)
    }
}
