/*
 * Handles the repeating alarm RecordingService schedules by stamping the shared recording state's
 * last fix time with the current time.
 */
package com.seltezo.prinevel.recorder

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.contact.PrineVelManager

class ServiceStabilityManager : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        PrineVelManager.recordingState.setLastFixTime(System.currentTimeMillis())
    }
}
