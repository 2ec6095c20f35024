/*
 * Turns Google Play services activity transition events into ActivityType values pushed into
 * RidingDataViewModel.activityTypes, acting both as a RideSensor and as the broadcast receiver
 * those events arrive at. start() checks the activity recognition permission and registers a
 * PendingIntent that targets this class for enter and exit transitions of six activities. Play
 * services then broadcasts results to onReceive, which injects dependencies if needed, extracts
 * the result and passes it to handleTransition. stop() unregisters that same PendingIntent, so on
 * a given instance it needs start() to have reached requestActivityUpdates first.
 */
package com.seltezo.prinevel.motion

import android.app.Application
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.lifecycle.viewModelScope
import app.contact.PrineVelManager
import com.google.android.gms.location.ActivityRecognition
import com.google.android.gms.location.ActivityTransition
import com.google.android.gms.location.ActivityTransitionRequest
import com.google.android.gms.location.ActivityTransitionResult
import com.google.android.gms.location.DetectedActivity
import javax.inject.Inject
import kotlinx.coroutines.launch
import app.filter.RideSensor
import app.teldalia.vm.RidingDataViewModel

class ActivityRecognitionProvider: BroadcastReceiver(), RideSensor {

    @Inject
    lateinit var ridingDataViewModel: RidingDataViewModel

    @Inject
    lateinit var application: Application

    private fun getAppContext(): Context {
        return application.applicationContext
    }

    private lateinit var pendingIntent: PendingIntent
    private var lastTransition: ActivityTransitionResult? = null
    /**
     * Counts ENTER events seen since the last start(), which resets it to zero.
     */
    private var enterCount = 0

    private fun createEnterRequest(activityId: Int): ActivityTransition {
        return ActivityTransition.Builder()
            .setActivityType(activityId)
            .setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_ENTER)
            .build()
    }

    private fun createExitRequest(activityId: Int): ActivityTransition {
        return ActivityTransition.Builder()
            .setActivityType(activityId)
            .setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_EXIT)
            .build()
    }

    private fun requestActivityUpdates() {
        // Six activity types, each with an enter and an exit transition, give twelve transitions
        // in one request.
        val transitions = listOf(
            DetectedActivity.ON_BICYCLE,
            DetectedActivity.RUNNING,
            DetectedActivity.WALKING,
            DetectedActivity.STILL,
            DetectedActivity.ON_FOOT,
            DetectedActivity.IN_VEHICLE
        ).flatMap { actId ->
            listOf(
                createEnterRequest(actId),
                createExitRequest(actId)
            )
        }

        val request = ActivityTransitionRequest(transitions)

        // The explicit intent names this receiver, and the mutable flag lets the fired intent
        // carry the transition result extras that onReceive extracts.
        val pi = PendingIntent.getBroadcast(
            getAppContext(),
            0,
            Intent(getAppContext(), ActivityRecognitionProvider::class.java),
            PendingIntent.FLAG_MUTABLE
        )
        // Kept so stop() can remove updates for exactly this PendingIntent and then cancel it.
        pendingIntent = pi

        val client = ActivityRecognition.getClient(getAppContext())
        // A failed registration is only logged, so start() returns the same way whether updates
        // were registered or not.
        client.requestActivityTransitionUpdates(request, pi)
            .addOnSuccessListener { }
            .addOnFailureListener { e ->
                Log.e("ActivityRecognition", "Activity transition updates could not be requested", e)
            }
    }

    fun handleTransition(
        result: ActivityTransitionResult?
    ) {
        lastTransition = result

        // A null result still clears lastTransition before returning.
        result ?: return
        for (event in result.transitionEvents) {
            // Only ENTER events are forwarded; for example a result holding EXIT STILL and then
            // ENTER ON_BICYCLE emits a single Bicycle.
            if (event.transitionType == ActivityTransition.ACTIVITY_TRANSITION_ENTER) {
                enterCount++
                val newType = ActivityType.fromActivityId(event.activityType)
                // emit suspends, so each ENTER event is sent from its own coroutine in the view
                // model's scope rather than on the receiver's call.
                ridingDataViewModel.viewModelScope.launch {
                    ridingDataViewModel.activityTypes.emit(newType)
                }
            }
        }
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        intent ?: return
        // Covers receivers built before the SDK was set up, whose init skipped injection.
        if (!::ridingDataViewModel.isInitialized) inject()
        val result = ActivityTransitionResult.extractResult(intent)
        // extractResult gives null for an intent without a transition result, and such broadcasts
        // are dropped.
        result?.let { handleTransition(it) }
    }

    override fun start() {
        // Without permission nothing is registered and pendingIntent stays unset.
        if (!PrineVelManager.hasActivityRecognitionPermission()) {
            return
        }
        enterCount = 0
        requestActivityUpdates()
    }

    override fun stop() {
        // The PendingIntent is cancelled only after the removal succeeds.
        ActivityRecognition.getClient(getAppContext())
            .removeActivityTransitionUpdates(pendingIntent)
            .addOnSuccessListener { pendingIntent.cancel() }
            .addOnFailureListener { e ->
                // TODO handle errors
            }
    }

    /**
     * Pausing leaves transition updates registered; they keep arriving until stop().
     */
    override fun pause() {}

    private fun inject() = PrineVelManager.component.injectActivityRecognitionProvider(this)

    init {
        // Runs on every construction, so the @Inject fields are set before onReceive or start use
        // them. A receiver created before the ride SDK is set up (the host registers the
        // manifest's receivers before the application starts) is injected by its first broadcast.
        if (PrineVelManager.isInitialized) inject()
    }
}
