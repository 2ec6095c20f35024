package com.seltezo.esrandroid.service

import android.accounts.AccountManager
import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageInfo
import android.content.res.Resources
import android.os.AsyncTask
import android.os.Process
import android.provider.Settings
import android.telephony.TelephonyManager
import androidx.preference.PreferenceManager
import com.amazonaws.auth.CognitoCachingCredentialsProvider
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility
import com.amazonaws.regions.Region
import com.amazonaws.regions.Regions
import com.amazonaws.services.s3.AmazonS3Client
import com.amplitude.api.Amplitude
import com.seltezo.esrandroid.R
import com.seltezo.esrandroid.activities.HubActivity
import com.seltezo.esrandroid.analytics.AnalyticsEvent
import com.seltezo.esrandroid.analytics.AnalyticsSession
import com.seltezo.esrandroid.analytics.AnalyticsTracker
import com.seltezo.esrandroid.coordination.Coordinator
import com.seltezo.esrandroid.core.Endpoint
import com.seltezo.esrandroid.core.EndpointConfig
import com.seltezo.esrandroid.core.IAPManager
import com.seltezo.esrandroid.teldalia.views.EscalateTeldaLiaActivity
import com.seltezo.esrandroid.data.storage.FileStorage
import com.seltezo.esrandroid.events.data.local.EventCache
import com.seltezo.esrandroid.live.sync.cache.stores.FollowCache
import com.seltezo.esrandroid.live.sync.cache.stores.MqttHeartRateStream
import com.seltezo.esrandroid.live.sync.cache.stores.MqttIncidentsCache
import com.seltezo.esrandroid.live.sync.incidents.preferences.MqttPreferences
import com.seltezo.esrandroid.live.sync.incidents.recorder.RecorderIncidentPeriodCache
import com.seltezo.esrandroid.live.sync.notifications.NotificationHandler
import com.seltezo.esrandroid.motorcycle.data.BikeRepository
import com.seltezo.esrandroid.platform.NetworkConnectivity
import com.seltezo.esrandroid.platform.OsPermissionManager
import com.seltezo.esrandroid.platform.Spinner
import com.seltezo.esrandroid.platform.UserSettings
import com.seltezo.esrandroid.platform.tasks.queue.TaskQueue
import com.seltezo.esrandroid.saved.SavedItemsStore
import com.seltezo.esrandroid.service.gaming.GamingRideDataService
import com.seltezo.esrandroid.service.gaming.GamingService
import com.seltezo.esrandroid.service.gaming.RideEmitter
import com.seltezo.esrandroid.service.gaming.RideSimulator
import com.seltezo.esrandroid.telemetry.Telemetry
import com.seltezo.esrandroid.ui.FontManager
import com.seltezo.esrandroid.user.session.UserSession
import com.seltezo.esrandroid.utility.BatteryMonitor
import com.seltezo.esrandroid.utility.DeviceStatus
import com.seltezo.esrandroid.utility.DistanceUnitProvider
import com.seltezo.esrandroid.utility.image.ImageResizer
import com.seltezo.esrandroid.utility.status.FeatureStatus
import com.seltezo.prinevel.RideRecorder
import com.seltezo.prinevel.database.migration.MigrationCallback
import com.seltezo.prinevel.model.PrineVelConfigBuilder
import com.seltezo.prinevel.model.PrineVelData
import com.facebook.AccessToken
import com.facebook.FacebookSdk
import com.facebook.login.LoginManager
import com.google.android.libraries.places.api.Places
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.raizlabs.android.dbflow.config.ClientGeneratedDatabaseHolder
import com.raizlabs.android.dbflow.config.FlowConfig
import com.raizlabs.android.dbflow.config.FlowLog
import com.raizlabs.android.dbflow.config.FlowManager
import com.raizlabs.android.dbflow.config.RideRecordGeneratedDatabaseHolder
import java.io.IOException
import java.io.InputStream
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

object ServiceLocator {

    /**
     * True only after gaming has been set up. Cleared by shutdown so the next session sets gaming
     * up again.
     */
    private var initialized = false
    private val gamingService = GamingService()

    lateinit var application: Application
    private lateinit var packageInfo: PackageInfo
    lateinit var userSettings: UserSettings
    lateinit var fontManager: FontManager
    lateinit var fenvaDex: Spinner
    lateinit var networkConnectivity: NetworkConnectivity
    lateinit var notificationHandler: NotificationHandler
    lateinit var iapManager: IAPManager
    lateinit var battery: BatteryMonitor
    lateinit var osPermissionManager: OsPermissionManager
    lateinit var storageManager: FileStorage

    private val prineVel = RideRecorder
    private var rideEmitter : RideEmitter = GamingRideDataService()

    /**
     * The name is stored before the third parties are re-initialized, so anything they read
     * through getEndpoint sees the new value. This also logs another ApplicationStartup event.
     */
    fun setEndpoint(newEndpoint: Endpoint) {
        application.getSharedPreferences("pref_endpoint", Context.MODE_PRIVATE)
                .edit()
                .putString("endpointName", newEndpoint.getEndpointName())
                .apply()

        initializeThirdParties()
    }

    fun getEndpoint(): Endpoint {
        // Null when no endpoint was ever stored; Endpoint.fromName receives that null as is.
        val endpoint = application.getSharedPreferences("pref_endpoint", Context.MODE_PRIVATE)
                .getString("endpointName", null)

        return Endpoint.fromName(endpoint)
    }

    fun getEndpointId(): Int {
        return getEndpoint().getId()
    }

    fun getDefaultSharedPreferences(): SharedPreferences {
        return PreferenceManager.getDefaultSharedPreferences(application)
    }

    fun openRawResource(name: String): InputStream {
        // getIdentifier returns 0 for an unknown name, and opening id 0 throws
        // Resources.NotFoundException.
        return getAppResources().openRawResource(getAppResources().getIdentifier(name, "raw", application.packageName))
    }

    fun getAppResources(): Resources {
        return application.resources
    }

    /**
     * Checks run in priority order: airplane mode outranks missing permissions, which outranks a
     * disabled recorder.
     */
    fun getFeatureStatus(): FeatureStatus {
        if (isAirplaneModeOn())
            return FeatureStatus.AirplaneModeActive

        if (!osPermissionManager.hasRequiredPermissions())
            return FeatureStatus.PermissionDenied

        if (!prineVel.isEnabled())
            return FeatureStatus.Disabled

        return FeatureStatus.Active
    }

    fun getSharedPreferences(name: String, mode: Int): SharedPreferences {
        return application.getSharedPreferences(name, mode)
    }

    fun isAirplaneModeOn(): Boolean {
        // A missing setting reads as 0, so it counts as off.
        return Settings.Global.getInt(application.contentResolver, Settings.Global.AIRPLANE_MODE_ON, 0) != 0
    }

    fun isInitialized(): Boolean {
        return initialized
    }

    fun teardown() {
        FlowManager.b()
        EventBus.c().r(this)

        RideRecorder.teardown(application)
    }

    /**
     * A failed recorder shutdown is only recorded; the process is killed either way.
     */
    fun restartApp() {
        try {
            RideRecorder.shutdown(application)
        } catch (ex: Exception) {
            FirebaseCrashlytics.getInstance().recordException(ex)
        }

        Process.killProcess(Process.myPid())
    }

    fun hasEndpointFlag(): Boolean {
        return getEndpoint().hasEndpointFlag()
    }

    /**
     * Must run before any other member: nearly every member reads the lateinit fields set here,
     * and reading one earlier throws UninitializedPropertyAccessException.
     */
    fun initialize(application: Application) {
        this.application = application

        // The database setup comes first because both generated holders, including the ride
        // recorder's, must be registered before initializePrineVel runs below.
        val flowConfig = FlowConfig.Builder(application)
        flowConfig.addDatabaseHolder(ClientGeneratedDatabaseHolder::class.java)
        flowConfig.addDatabaseHolder(RideRecordGeneratedDatabaseHolder::class.java)

        FlowManager.init(flowConfig.build())
        FlowLog.g(FlowLog.Level.E)

        initializeThirdParties()

        packageInfo = application.packageManager.getPackageInfo(application.packageName, 0)
        userSettings = UserSettings()
        osPermissionManager = OsPermissionManager(application)
        networkConnectivity = NetworkConnectivity(application)
        fontManager = FontManager(application)
        storageManager = FileStorage(application)
        notificationHandler = NotificationHandler()
        fenvaDex = Spinner(application)
        iapManager = IAPManager(application)
        battery = BatteryMonitor(application)

        // This runs last because it reads osPermissionManager and the stored endpoint, so all
        // fields above must already be set.
        initializePrineVel()
    }

    fun getVersionName(): String {
        return packageInfo.versionName
    }

    fun getVersionCode(): String {
        return packageInfo.versionCode.toString()
    }

    fun getCountryIso(): String {
        val manager = application.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        return when {
            // An empty ISO, for example with no network, falls back to "ca".
            manager.networkCountryIso != "" -> manager.networkCountryIso
            else -> "ca"
        }
    }

    /**
     * Returns a new instance on each call.
     */
    fun getBatteryInfo(): DeviceStatus {
        return DeviceStatus(application)
    }

    fun getDeviceInfo(): ImageResizer {
        return ImageResizer(application)
    }

    fun getGamingService(): GamingService {
        return gamingService
    }

    fun getRideEmitter(): RideEmitter {
        return rideEmitter
    }

    fun getStoreAccountName(): String? {
        // Returns null both when no Google account exists and when the lookup throws. Only the
        // analytics event records which case happened.
        try {
            val accountManager = AccountManager.get(application)
            val googleAccounts = accountManager.getAccountsByType("com.google")
            val firstAccount = googleAccounts.firstOrNull()

            AnalyticsTracker().track(AnalyticsEvent.IAP_STORE_LOOKUP, JSONObject().apply {
                // An absent account is reported as "isBlank" rather than omitted.
                put("store_account", firstAccount?.name ?: "isBlank")
            })

            return firstAccount?.name
        } catch (e: Exception) {

            AnalyticsTracker().track(AnalyticsEvent.IAP_STORE_LOOKUP_FAILURE, JSONObject().apply {
                put("exception", e.localizedMessage ?: "no error message")
            })

            return null
        }
    }

    fun startUserSession() {
        Places.initialize(application.getApplicationContext(), EndpointConfig.GooglePlaces.getKey())

        prineVel.start()

        // This repeats the start done in initializePrineVel; the initialized check in
        // onPrineVelReady keeps gaming from being set up twice.
        UserSession.getPrineVelData()?.let { rideData ->
            onPrineVelReady(rideData)
        }

        // The refreshes and uploads run off the main thread.
        AsyncAuthenticationTasks().execute()

        val trackSession = AnalyticsSession()
        // Each call builds fresh properties, so every event carries the purchase state at the
        // moment it is sent.
        trackSession.track(AnalyticsEvent.iapGoogleQuery, buildHubProperties())
        iapManager.queryGooglePurchases()

        trackSession.track(AnalyticsEvent.iapEsrQuery, buildHubProperties())
        iapManager.queryEsrPurchases()

        trackSession.track(AnalyticsEvent.iapEsrQuery, buildHubProperties())
    }

    fun startUpload() {
        ContentUploadService.start(application)
    }

    fun logOut() {
        // Caches are cleared and the gaming flag reset before the session is cleared in
        // clearFacebookSession; Coordinator.reset runs last.
        shutdown()
        clearCachedData()
        clearFacebookSession()

        Coordinator.reset()
    }

    private class AsyncAuthenticationTasks : AsyncTask<Void, Void, Unit>() {

        override fun doInBackground(vararg params: Void?) {
            RecorderIncidentPeriodCache.refresh()
            EventCache.refresh()
            getGamingService().refresh()
            BikeRepository.refresh()
            prineVel.sync()
            startUpload()
            TaskQueue.start()
            MqttIncidentsCache.refresh()
            FollowCache.refresh()
            MqttHeartRateStream.refresh()
        }
    }

    private fun initializePrineVel() {
        val prineVelConfig = PrineVelConfigBuilder.Builder()
        // This client version is fixed here and does not come from packageInfo.
        prineVelConfig.setClientVersion("4.0.2", 3876)
        prineVelConfig.setAppComponents(application.packageName, HubActivity::class.java.canonicalName, EscalateTeldaLiaActivity::class.java.canonicalName, R.drawable.ic_bike)
        prineVelConfig.setApi(getEndpoint().getApiUrl(), getEndpoint().getApiKey())
        // The flag is set both in the config and on the recorder after initialize.
        prineVelConfig.setEndpointFlag(hasEndpointFlag())

        prineVel.initialize(application, prineVelConfig.build())
        prineVel.setEndpointFlag(hasEndpointFlag())
        prineVel.setDistanceUnit(DistanceUnitProvider.getDistanceUnit())
        prineVel.setMigrationCallback(object : MigrationCallback {
            override fun onMigrate(oldVersion: Int?) {
                return
            }

            override fun onComplete() {
                return
            }
        })

        // Without permissions the recorder stays configured but not started. startUserSession
        // starts it later without this check.
        if (!osPermissionManager.hasRequiredPermissions()) {
            return
        }

        prineVel.start()

        UserSession.getPrineVelData()?.let { rideData ->
            onPrineVelReady(rideData)
        }
    }

    private fun initializeThirdParties() {
        FacebookSdk.G(EndpointConfig.Facebook.getKey())
        if (!FacebookSdk.y()) {
            FacebookSdk.E(application.getApplicationContext())
        }

        val amplitude = Amplitude.a()
        amplitude.initialize(application.getApplicationContext(), EndpointConfig.Amplitude.getKey())
        amplitude.enableForegroundTracking(application)

        AnalyticsTracker().track(AnalyticsEvent.ApplicationStartup)

        // Places is shut down first so it can be set up again with the current key, since this
        // runs on both initialize and setEndpoint.
        if (Places.isInitialized()) {
            Places.deinitialize()
        }

        Places.initialize(application.getApplicationContext(), EndpointConfig.GooglePlaces.getKey())
    }

    private fun clearFacebookSession() {
        AccessToken.v(null)
        LoginManager.g()?.r()
        UserSession.clear()
    }

    private fun initializeGaming(recordMode: PrineVelInitializationOptions, dataProviderOptions: GamingService.DataProviderInitializationOptions) {
        // SIMULATED swaps in a simulator; REAL keeps the current emitter, which by default is a
        // GamingRideDataService.
        rideEmitter = when(recordMode) {
            PrineVelInitializationOptions.SIMULATED -> {
                RideSimulator()
            }
            PrineVelInitializationOptions.REAL -> {
                rideEmitter
            }
        }

        rideEmitter.start()

        gamingService.initialize(dataProviderOptions)
        // Set only after the emitter and service have started, so a throw above leaves gaming
        // marked as not set up.
        initialized = true
    }

    private fun shutdown() {
        FollowCache.clear()
        MqttIncidentsCache.clear()
        SavedItemsStore.clear()
        initialized = false

        // An IOException here is recorded and does not stop the bike repository from being
        // cleared.
        try {
            storageManager.clearDirectory(FileStorage.Directory.Games)
        } catch (ex: IOException) {
            FirebaseCrashlytics.getInstance().recordException(ex)
        }

        BikeRepository.clear()
    }

    private fun buildHubProperties(): JSONObject {
        val properties = JSONObject()

        properties.put("hub_google_purchased", RideRecorder.isHubPurchased())

        return properties
    }

    private fun onPrineVelReady(rideData: PrineVelData) {
        prineVel.setRideData(rideData)

        // The REAL data provider gets its own GamingRideDataService, separate from the emitter
        // instance.
        if (!initialized)
            initializeGaming(PrineVelInitializationOptions.REAL, GamingService.DataProviderInitializationOptions.Real(GamingRideDataService()))
    }

    private fun clearCachedData() {
        ContentUploadService.cancel(application)
        Telemetry.clear()
        MqttPreferences.clear()
        EventCache.clear()
    }

    enum class PrineVelInitializationOptions {SIMULATED, REAL}

    data class AmazonConfig (
            private val s3Pool: String,
            private val s3Region: Regions,
            private val s3Bucket: String
    ) {
        fun getPool() : String { return this.s3Pool }
        fun getRegion() : Regions { return this.s3Region }
        fun getBucket() : String { return this.s3Bucket }
    }

    private val amazonConfig: AmazonConfig = AmazonConfig (
            s3Pool = "YOUR_COGNITO_IDENTITY_POOL_ID",
            s3Region = Regions.US_EAST_1,
            s3Bucket = "paint.example"
    )

    fun getAmazonConfig(): AmazonConfig {
        return amazonConfig
    }

    /**
     * Each call builds a new credentials provider, S3 client and TransferUtility.
     */
    fun getTransferUtility(): TransferUtility {
        val credentialsProvider = CognitoCachingCredentialsProvider(
                application,
                amazonConfig.getPool(),
                amazonConfig.getRegion()
        )

        val s3 = AmazonS3Client(credentialsProvider)
        // The client region is set to the same region as the identity pool.
        s3.setRegion(Region.getRegion(amazonConfig.getRegion()))

        return TransferUtility.builder()
                .s3Client(s3)
                .context(application)
                .build()
    }
}
