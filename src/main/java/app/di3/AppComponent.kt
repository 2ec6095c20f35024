/*
 * Declares the app-wide component. It has one inject method for each type that receives
 * dependencies, such as the recording and recorder services, the ride repository and upload
 * session, the activity recognition provider, `Trip`, and each `UploadManager` worker. A `Builder`
 * supplies the `Application`. No provider in `AppModule` or `ServiceModule` builds an
 * `Application`, but many take one, so `setApplication` must be called before `build`.
 */
package app.di3

import android.app.Application
import com.seltezo.prinevel.dataprovider.RideRepository
import com.seltezo.prinevel.dataprovider.RideUploadSession
import com.seltezo.prinevel.data.models.v6.Trip
import com.seltezo.prinevel.motion.ActivityRecognitionProvider
import com.seltezo.prinevel.recorder.RideRecorderManager
import com.seltezo.prinevel.recorder.RecordingService
import com.seltezo.prinevel.recorder.RecorderService
import com.seltezo.prinevel.uploadmanager.UploadManager

import javax.inject.Singleton

@Singleton
interface AppComponent {
    fun injectTrip(trip: Trip)

    fun injectRecordingService(recordingService: RecordingService)

    fun injectRecorderService(recorderService: RecorderService)

    fun injectServiceManager(serviceManager: RideRecorderManager)

    fun injectRideDetailProvider(rideRepository: RideRepository)

    fun injectUploadRideProvider(rideUploadSession: RideUploadSession)

    fun injectActivityRecognitionProvider(activityRecognitionProvider: ActivityRecognitionProvider)

    fun injectRegisterRideWorker(uploadToApi: UploadManager.RegisterRideWorker)

    fun injectPackageRideFileWorker(packageRideFile: UploadManager.PackageRideFileWorker)

    fun injectUploadRideFileWorker(uploadToS3: UploadManager.UploadRideFileWorker)

    fun injectArchiveRideFileWorker(archiveRide: UploadManager.ArchiveRideFileWorker)

    fun injectArchiveRawSensorRealmWorker(archiveRawSensorRealm: UploadManager.ArchiveRawSensorRealmWorker)

    fun injectRawSensorRealmUploadWorker(rawSensorRealmUpload: UploadManager.RawSensorRealmUploadWorker)

    /**
     * `setApplication` returns the `Builder`, so it can be chained straight into `build()`.
     */
    interface Builder {
        fun setApplication(application: Application): Builder
        fun build(): AppComponent

    }
}
