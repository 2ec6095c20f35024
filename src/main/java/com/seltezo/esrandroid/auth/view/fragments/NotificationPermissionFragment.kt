/*
 * Shows a screen that asks for the post-notifications permission, logs the screen and each choice
 * to analytics, and passes the result to a PermissionFlowCoordinator. newInstance injects the
 * coordinator, onViewCreated binds the click listeners once per view, and the system answer comes
 * back through onRequestPermissionsResult. A grant calls refresh, while a denial or the close
 * button calls deferNotification. Each coordinator call is wrapped so that any exception opens the
 * landing activity instead.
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
import app.databinding.NotificationPermissionBinding
import com.seltezo.esrandroid.auth.view.activities.LandingViewActivity

class NotificationPermissionFragment : Fragment() {

    private var binding: NotificationPermissionBinding? = null
    /**
     * Non-null access to binding; throws IllegalStateException outside the span from onCreateView
     * to onDestroyView.
     */
    private val getBinding: NotificationPermissionBinding
        get() = checkNotNull(binding)

    /**
     * Set only through newInstance; the result and close handlers depend on it being set before
     * the screen is used.
     */
    lateinit var coordinator: PermissionFlowCoordinator

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): LinearLayout {
        binding = NotificationPermissionBinding.inflate(inflater,container,false)
        return getBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the view binding so the destroyed views are not retained by the fragment.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ScreenTracker().track(AnalyticsEventName.SCREEN_NOTIFICATION_PERMISSION)
        // Listeners are bound here rather than in onResume, so they are set once for each created
        // view; this must run after onCreateView because it reads getBinding.
        bindClickListeners()
    }

    private fun bindClickListeners() {
        getBinding.grantPermissionButton.setOnClickListener(this::onAllowClick)
        getBinding.closeButton.setOnClickListener(this::onCloseClick)
    }

    
    /** Request for Notification permission when click Allow button on the [NotificationPermissionBinding]  screen */
    private fun onAllowClick(view: View) {
        // The answer returns to onRequestPermissionsResult with REQUEST_CODE_NOTIFICATION.
        requestPermissions(
            arrayOf(Manifest.permission.POST_NOTIFICATIONS),
            REQUEST_CODE_NOTIFICATION
        )

    }
    //===============================================================================================

    /** And go onward via coordinator flow. */

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            REQUEST_CODE_NOTIFICATION -> {
                // For example, [PERMISSION_GRANTED] (0) takes the allow branch, while
                // [PERMISSION_DENIED] (-1) or an empty array from an interrupted request takes the
                // deny branch.
                if (grantResults.isNotEmpty() && grantResults.first() == PackageManager.PERMISSION_GRANTED) {
                    ActionEvent(AnalyticsEventName.SCREEN_NOTIFICATION_PERMISSION.amplitude).track(
                        AnalyticsEventName.BUTTON_TAP_ALLOW_PERMISSION
                    )
                    try {
                        coordinator.refresh()
                    } catch (e: Exception) {
                        // Any failure in refresh falls back to opening the landing activity.
                        LandingViewActivity.start(requireContext())
                    }
                }
                else /* deny */ {
                    ActionEvent(AnalyticsEventName.SCREEN_NOTIFICATION_PERMISSION.amplitude).track(
                        AnalyticsEventName.BUTTON_TAP_DENY_PERMISSION
                    )
                    try {
                        // A denial defers notifications instead of refreshing, with the same
                        // landing fallback.
                        coordinator.deferNotification()
                    } catch (e: Exception) {
                        LandingViewActivity.start(requireContext())
                    }
                }
            }
        }
    }

    private fun onCloseClick(view: View) {
        ActionEvent(AnalyticsEventName.SCREEN_NOTIFICATION_PERMISSION.amplitude).track(
            AnalyticsEventName.TapCloseButton
        )
        /** And go onward via coordinator flow. */
        try {
            // Close behaves like a denial: it defers notifications and does not call refresh.
            coordinator.deferNotification()
        } catch (e: Exception) {
            LandingViewActivity.start(requireContext())
        }
    }

    companion object {
        /**
         * Differs from the motion screen's code and fits within the 16-bit limit for fragment
         * permission requests.
         */
        private const val REQUEST_CODE_NOTIFICATION = 8768
        fun newInstance(coordinator: PermissionFlowCoordinator) = NotificationPermissionFragment().also {
            it.coordinator = coordinator
        }
    }
}
