/*
 * Asks the user for location permission as one step of a permission flow and moves the flow on
 * once it is granted. The grant button requests the helper's location permissions under code 8766,
 * and onRequestPermissionsResult handles the answer. A grant logs, updates speed monitoring and
 * reloads the coordinator; a denial shows either a settings dialog or a required-permission
 * dialog, depending on whether the system would still show a rationale. onResume refreshes the
 * coordinator whenever the permission is already held, which covers a return from system settings.
 * Exceptions from coordinator calls, including an unset coordinator, send the user to
 * LandingViewActivity.
 */
package com.seltezo.esrandroid.auth.view.fragments

import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import app.analytics.ActionEvent
import app.analytics.Analytics
import app.analytics.AnalyticsEventName
import app.analytics.ScreenTracker
import app.auth3.PermissionFlowCoordinator
import app.context.AppRegistry
import app.contact.PrineVelManager
import app.databinding.LocationPermissionBinding
import app.device.PermissionHelper
import com.seltezo.esrandroid.R
import com.seltezo.esrandroid.auth.view.activities.LandingViewActivity
import com.seltezo.esrandroid.shitlist.BaseFragment

class LocationPermissionFragment : BaseFragment() {

    companion object {
        /**
         * This is the only place coordinator is set; a fragment that Android recreates without it
         * throws on first use, and the try blocks turn that into a start of LandingViewActivity.
         */
        fun newInstance(coordinator: PermissionFlowCoordinator): LocationPermissionFragment {

            val fragment = LocationPermissionFragment()
            fragment.coordinator = coordinator
            return fragment
        }
    }

    private var _binding: LocationPermissionBinding? = null
    /**
     * Keeps showSettingsDialog from stacking dialogs; it is set after show and cleared by the
     * dismiss listener.
     */
    private var dialogShowing2 = false
    private val permissionHelper: PermissionHelper = AppRegistry.instance.osPermissionManager

    private val binding: LocationPermissionBinding
        get() = _binding!!

    /**
     * Must be assigned before onResume or a permission result reaches the fragment, otherwise
     * reading it throws.
     */
    lateinit var coordinator: PermissionFlowCoordinator

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): LinearLayout {
        _binding = LocationPermissionBinding.inflate(inflater, container, false)
        return binding.root


    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }


    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        when (requestCode) {
            // Request code of the location permission request
            8766 -> {
                // Only the first result is checked; when several permissions are requested, a
                // grant of the first counts as full permission.
                if (grantResults.isNotEmpty() && grantResults.first() == PackageManager.PERMISSION_GRANTED) {
                    /* FULL PERMISSION*/

                    Analytics.logEvent(
                        ActionEvent(AnalyticsEventName.SCREEN_LOCATION_PERMISSION.amplitude),
                        AnalyticsEventName.BUTTON_TAP_ALLOW_PERMISSION
                    )


                    // The monitoring flag comes from PrineVelManager's own permission check rather
                    // than from grantResults.
                    PrineVelManager.setSpeedMonitoring(PrineVelManager.hasLocationPermission())

                    try {
                        coordinator.reload()
                    } catch (e: Exception) {
                        LandingViewActivity.start(requireContext())
                    }
                } else {

                    // After a denial, true means the app may still ask again, so the settings
                    // dialog is shown. False typically follows a permanent denial, which gets the
                    // required-permission dialog instead.
                    if(shouldShowRationale())
                    {
                        /* DENY*/
                        Analytics.logEvent(
                            ActionEvent(AnalyticsEventName.SCREEN_LOCATION_PERMISSION.amplitude),
                            AnalyticsEventName.BUTTON_TAP_DENY_PERMISSION
                        )

                        showSettingsDialog()
                    }
                    else{
                        /* DENY FOREVER*/
                        showLocationPermissionDialog(getString(R.string.teldalia_permission_location_required))

                        /* DENY*/
                        Analytics.logEvent(
                            ActionEvent(AnalyticsEventName.SCREEN_LOCATION_PERMISSION.amplitude),
                            AnalyticsEventName.BUTTON_TAP_DENY_PERMISSION
                        )
                    }


                }
            }

        }
    }

    /**
     * Returns true as soon as any of the helper's location permissions would show a rationale; an
     * empty list gives false.
     */
    private fun shouldShowRationale(): Boolean{

        for(permission in permissionHelper.getLocationPermissions()) {
            if(ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(),permission)){
                return true
            }
        }
        return false
    }

    private fun requestLocationPermission() {
        // Calling the fragment's requestPermissions sends the answer back to this fragment's
        // onRequestPermissionsResult.
        requestPermissions(permissionHelper.getLocationPermissions().toTypedArray(), 8766)
    }


    override fun onResume() {
        super.onResume()

        // Without permission, nothing happens until the user taps the button. With permission, for
        // example one granted in system settings, the flow is refreshed.
        if (!permissionHelper.hasLocationPermission()) {
            return
        }

        try {
            coordinator.refresh()
        }
        catch (e: Exception) {
            LandingViewActivity.start(requireContext())
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        Analytics.logEvent(ScreenTracker(), AnalyticsEventName.SCREEN_LOCATION_PERMISSION)
        // Once the helper reports the permission was already requested, the button shows the
        // Android 10 label instead.
        if(permissionHelper.isRequested) {
            binding.grantPermissionButton.text =
                this.getString(R.string.permission_location_button_android10)

        }
        bindClickListeners()
    }

    private fun bindClickListeners() {
        binding.grantPermissionButton.setOnClickListener {
            requestLocationPermission()

        }
        binding.closeButton.setOnClickListener {

            // Closing signs out first, then logs the tap.
            AppRegistry.instance.signOut()

            Analytics.logEvent(
                ActionEvent(AnalyticsEventName.SCREEN_LOCATION_PERMISSION.amplitude),
                AnalyticsEventName.TapCloseButton
            )
        }
    }

    private fun showSettingsDialog() {
        if (dialogShowing2) return

        // Not cancelable and ignores outside touches, so the only ways out are opening app
        // settings or exiting the app.
        val dialog: AlertDialog = AlertDialog.Builder(requireContext())

            .setCancelable(false)
            .setTitle(R.string.permission_location_alert_message)
            .setPositiveButton(
                requireContext().getString(R.string.permission_action_settings),
                DialogInterface.OnClickListener { dialog, which ->
                    run {
                        val intent: Intent =
                            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                                // The URI opens this package's details page in system settings,
                                // where the user can grant location access.
                                data = Uri.parse("package:com.seltezo.esrandroid")
                                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            }
                        // Started under the same code 8766; on return, onResume re-checks the
                        // permission and refreshes the flow if it is now held.
                        startActivityForResult(intent, 8766)
                        dialog.dismiss()
                    }
                }
            )

            .setNegativeButton(
                requireContext().getString(R.string.location_settings_dialog_exit_app),
            ) { dialog, which ->

                dialog.dismiss()
                closeApp()
            }
            .setOnDismissListener { dialogShowing2 = false }
            .create()
        dialog.setCanceledOnTouchOutside(false)
        // The dialog was just created, so this check passes and the flag is set right after show.
        if (!dialog.isShowing) {
            dialog.show()

            dialogShowing2 = true
        }
    }

    /**
     * Finishes this activity and the ones below it in its task, then asks the registry to restart
     * the app; if the fragment is detached, activity is null and nothing happens.
     */
    private fun closeApp(){

        this.activity?.let {
            it.finish()
            it.finishAffinity()
            AppRegistry.instance.restartApp()
        }
    }
}
