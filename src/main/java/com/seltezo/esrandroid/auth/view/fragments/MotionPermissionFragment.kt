/*
 * Shows a screen that asks for the activity recognition permission, logs the screen and each
 * choice to analytics, and passes the outcome to a PermissionFlowCoordinator. newInstance stores
 * the coordinator before the fragment is shown. onResume wires the buttons, the Allow button asks
 * the system, and onRequestPermissionsResult receives the answer. A grant calls refresh, a denial
 * calls deferMotion, and closing calls deferMotion and then refresh. If refresh throws, the
 * landing activity is started instead.
 */
package com.seltezo.esrandroid.auth.view.fragments

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import app.analytics.ActionEvent
import app.analytics.AnalyticsEventName
import app.analytics.ScreenTracker
import app.auth3.PermissionFlowCoordinator
import app.databinding.MotionPermissionBinding
import com.seltezo.esrandroid.auth.view.activities.LandingViewActivity

class MotionPermissionFragment : Fragment() {

    private var binding: MotionPermissionBinding? = null
    /**
     * Non-null access to binding; throws IllegalStateException if read before onCreateView or
     * after onDestroyView.
     */
    private val getBinding: MotionPermissionBinding
        get() = checkNotNull(binding)

    /**
     * Set only through newInstance; every click and result handler reads it, so using the fragment
     * without that factory throws on first use.
     */
    lateinit var coordinator: PermissionFlowCoordinator

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): LinearLayout {
        binding = MotionPermissionBinding.inflate(inflater,container,false)
        return getBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the fragment does not keep the destroyed view hierarchy alive while
        // it stays on the back stack.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ScreenTracker().track(AnalyticsEventName.SCREEN_MOTION_PERMISSION)
    }

    override fun onResume() {
        super.onResume()
        // Listeners are set again on each resume; setOnClickListener replaces the previous
        // listener, so repeated resumes do not stack handlers.
        getBinding.grantPermission.setOnClickListener(this::onAllowClick)
        getBinding.close.setOnClickListener(this::onCloseClick)
    }

    /** Request for Motion & Fitness permission when click Allow button on the [MotionPermissionBinding] screen */
    private fun onAllowClick(view: View) {
        // The system answer comes back to onRequestPermissionsResult tagged with this request
        // code.
        requestPermissions(arrayOf(Manifest.permission.ACTIVITY_RECOGNITION),
            REQUEST_CODE_ACTIVITY_RECOGNITION)
    }
    //===============================================================================================

    /** And go onward via coordinator flow. */

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            REQUEST_CODE_ACTIVITY_RECOGNITION -> {
                // Only one permission was requested, so only the first entry is checked; an empty
                // array, as from an interrupted request, takes the deny branch.
                if (grantResults.isNotEmpty() && grantResults.first() == PackageManager.PERMISSION_GRANTED) {
                    ActionEvent(AnalyticsEventName.SCREEN_MOTION_PERMISSION.amplitude).track(
                        AnalyticsEventName.BUTTON_TAP_ALLOW_PERMISSION
                    )
                    try {
                        // Any exception from refresh falls back to opening the landing activity
                        // instead of propagating.
                        coordinator.refresh()
                    } catch (e: Exception) {
                        LandingViewActivity.start(requireContext())
                    }
                } else /* deny */ {
                    // deferMotion is called outside any try, so an exception from it propagates to
                    // the caller.
                    coordinator.deferMotion()
                    ActionEvent(AnalyticsEventName.SCREEN_MOTION_PERMISSION.amplitude).track(
                        AnalyticsEventName.BUTTON_TAP_DENY_PERMISSION
                    )

                }
            }
        }
    }

    private fun onCloseClick(view: View) {
        // Closing records the deferral first, then refresh moves the flow on, with the same
        // landing fallback if refresh throws.
        coordinator.deferMotion()
        ActionEvent(AnalyticsEventName.SCREEN_MOTION_PERMISSION.amplitude).track(
            AnalyticsEventName.TapCloseButton
        )
        try {
            coordinator.refresh()
        } catch (e: Exception) {
            LandingViewActivity.start(requireContext())
        }
    }



    companion object {
        /**
         * Used only to match the result to this fragment's request; fragment permission requests
         * need a code within 16 bits, which 41 is.
         */
        private const val REQUEST_CODE_ACTIVITY_RECOGNITION = 41

        fun newInstance(coordinator: PermissionFlowCoordinator) = MotionPermissionFragment().also {
            it.coordinator = coordinator
        }
    }

}
