package app.di2

import android.app.Application
import app.device.UserPreferences
import app.firebase.FirebaseManager
import app.gaming.GamingService
import app.storage.FileStorage
import com.seltezo.esrandroid.content.ContentUploadManager
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

/**
 * Hilt module providing application-level singletons.
 * Component: [SingletonComponent].
 */
@InstallIn(SingletonComponent::class)
@Module
class AppModule {
    /**
     * Provides [ContentUploadManager] singleton.
     *
     * @param application The application context.
     * @param userSettings The user settings.
     * @return Initialized [ContentUploadManager].
     */
    @Provides
    @Singleton
    fun provideContentUploadManager(
        application: Application,
        userSettings: UserPreferences,
    ): ContentUploadManager =
        ContentUploadManager(application, userSettings)

    /**
     * Provides the [FirebaseManager]
     */
    @Provides
    @Singleton
    fun provideSyncHelper(): FirebaseManager = FirebaseManager()

    /**
     * Provides [GamingService] singleton.
     *
     * @param application The application context.
     * @param storage The storage.
     * @return Initialized [GamingService].
     */
    @Provides
    @Singleton
    fun provideStorageManager(
        application: Application,
        storage: FileStorage
    ): GamingService =
        GamingService(application, storage)
}
