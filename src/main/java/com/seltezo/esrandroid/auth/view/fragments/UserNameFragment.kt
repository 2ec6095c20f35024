/*
 * Runs the username step of a sign-up flow. Each edit is checked locally by AwesomeValidation, and
 * valid text triggers a server availability check after a 500 ms pause. The create button is
 * enabled only when the latest check says the name is free. Tapping create validates again, shows
 * a progress view, re-queries AuthRepository and passes the name to the coordinator on success.
 * The handler, pendingCheck and canCreate hold the shared state, and every async callback returns
 * early once the view binding has been cleared.
 */
package com.seltezo.esrandroid.auth.view.fragments

import app.analytics.ActionEvent
import app.analytics.Analytics
import app.analytics.AnalyticsEventName
import app.analytics.ScreenTracker
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import auth.AuthRepository
import com.basgeekball.awesomevalidation.AwesomeValidation
import com.basgeekball.awesomevalidation.ValidationStyle
import com.seltezo.esrandroid.R
import app.databinding.FragmentUsernameViewBinding
import app.auth3.AuthFlowCoordinator
import app.auth.InputLengthLimits
import validators.ValidationType

class UserNameFragment : Fragment() {
    /**
     * The TEXT_INPUT_LAYOUT style shows rule errors on usernameLayout. validate() runs every rule
     * added in setupValidation against the field's current text.
     */
    private val validator = AwesomeValidation(ValidationStyle.TEXT_INPUT_LAYOUT)
    /**
     * Holds the latest availability outcome, so setLoading(false) can restore the button to it.
     */
    private var canCreate = false
    private var sending = true
    /**
     * The one debounced check still waiting, kept so it can be removed from the handler later.
     */
    private var pendingCheck: Runnable? = null

    lateinit var coordinator: AuthFlowCoordinator
    private var _binding: FragmentUsernameViewBinding? = null
    /**
     * Throws outside onCreateView..onDestroyView, which is why async callbacks test _binding
     * first.
     */
    private val binding get() = _binding!!

    /**
     * Uses the main looper, so debounced checks run on the UI thread and may touch views.
     */
    private val handler = Handler(Looper.getMainLooper())

    private val username: String get() = binding.username.text.toString()

    companion object {

        // The coordinator is set only here and is not put in the arguments Bundle, so an instance
        // built another way leaves it uninitialised.
        fun newInstance(coordinator: AuthFlowCoordinator) = UserNameFragment().apply {
            this.coordinator = coordinator
        }
    }

    /**
     * Only a true value clears the field error. On false the existing error stays, and callers set
     * their own message.
     */
    private fun setCreatable(
        creatable: Boolean
    ) {
        canCreate = creatable
        binding.createAccount.isEnabled = creatable
        if (creatable) binding.usernameLayout.error = null
    }

    private fun setLoading(
        sending: Boolean
    ) {
        // While sending, the button is always disabled. Afterwards it returns to canCreate, so a
        // name already known to be taken stays disabled.
        binding.createAccount.isEnabled = if(sending) false else canCreate
        val progress = binding.loading
        progress.isVisible = sending
        this.sending = sending
    }

    private fun scheduleUsernameCheck(
        username: String
    ) {
        // Debounce: drop the previously scheduled check
        pendingCheck?.let { handler.removeCallbacks(it) }
        // Captures the text at scheduling time. Typing "ab" and then "abc" within 500 ms queries
        // only "abc".
        pendingCheck = Runnable { runUsernameCheck(username) }
        handler.postDelayed(pendingCheck!!, 500)
    }

    private fun runUsernameCheck(
        username: String
    ) {
        // Validates the field as it is when the timer fires. This rejects stale runnables that
        // were scheduled before the text became invalid.
        if (!validator.validate()) {
            setCreatable(false)
            return
        }
        AuthRepository().checkUsernameAvailable(username)
            .addOnCompleteListener { valid ->
                if (_binding == null) return@addOnCompleteListener
                // A failed task or any result other than true counts as not available.
                val available = valid.isSuccessful && valid.result == true
                setCreatable(available)
                binding.usernameLayout.error =
                    if (available) null
                    else resources.getString(R.string.username_error_not_available)
                if (!available) {
                    binding.usernameLayout.isErrorEnabled
                }
            }
    }

    private fun attachListeners() {
        binding.createAccount.setOnClickListener {
            // Drops any debounced check so it cannot overwrite the result of this explicit check.
            pendingCheck?.let { handler.removeCallbacks(it) }
            if (!validator.validate()) {
                // Validation not successful -> errors are shown by validator
                setCreatable(false)
                return@setOnClickListener
            } else {
                setLoading(true)
                Analytics.track(
                    ActionEvent(AnalyticsEventName.SCREEN_CHOOSE_USERNAME.amplitude),
                    AnalyticsEventName.BUTTON_TAP_CREATE_ACCOUNT
                )

                // Queries availability again instead of trusting canCreate, because the name may
                // have been taken since the last check.
                AuthRepository().checkUsernameAvailable(username).addOnCompleteListener { valid ->
                    if (_binding == null) return@addOnCompleteListener
                    setLoading(false)
                    // The exception branch comes first, so result is read only when the task
                    // reported no exception.
                    when {
                        valid.exception != null -> {
                            // Something went wrong - treat as not available
                            setCreatable(false)
                            binding.usernameLayout.error = getString(R.string.username_error_not_available)
                            binding.usernameLayout.isErrorEnabled
                        }

                        valid.result -> {
                            // The coordinator takes over the flow from here, and this fragment
                            // does no further navigation.
                            coordinator.setUsername(username)
                        }

                        else -> {
                            setCreatable(false)
                            binding.usernameLayout.error = getString(R.string.username_error_not_available)
                            binding.usernameLayout.isErrorEnabled
                        }
                    }
                }
            }
        }

        binding.closeBtn.setOnClickListener {
            // Cancels the pending check before the flow is cleared, so no query fires for an
            // abandoned screen.
            pendingCheck?.let { handler.removeCallbacks(it) }
            coordinator.clearFlow()
            Analytics.track(
                ActionEvent(AnalyticsEventName.SCREEN_CHOOSE_USERNAME.amplitude),
                AnalyticsEventName.TapCloseButton
            )
        }


        binding.username.addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                // Invalid text disables the button at once, without any network call. Valid text
                // only reschedules the debounced check.
                override fun afterTextChanged(s: Editable) {
                    if (validator.validate()) {
                        scheduleUsernameCheck(username)
                    } else {
                        // An earlier scheduled check is not removed here, but when it fires its
                        // own validate() call fails and the button stays disabled.
                        setCreatable(false)
                    }
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            }
        )
    }

    private fun setupValidation() {
        validator.addValidation(
            binding.usernameLayout,
            ValidationType.EMPTY_FIELD.type,
            resources.getString(R.string.username_validation_empty)
        )
        validator.addValidation(
            binding.usernameLayout,
            ValidationType.BEGIN_WITH_LETTER.type,
            resources.getString(R.string.username_validation_begin_letter)
        )
        // The min and max rules share one message that names both limits.
        validator.addValidation(
            binding.usernameLayout,
            ValidationType.USERNAME_MIN_LENGTH.type,
            String.format(
                resources.getString(R.string.error_max_min_length),
                InputLengthLimits.MIN_USERNAME_LENGTH.length, InputLengthLimits.MAX_USERNAME_LENGTH.length
            )
        )
        validator.addValidation(
            binding.usernameLayout,
            ValidationType.USERNAME_MAX_LENGTH.type,
            String.format(
                resources.getString(R.string.error_max_min_length),
                InputLengthLimits.MIN_USERNAME_LENGTH.length, InputLengthLimits.MAX_USERNAME_LENGTH.length
            )
        )
        validator.addValidation(
            binding.usernameLayout,
            ValidationType.USERNAME_VALID_CHARACTERS.type,
            resources.getString(R.string.username_validation_invalid)
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): LinearLayout {
        // attachToParent is false because the fragment manager adds the root view itself.
        _binding = FragmentUsernameViewBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Removes the waiting runnable so it does not run against a cleared binding.
        pendingCheck?.let { handler.removeCallbacks(it) }
        // Avoid memory leaks by nulling out the binding
        _binding = null
    }

    override fun onResume() {
        super.onResume()
        Analytics.track(ScreenTracker(), AnalyticsEventName.SCREEN_CHOOSE_USERNAME)
        // Resets the button on each resume, and rechecks any text already present, such as a name
        // typed before leaving the screen.
        setCreatable(false)
        if (username.isNotEmpty()) scheduleUsernameCheck(username)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.nameTip.text = String.format(
            "%s %s",
            getString(R.string.global_tip_title),
            getString(R.string.username_tip_body)
        )
        attachListeners()
        setupValidation()
    }
}
