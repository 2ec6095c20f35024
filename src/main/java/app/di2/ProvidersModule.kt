/*
 * Hands Hilt the view models already held by the shared appState manager, plus one from
 * AppRegistry, so every injection point gets those existing instances instead of new ones.
 */
package app.di2

import app.context.AppRegistry
import app.teldalia.vm.FnocViewModel
import app.teldalia.vm.RideViewModel
import app.teldalia.vm.RidingDataViewModel
import app.teldalia.vm.SensorDataViewModel
import app.teldalia.vm.TrackingViewModel
import app.ui.items.ConnectionViewModel
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

/**
 * Hilt module exposing **@Singleton** providers.
 */
@Module
object ProvidersModule {

    @Provides
    @Singleton
    fun provideSessionStore(): RideViewModel = appState.recordingFlow

    @Provides
    @Singleton
    fun provideRideStore(): FnocViewModel = appState.rideStore

    @Provides
    @Singleton
    fun provideTripStore(): TrackingViewModel = appState.recordingState

    @Provides
    @Singleton
    fun provideLocationTracker(): ConnectionViewModel {
        // Taken from AppRegistry rather than appState, unlike every other provider in this module.
        return AppRegistry.networkConnectivityViewModel
    }

    @Provides
    @Singleton
    fun provideRouteStore(): RidingDataViewModel = appState.statusStore

    @Provides
    @Singleton
    fun provideProfileStore(): SensorDataViewModel = appState.preferences
}
