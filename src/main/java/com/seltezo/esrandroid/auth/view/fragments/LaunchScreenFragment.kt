/*
 * Shows the landing screen by fading in its buttons and logo, blurring the background two seconds
 * later, and routing taps to sign-up, login or a walkthrough. Sign-up and login go to the
 * coordinator set by newInstance, while the tour is pushed onto the activity's fragment manager
 * with a back-stack entry. With more than one configured endpoint, a non-cancelable dialog makes
 * the user pick the first or second one; otherwise Endpoints.live is saved at once. The delayed
 * blur is cancelled in onDestroyView and the dialog is dismissed in onDestroy.
 */
package com.seltezo.esrandroid.auth.view.fragments

import android.animation.ObjectAnimator
import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import app.analytics.ActionEvent
import app.analytics.Analytics
import app.analytics.AnalyticsEventName
import app.analytics.ScreenTracker
import app.auth3.AuthFlowCoordinator
import app.auth3.AuthMode
import app.contact.PrineVelManager
import app.context.AppRegistry
import app.core.EndpointProvider
import app.core.Endpoints
import app.databinding.LaunchScreenBinding
import com.seltezo.esrandroid.R
import com.seltezo.esrandroid.uicomponents.walkthrough.views.WalkthroughFragment
import com.seltezo.esrandroid.uicomponents.walkthrough.WalkthroughType

class LaunchScreenFragment : Fragment() {

    companion object {
        fun newInstance(coordinator: AuthFlowCoordinator): LaunchScreenFragment = LaunchScreenFragment().apply {
            this.coordinator = coordinator
        }
    }

    private var _binding: LaunchScreenBinding? = null
    private val binding get() = _binding!!

    /**
     * Lateinit, so newInstance must set it before a sign-up or login tap.
     */
    lateinit var coordinator: AuthFlowCoordinator
    /**
     * Kept so onDestroy can close the dialog if the fragment is destroyed while it is still open.
     */
    private var dialog: AlertDialog? = null
    /**
     * Bound to the looper of the thread that creates the fragment; it holds the delayed blur so
     * onDestroyView can cancel it.
     */
    private val handler = Handler()

    /**
     * Read once when the fragment is constructed; its size decides whether the dialog appears, and
     * its first two entries back the two dialog buttons.
     */
    private val endpoints = EndpointProvider.endpoints
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        Analytics.track(
            ScreenTracker(),
            AnalyticsEventName.SCREEN_LANDING,
        )

        animateEntrance()
        setupClickListeners()

        // With more than one endpoint configured, let the user choose which one to use
        if (endpoints.size > 1) {
            showEndpointDialog()
        } else {
            AppRegistry.saveEndpoint(Endpoints.live)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): RelativeLayout {
        _binding = LaunchScreenBinding.inflate(inflater, container, false)
        return binding.root
    }

    private fun animateEntrance() {
        // Each view animates from its current alpha to 1 over 500 ms, all four started together.
        val viewsToAnimate = listOf(binding.signup, binding.login, binding.takeTheTour, binding.logo)
        viewsToAnimate.forEach { view ->
            ObjectAnimator.ofFloat(view, "alpha", 1f).apply {
                duration = 500
                start()
            }
        }

        // Fires 2000 ms after the fades start, well after they end at 500 ms; onDestroyView
        // removes it so it cannot reach a cleared binding.
        handler.postDelayed({
            blurBackground()
        }, 2000)
    }

    private fun blurBackground() {
        // The overlay fade sets no duration, so ObjectAnimator's default applies.
        binding.backgroundImage.setBlur(10)
        ObjectAnimator.ofFloat(binding.backgroundOverlay, "alpha", 1f).apply {
            start()
        }
    }

    private fun setupClickListeners() {
        binding.signup.setOnClickListener { onSignUpClick(it) }
        binding.login.setOnClickListener { onLoginClick(it) }
        binding.takeTheTour.setOnClickListener { onTakeTourClick(it) }
    }

    private fun onSignUpClick(v: View) {
        Analytics.track(
            ActionEvent(AnalyticsEventName.SCREEN_LANDING.amplitude),
            AnalyticsEventName.BUTTON_TAP_SIGNUP
        )
        coordinator.setPath(AuthMode.SignUp)
    }

    private fun onLoginClick(v: View) {
        Analytics.track(
            ActionEvent(AnalyticsEventName.SCREEN_LANDING.amplitude),
            AnalyticsEventName.BUTTON_TAP_LOGIN
        )
        coordinator.setPath(AuthMode.Login)
    }

    private fun onTakeTourClick(v: View) {
        Analytics.track(
            ActionEvent(AnalyticsEventName.SCREEN_LANDING.amplitude),
            AnalyticsEventName.BUTTON_TAP_TAKE_TOUR
        )
        val fragment = WalkthroughFragment.newInstance(WalkthroughType.TakeATour)
        // Replaces the activity's child_fragment container rather than using this fragment's child
        // manager, and the back-stack entry lets back return here; with no activity, nothing
        // happens.
        activity?.supportFragmentManager?.beginTransaction()
            ?.setCustomAnimations(R.animator.fade_in, R.animator.fade_out)
            ?.replace(R.id.child_fragment, fragment)
            ?.addToBackStack(null)
            ?.commit()
    }

    private fun showEndpointDialog() {
        // The version name and code in the title identify the running build in the dialog.
        val title = "Set Endpoint [v: ${AppRegistry.getVersionName()} (${AppRegistry.getVersionCode()})]"

        val dialogBuilder = AlertDialog.Builder(requireContext()).apply {
            setTitle(title)
            // Back presses and outside taps cannot close it, so a button tap is the way out and it
            // saves an endpoint.
            setCancelable(false)
            setPositiveButton(endpoints[0].name) { dialogInterface, i -> onEndpointConfirm(dialogInterface, i) }
            setNegativeButton(endpoints[1].name) { dialogInterface, i -> onEndpointCancel(dialogInterface, i) }
            // Runs on every dismissal, including the one in onDestroy, and sets developer mode
            // from AppRegistry.isEndpointActive() after a button has saved its endpoint.
            setOnDismissListener { PrineVelManager.setDeveloperMode(AppRegistry.isEndpointActive()) }
        }
        dialog = dialogBuilder.create()
        this.dialog?.show()
    }

    private fun onEndpointConfirm(dialogInterface: DialogInterface, wich: Int) {
        // This callback is attached only to the positive button, which reports BUTTON_POSITIVE, so
        // the check passes on that tap.
        if (wich == DialogInterface.BUTTON_POSITIVE) {
            AppRegistry.saveEndpoint(endpoints[0])
            dialogInterface.dismiss()
        }
    }

    private fun onEndpointCancel(dialogInterface: DialogInterface, wich: Int) {
        if (wich == DialogInterface.BUTTON_NEGATIVE) {
            AppRegistry.saveEndpoint(endpoints[1])
            dialogInterface.dismiss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancels the pending blur so it cannot run after the binding is cleared just below.
        handler.removeCallbacksAndMessages(null)
        _binding = null
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismissing here also fires the dismiss listener, since the dialog can outlive the view
        // until the fragment itself is destroyed.
        this.dialog?.dismiss()
        this.dialog = null
    }
}
