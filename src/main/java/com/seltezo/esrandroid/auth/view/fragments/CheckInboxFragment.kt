package com.seltezo.esrandroid.auth.view.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import app.analytics.ActionEvent
import app.analytics.AnalyticsEventName
import app.analytics.ScreenTracker
import app.analytics.track
import app.auth3.AppNavigator
import app.auth3.AuthFlowCoordinator
import app.databinding.FragmentCheckinboxBinding
import com.seltezo.esrandroid.R

/**
 * Build through newInstance: the email is kept in the arguments, and one that the system
 * recreates takes the navigator's auth flow as its coordinator.
 */
class CheckInboxFragment(): Fragment() {

    private var _binding: FragmentCheckinboxBinding? = null

    var coordinator: AuthFlowCoordinator = AppNavigator.authCoordinator
    private val email get() = arguments?.getString("email").orEmpty()

    private val binding: FragmentCheckinboxBinding get() = _binding!!

    private fun setUpClickListeners() {
        binding.backToLogin.setOnClickListener {
            coordinator.restartLogin()
        }

        binding.close.setOnClickListener {
            // Only the close button records an event; backToLogin restarts without tracking.
            ActionEvent(AnalyticsEventName.SCREEN_CHECK_INBOX.amplitude).track(
                AnalyticsEventName.BUTTON_RETURN_TO_LOGIN
            )
            coordinator.clearFlow()
        }
    }

    companion object {
        fun newInstance(coordinator: AuthFlowCoordinator, email: String): CheckInboxFragment {
            val instance = CheckInboxFragment()
            instance.arguments = bundleOf("email" to email)
            instance.coordinator = coordinator
            return instance
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): LinearLayout {
        _binding = FragmentCheckinboxBinding.inflate(
            inflater,
            container,
            false
        )
        return _binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Trigger the analytics tracking for this screen
        ScreenTracker().track(AnalyticsEventName.SCREEN_CHECK_INBOX)

        // Set the updated text with the email address dynamically
        val updatedText = getString(R.string.check_your_inbox_body)
        binding.tagline.text = updatedText.replace("%@", email)

        // Set up click listeners after the view is created
        setUpClickListeners()
    }
}
