/*
 * Runs the crash escalation screen. While a crash is pending, it shows a countdown ring with
 * repeating vibration and a looping alarm. Once the crash escalates, it lists the notified
 * contacts and a provider action. Three collectors started in onCreateView send elapsed time,
 * contact lists and ride states into updateTimer, bindContacts and applyMode. onResume resets the
 * layout and binds the current contacts directly. The mode field keeps the last state so the
 * action button can choose between ending the grace period and running the provider action. The
 * vibration executor and sound pool are created on demand and torn down on Detecting, Escalated or
 * view destruction.
 */
package com.seltezo.esrandroid.teldalia.views

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.media.SoundPool
import android.net.Uri
import android.os.Bundle
import android.os.Vibrator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import app.analytics.ActionEvent
import app.analytics.Analytics
import app.analytics.AnalyticsEventName
import app.context.AppRegistry
import app.contact.RideDetectionState
import app.contact.PrineVelManager
import host.CrashlightHost
import app.teldalia.vm.FnocViewModel
import app.teldalia.vm.RideViewModel
import app.databinding.TeldaliaEscalationBinding
import app.util.loadImageWithPlaceholder
import com.seltezo.esrandroid.R
import com.seltezo.prinevel.NotifiedContactDTO
import com.seltezo.prinevel.api.dto.FNOCAction
import com.google.android.material.slider.Slider
import dagger.hilt.android.AndroidEntryPoint
import java.util.TimerTask
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import org.json.JSONObject

@AndroidEntryPoint
class TeldaLiaEscalationFragment : Hilt_TeldaLiaEscalationFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView; every access uses !!, so it may only be
     * touched while the view exists.
     */
    private var binding: TeldaliaEscalationBinding? = null
    private lateinit var vibrator: Vibrator
    private var soundPool: SoundPool? = null
    /**
     * alarmSoundId stays -1 until load returns an id; alarmStreamId stays -1 until the
     * load-complete callback starts playback, and releaseSoundPool stops whichever value it holds.
     */
    private var alarmSoundId: Int = -1
    private var alarmStreamId: Int = -1

    @Inject
    lateinit var teldaLiaViewModel: RideViewModel

    @Inject
    lateinit var fnocProviderViewModel: FnocViewModel

    /**
     * Created by the first positive updateTimer call; set back to null when time reaches zero, on
     * Detecting or Escalated, and in onDestroyView, so a later update can start a fresh one.
     */
    private var countdownExecutor: ScheduledExecutorService? = null

    // Countdown progress
    private var lastTotalMillis: Float? = null
    private var timeRemaining: Long = 0

    // Current FSM state snapshot for click-handling decisions.
    private var mode: RideDetectionState = RideDetectionState.Inactive

    /**
     * A single task instance, run as a plain Runnable by the executor every 2 seconds, giving a
     * 500 ms buzz each time.
     */
    private val vibrationTask = object : TimerTask() {
        override fun run() {
            vibrator.vibrate(500L)
        }
    }

    /**
     * Releasing the thumb at 80 or above counts as a cancel: the slider snaps to 100, the screen
     * switches to the cancelled layout, upload resumes and the slider returns to 0. A release at
     * 79.9 only springs back to 0.
     */
    private val sliderTouchListener = object : Slider.OnSliderTouchListener {
        override fun onStartTrackingTouch(slider: Slider) {}
        override fun onStopTrackingTouch(slider: Slider) {
            if (slider.value >= 80f) {
                slider.value = 100f
                binding!!.circularProgressBar.visibility = View.INVISIBLE
                binding!!.timerCenter.visibility = View.INVISIBLE
                binding!!.timeRemaining.visibility = View.INVISIBLE

                bindContacts(null)
                binding!!.crashCancelTitle.visibility = View.VISIBLE
                binding!!.fnocAction.root.visibility = View.INVISIBLE
                PrineVelManager.resumeUpload()

                slider.value = 0f
            } else {
                slider.value = 0f
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): ConstraintLayout {
        binding = TeldaliaEscalationBinding.inflate(inflater, container, false)
        // The keep-screen-on flag is removed in onPause and added again in onResume, so it is held
        // only while the screen is in front.
        activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // The sponsor block is made visible only when the loaded sponsorship has an escalation
        // logo; otherwise the layout's own visibility stays.
        AppRegistry.sponsorshipLoader.sponsorship?.escalate?.logo?.let { logo ->
            binding!!.sponsoredLogoEscalation.visibility = View.VISIBLE
            binding!!.sponsorText.text = logo.title
            binding!!.sponsorImage.loadImageWithPlaceholder(
                logo.image,
                R.drawable.placeholder_sponsor_logo
            )
        }
        // vibrationTask reads this field when it runs, so it must be assigned before the
        // collectors can start the executor.
        vibrator = requireContext().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator

        startFlowCollectors()
        return binding!!.root
    }

    /**
     * Vibration and sound are stopped while binding is still set, and binding is nulled only after
     * the superclass has torn down the view.
     */
    override fun onDestroyView() {
        stopCountdownExecutor()
        releaseSoundPool()
        super.onDestroyView()
        binding = null
    }

    override fun onPause() {
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // Passing 0 shows "0m 00s" and a full ring, then returns early without touching
        // lastTotalMillis; the collectors then supply the real value.
        updateTimer(0)
        binding!!.sliderCancelTeldalia.addOnSliderTouchListener(sliderTouchListener)

        // Reset to Crashed layout.
        binding!!.timeRemaining.visibility = View.VISIBLE
        binding!!.circularProgressBar.visibility = View.VISIBLE
        binding!!.timerCenter.visibility = View.VISIBLE
        binding!!.crashInstructional.visibility = View.VISIBLE
        binding!!.crashCancelTitle.visibility = View.GONE
        // The action panel is hidden only when the state is already Escalated and no provider
        // action is available; in every other case it is shown.
        binding!!.fnocAction.root.visibility =
            if (teldaLiaViewModel.rideStateFlow().value == RideDetectionState.Escalated && fnocProviderViewModel.selectAction() == null) View.INVISIBLE else View.VISIBLE
        // Bind initial contacts immediately — don't wait for a flow re-emission.
        val currentContacts = teldaLiaViewModel.notifiedContactsFlow().value
        // An empty list is passed as null so bindContacts keeps the crashed layout; the contacts
        // collector, by contrast, leaves the screen on an empty list.
        bindContacts(currentContacts.ifEmpty { null })

        // The test-crash title is used while the view model reports recording.
        binding!!.crashDetected.text = getString(
            if (teldaLiaViewModel.isRecording()) R.string.crash_test_title else R.string.crash_title
        )
        binding!!.fnocAction.actionButton.setOnClickListener { v: View ->
            onActionButtonClick(v)
        }

    }

    private fun startFlowCollectors() {
        // launchWhenStarted pauses collection below STARTED, and the viewLifecycleOwner scope
        // cancels it when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            // A null value becomes 0, which ends the countdown and stops vibration.
            teldaLiaViewModel.elapsedTimeFlow().collect { ms ->
                updateTimer(ms ?: 0L)
            }
        }
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            teldaLiaViewModel.notifiedContactsFlow().collect { contacts ->
                if (contacts.isEmpty()) {
                    // Closes this screen once no contacts remain.
                    activity?.supportFragmentManager?.popBackStack()
                } else {
                    // Binds the flow's current value rather than the emitted list.
                    bindContacts(teldaLiaViewModel.notifiedContactsFlow().value)
                }
            }
        }
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            // Each state passes through applyMode, which also updates mode for click handling.
            teldaLiaViewModel.rideStateFlow().collect { state ->
                applyMode(state)
            }
        }
    }

    /**
     * Converts milliseconds into whole minutes and leftover seconds. For example, 95000 gives 1
     * minute and 95 − 60 = 35 seconds, shown as "1m 35s"; negative parts are shown as 0.
     */
    private fun updateTimer(time: Long) {
        timeRemaining = time
        val minutes = TimeUnit.MILLISECONDS.toMinutes(time)
        val seconds = TimeUnit.MILLISECONDS.toSeconds(time) - TimeUnit.MINUTES.toSeconds(minutes)

        binding!!.timeRemaining.text = "%01dm %02ds".format(
            if (minutes < 0) 0 else minutes,
            if (seconds < 0) 0 else seconds
        )

        // At or below zero the ring is filled and vibration stops; no progress is computed.
        if (time <= 0) {
            binding!!.circularProgressBar.progress = 100
            countdownExecutor?.shutdown()
            countdownExecutor = null
            return
        }

        // The first positive value is stored as the total and shows progress 1. Later values use
        // float division: with a total of 60000 and a time of 45000, the result is (1 − 0.75) ×
        // 100 = 25.
        val progress = lastTotalMillis?.let {
            ((1 - time / it) * 100).toInt()
        } ?: run {
            lastTotalMillis = time.toFloat()
            1
        }
        binding!!.circularProgressBar.progress = progress

        // Started only once per countdown; an initial delay of 0 makes the first buzz immediate,
        // followed by one every 2 seconds.
        if (countdownExecutor == null) {
            countdownExecutor = Executors.newScheduledThreadPool(1)
            countdownExecutor?.scheduleAtFixedRate(vibrationTask, 0, 2, TimeUnit.SECONDS)
        }
    }

    /**
     * Null restores the crashed layout by hiding the escalation texts and clearing the three
     * contact slots; it does not reveal the timer views again. A list hides the timer and shows
     * the escalation views.
     */
    private fun bindContacts(contacts: List<NotifiedContactDTO>?) {
        if (contacts == null) {
            binding!!.escalatedTitle.visibility = View.GONE
            binding!!.escalatedBody.visibility = View.GONE
            binding!!.emergencyContacts.visibility = View.GONE

            binding!!.escalationEmergencyContactNotify.contactText.text = null
            binding!!.escalationEmergencyContactNotify.contactBackground2.visibility = View.GONE
            binding!!.escalationEmergencyContactNotify.contactIcon2.visibility = View.GONE
            binding!!.escalationEmergencyContactNotify.contactText2.text = null
            binding!!.escalationEmergencyContactNotify.contactBackground3.visibility = View.GONE
            binding!!.escalationEmergencyContactNotify.contactIcon3.visibility = View.GONE
            binding!!.escalationEmergencyContactNotify.contactText3.text = null
            return
        }

        binding!!.timerCenter.visibility = View.INVISIBLE
        binding!!.timeRemaining.visibility = View.INVISIBLE
        binding!!.circularProgressBar.visibility = View.INVISIBLE
        binding!!.crashInstructional.visibility = View.INVISIBLE
        binding!!.escalatedTitle.visibility = View.VISIBLE
        binding!!.escalatedBody.visibility = View.VISIBLE
        binding!!.emergencyContacts.visibility = View.VISIBLE

        // Index 0 fills the first slot, indexes 1 and 2 fill and reveal the second and third
        // slots, and any further contacts are not shown.
        contacts.forEachIndexed { index, contact ->
            when (index) {
                0 -> binding!!.escalationEmergencyContactNotify.contactText.text = contact.name
                1 -> {
                    binding!!.escalationEmergencyContactNotify.contactText2.text = contact.name
                    binding!!.escalationEmergencyContactNotify.contactBackground2.visibility = View.VISIBLE
                    binding!!.escalationEmergencyContactNotify.contactIcon2.visibility = View.VISIBLE
                }
                2 -> {
                    binding!!.escalationEmergencyContactNotify.contactText3.text = contact.name
                    binding!!.escalationEmergencyContactNotify.contactBackground3.visibility = View.VISIBLE
                    binding!!.escalationEmergencyContactNotify.contactIcon3.visibility = View.VISIBLE
                }
            }
        }
    }


    /**
     * Stores the state first so onActionButtonClick sees it, then adjusts feedback and the action
     * panel.
     */
    private fun applyMode(newMode: RideDetectionState) {
        mode = newMode
        when (newMode) {
            // Detecting means the crash was dismissed: stop feedback and leave the screen through
            // the back action.
            RideDetectionState.Detecting -> {
                stopCountdownExecutor()
                releaseSoundPool()
                activity?.onBackPressed()
            }
            RideDetectionState.SilentCrashed,
            RideDetectionState.Crashed,
            -> {
                binding!!.fnocAction.actionButton.icon = AppCompatResources.getDrawable(requireContext(), R.drawable.ic_esr_contact)
                binding!!.fnocAction.actionButton.text = getString(R.string.crashed_action_button)
                binding!!.fnocAction.body.text = getString(R.string.crashed_action_description)
                // The null check keeps repeated crash emissions from starting a second looping
                // alarm.
                if (soundPool == null) initSoundPool()
            }
            // Escalation stops both the vibration and the alarm before switching the button to the
            // provider action.
            RideDetectionState.Escalated -> {
                stopCountdownExecutor()
                releaseSoundPool()
                updateActionButton()
            }

            else -> {}
        }
    }

    // -------------------------------------------------------------------------
    // FNOC provider routing
    // -------------------------------------------------------------------------

    private fun updateActionButton() {
        // The phone icon is set whatever the action is; if no action of a known type is selected,
        // the text and body keep their previous values.
        binding!!.fnocAction.actionButton.icon =
            AppCompatResources.getDrawable(requireContext(), R.drawable.ic_fnoc_phone)
        when (val action = fnocProviderViewModel.selectAction()) {
            is FNOCAction.FNOCInfoModalActionDTO -> {
                binding!!.fnocAction.actionButton.text = action.actionTitle
                binding!!.fnocAction.body.text = action.actionBody
            }

            is FNOCAction.FNOCOutboundCallActionDTO -> {
                binding!!.fnocAction.actionButton.text = action.actionTitle
                binding!!.fnocAction.body.text = action.actionBody
            }

            else -> {}
        }
    }

    /**
     * The result depends on the stored mode: in crashed states the tap is tracked and ends the
     * grace period at once, in Escalated the provider action runs, and in other states the tap
     * does nothing.
     */
    private fun onActionButtonClick(view: View) {
        when (mode) {
            RideDetectionState.SilentCrashed,
            RideDetectionState.Crashed,
            -> {
                Analytics.trackEvent(
                    ActionEvent(AnalyticsEventName.ScreenEscalation.amplitude),
                    AnalyticsEventName.ActionTapAlertContact
                )
                CrashlightHost.resolveHost().dispatchEscalationGracePeriodExpired()
            }
            RideDetectionState.Escalated -> {
                ActionEvent(AnalyticsEventName.ScreenEscalation.amplitude).track(
                    AnalyticsEventName.ActionTapFNOCLiveAgent,
                    buildAnalyticsJson()
                )
                fnocProviderViewModel.selectAction()?.let { handleAction(it) }
            }
            else -> {}
        }
    }

    /**
     * Sends the provider name flow's current value under the fnoc_provider_id key.
     */
    private fun buildAnalyticsJson(): JSONObject = JSONObject().apply {
        put("fnoc_provider_id", fnocProviderViewModel.providerNameFlow().value)
    }

    private fun handleAction(action: FNOCAction) {
        when (action) {
            is FNOCAction.FNOCInfoModalActionDTO -> showInfoDialog(action.modalTitle, action.modalBody)
            is FNOCAction.FNOCOutboundCallActionDTO -> dialNumber(action.number)
            else -> {}
        }
    }

    // -------------------------------------------------------------------------
    // Dialogs / intents
    // -------------------------------------------------------------------------

    private fun showInfoDialog(title: String, body: String) {
        // The dialog cannot be dismissed by touching outside it or pressing back; only the OK
        // button, which has no other effect, closes it.
        AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(body)
            .setPositiveButton(R.string.common_ok) { _, _ -> }
            .create().apply {
                setCanceledOnTouchOutside(false)
                setCancelable(false)
                show()
            }
    }

    private fun dialNumber(number: String) {
        // ACTION_DIAL only opens the dialer with the number filled in; the user must place the
        // call.
        startActivity(Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", number, null)))
    }

    // -------------------------------------------------------------------------
    // Sound pool
    // -------------------------------------------------------------------------

    private fun initSoundPool() {
        // The alarm plays with notification usage.
        val audioAttributes = AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_NOTIFICATION)
            .build()
        soundPool = SoundPool.Builder().setAudioAttributes(audioAttributes).build()

        // Playback starts in the load-complete listener because a sound cannot play before it has
        // loaded. A loop of -1 repeats it until stopped, at volume 0.75 on both channels, priority
        // 1 and normal rate.
        soundPool?.let { pool ->
            pool.setOnLoadCompleteListener { loadComplete, _, _ ->
                alarmStreamId = loadComplete.play(alarmSoundId, 0.75f, 0.75f, 1, -1, 1f)
            }
            // The listener is registered before load is called so the completion event is not
            // missed.
            alarmSoundId = pool.load(requireContext(), R.raw.esr_alarm, 1)
        }
    }

    /**
     * Stops the looping stream, frees the pool, and clears the field so initSoundPool can run
     * again.
     */
    private fun releaseSoundPool() {
        val pool = soundPool ?: return
        pool.stop(alarmStreamId)
        pool.release()
        soundPool = null
    }

    /**
     * shutdown prevents further scheduled vibrations; a run already in progress still completes.
     */
    private fun stopCountdownExecutor() {
        countdownExecutor?.shutdown()
        countdownExecutor = null
    }

    companion object
}
