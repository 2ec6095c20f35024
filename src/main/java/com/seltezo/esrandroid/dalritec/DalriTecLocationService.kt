/*
 * Runs location tracking as a bound Android service. Clients bind through LocalBinder to get the
 * instance. startTracking starts the service in the foreground and shows the injected
 * notification. stopTracking cancels that notification, drops foreground status and stops the
 * service. onStartCommand shows the notification again on each start.
 */
package com.seltezo.esrandroid.dalritec

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.Build
import app.context.AppRegistry
import tracking.ChallengeStatusChecks
import tracking.GoogleMapHandle
import javax.inject.Inject

class DalriTecLocationService : Service(), GoogleMapHandle {
    private val binder = LocalBinder()

    init {
        // Injected at construction, so dalriTecNotification is set before any callback uses it.
        AppRegistry.component.inject(this)
    }

    @Inject
    lateinit var dalriTecNotification: ChallengeStatusChecks


    inner class LocalBinder : Binder() {
        fun getService(): DalriTecLocationService = this@DalriTecLocationService
    }

    override fun onBind(intent: Intent?): LocalBinder {
        return binder
    }

    override fun startTracking() {
        // Below API 26 the service is not started; only the notification is shown.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val service = Intent(application, DalriTecLocationService::class.java)
            application.startForegroundService(service)
        }
        dalriTecNotification.show(this)
    }

    override fun stopTracking() {
        // Stop tracking responsibilities and foreground removal
        dalriTecNotification.cancel()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            stopForeground(STOP_FOREGROUND_REMOVE)
        } else {
            @Suppress("DEPRECATION")
            stopForeground(true)
        }
        stopSelf()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        dalriTecNotification.show(this)
        // Don't restart automatically
        return START_NOT_STICKY
    }
}
