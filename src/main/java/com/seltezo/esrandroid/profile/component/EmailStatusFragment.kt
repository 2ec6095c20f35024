/*
 * Shows an email-verification notice with two actions and reacts to the current verification
 * state. Setting emailStatus either attaches the update and resend click handlers, for pending or
 * required verification, or removes the content layout from the screen. The setter uses binding,
 * so binding must already be inflated by a constructor that takes attributes. Resending disables
 * the main button, asks the account status manager to send a verification email, and on completion
 * either re-enables it with an error toast or keeps it disabled with a sent label. Updating logs
 * an event and opens the full-screen profile edit display.
 */
package com.seltezo.esrandroid.profile.component

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import app.analytics.Analytics
import app.analytics.AnalyticsEventName
import app.analytics.trackEvent
import app.auth2.UserSession
import app.context.AppRegistry
import app.databinding.EmailStatusBinding
import com.google.android.gms.tasks.Task
import com.seltezo.esrandroid.R
import com.seltezo.esrandroid.auth.enums.EmailVerificationStatus
import com.seltezo.esrandroid.auth.managers.AccountStatusManager
import com.seltezo.esrandroid.core.DisplayFragment
import com.seltezo.esrandroid.core.views.PortraitFullScreenActivity

class EmailStatusFragment : ConstraintLayout
{
    // Assigned only in inflateLayout, which the constructors taking attrs call; as a lateinit
    // property, reading it before assignment throws UninitializedPropertyAccessException.
    private lateinit var binding: EmailStatusBinding

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) :
        super(context, attrs)
    {
        inflateLayout(context, attrs)
    }
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) :
        super(context, attrs, defStyle)
    {
        inflateLayout(context, attrs)
    }

    // Only unverified states offer the update and resend actions; otherwise the block is hidden.
    var emailStatus: EmailVerificationStatus = EmailVerificationStatus.Verified
        set(value) {
            field = value
            // The manager is read when the status is set and captured by the resend listener, so
            // later taps use this same instance.
            val accountStatus = AppRegistry.instance.accountStatusManager
            when (value){
                EmailVerificationStatus.PendingVerification,
                EmailVerificationStatus.RequiresVerification -> {
                    binding.secondaryRemedy.setOnClickListener { _ ->
                        onUpdateEmailClick(this)
                    }
                    binding.mainRemedy.setOnClickListener { view ->
                        onResendClick(this, accountStatus, view)
                    }
                }

                else -> {
                    // For Verified or any other status, GONE removes the whole block from layout
                    // instead of leaving empty space.
                    binding.contentLayout.visibility = View.GONE
                }
            }
        }

    private fun onUpdateEmailClick(emailStatusFragment: EmailStatusFragment) {
        Analytics(AnalyticsEventName.ScreenProfile.amplitude).trackEvent(
            AnalyticsEventName.ActionTapUpdateEmail)

        PortraitFullScreenActivity.start(
            emailStatusFragment.context, DisplayFragment.ProfileEdit)
    }

    private fun onResendClick(
        emailStatusFragment: EmailStatusFragment,
        accountStatus: AccountStatusManager,
        view: View)
    {
        // The button is disabled before the request so repeated taps while the send is in flight
        // cannot start more sends; onResendResult re-enables it only on failure.
        binding.mainRemedy.isEnabled = false

        Analytics(AnalyticsEventName.ScreenProfile.amplitude).trackEvent(
            AnalyticsEventName.ActionTapResend)

        accountStatus.sendVerificationEmail(
            emailStatusFragment.context, UserSession.userCountry)
            .addOnCompleteListener { task ->

                onResendResult(emailStatusFragment, task)
            }
    }

    private fun onResendResult(
        emailStatusFragment: EmailStatusFragment, task: Task<*>)
    {
        // Any exception on the completed task counts as failure; success is inferred only from its
        // absence.
        if (task.exception != null){
            Toast.makeText(
                this.context,
                R.string.global_api_error,
                Toast.LENGTH_LONG).show()

            binding.mainRemedy.isEnabled = true
            return
        }

        // On success the button stays disabled and shows the sent text, so this view offers no
        // second resend.
        binding.mainRemedy.isEnabled = false
        binding.mainRemedy.text = this.context.getString(
            R.string.user_messages_sent_tab)
    }

    private fun inflateLayout(context: Context, attrs: AttributeSet)
    {
        // The context's inflater with attachToRoot true adds the inflated views as children of
        // this layout.
        val inflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        binding = EmailStatusBinding.inflate(inflater, this, true)
    }
}
