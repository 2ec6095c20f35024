package com.seltezo.esrandroid.dalritec

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.cache.CacheInjector
import app.device.UserPreferences
import dagger.hilt.EntryPoints
import javax.inject.Inject

/**
 * The group-ride service's broadcast receiver, as the DI graph knows it: it is injected with the
 * user's preferences when a broadcast arrives. Nothing in the app sends it a broadcast yet.
 */
class DalriTecServiceReceiver : BroadcastReceiver() {
    @Inject lateinit var preferenceStore: UserPreferences

    override fun onReceive(context: Context, intent: Intent) {
        EntryPoints.get(context.applicationContext, CacheInjector::class.java).injectDalriTecServiceReceiver(this)
    }
}
