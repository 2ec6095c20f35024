/*
 * Application entry point that builds the Dagger component and runs app-wide setup in onCreate,
 * then tracks activities through a ChallengeRewardTracker. AppRegistry.component is assigned
 * before inject(this), so the injection can reach it. onTerminate resets the registry and
 * unregisters the same callbacks instance.
 */
package com.seltezo.esrandroid.application

import android.app.Application
import android.content.Context
import app.analytics.AnalyticsEventName
import app.analytics.Analytics
import app.analytics.ApplicationEvent
import app.base.ChallengeRewardTracker
import app.base.EsrApplicationBase
import app.context.AppRegistry
import app.di.DaggerEsrAppComponent
import app.di2.AppInitializer
import com.google.firebase.FirebaseApp
import com.google.firebase.crashlytics.FirebaseCrashlytics

class EsrApp : EsrApplicationBase() {
    override fun attachBaseContext(base: Context?) = super.attachBaseContext(base)
    private var activityCallbacks: Application.ActivityLifecycleCallbacks = ChallengeRewardTracker()
    /**
     * Returns null when activityCallbacks is not a ChallengeRewardTracker; otherwise it returns
     * the result of presentNextFulfillment.
     */
    fun clearActivityCallbacks(): Unit? = (activityCallbacks as? ChallengeRewardTracker)?.presentNextFulfillment()
    override fun onCreate() {
        super.onCreate()
        AppRegistry.component = DaggerEsrAppComponent.builder().application(this).build()
        AppRegistry.component.inject(this)
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true)
        FirebaseApp.initializeApp(this)
        AppRegistry.initialize(this)
        AppInitializer.initialize(this)
        // This runs last, so activity callbacks begin only after every initializer above has run.
        registerActivityLifecycleCallbacks(activityCallbacks)
    }
    override fun onLowMemory() {
        super.onLowMemory()
        // Reports low-memory callbacks as an ApplicationMemoryWarning analytics event.
        Analytics.trackEvent(ApplicationEvent(), AnalyticsEventName.ApplicationMemoryWarning)
    }
    override fun onTerminate() {
        AppRegistry.reinitialize()
        unregisterActivityLifecycleCallbacks(activityCallbacks)
        super.onTerminate()
    }
}
