/*
 * Acts as a single app-wide registry that builds and hands out the app's services, SDK setups and
 * settings. initialize must run first: it stores the Application, sets up the DBFlow databases and
 * third-party SDKs, creates the lateinit services, then configures PrineVel and may start ride
 * tracking and gaming. startUserSession and logOut bracket a signed-in session, with the
 * initialized flag deciding whether gaming still needs to be configured. The chosen Endpoint is
 * kept in the "pref_endpoint" preferences and feeds the PrineVel provider settings and development
 * flags.
 */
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
import com.seltezo.esrandroid.core.views.HubActivity
import com.seltezo.esrandroid.analytics.AnalyticsEvent
import com.seltezo.esrandroid.analytics.AnalyticsSession
import com.seltezo.esrandroid.analytics.AnalyticsTracker
import app.auth3.AppNavigator as Coordinator
import app.core.Endpoint
import app.core.ApiKeyProvider as EndpointConfig
import com.seltezo.esrandroid.core.IAPManager
import com.seltezo.esrandroid.teldalia.views.EscalateTeldaLiaActivity
import app.storage.FileStorage
import follow.FollowRepository as FollowCache
import app.core.PushIntentHandler as NotificationHandler
import app.device.ConnectivityObserver as NetworkConnectivity
import app.device.PermissionHelper as OsPermissionManager
import app.device.MySpinConnection as Spinner
import app.device.UserPreferences as UserSettings
import app.gaming.RideDataManager as GamingRideDataService
import app.gaming.GamingService
import app.gaming.RideDataService as RideEmitter
import app.gaming.RideSimulator
import app.location.LocationUploader as Telemetry
import com.seltezo.esrandroid.ui.FontManager
import app.auth2.UserSession
import app.future.BatteryMonitor
import app.ride.DeviceInfo.BatteryState as DeviceStatus
import app.ride.DeviceInfo as ImageResizer
import app.connectivity.ConnectivityState as FeatureStatus
import com.seltezo.prinevel.RideRecorder
import app.contact.PrineVelManager
import app.config.PrineVelConfigLite.PrineVelConfigLiteBuilder
import app.context.AppRegistry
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
     * Returns the object itself, so this accessor and direct use of ServiceLocator reach the same
     * single object.
     */
    val instance get() = this

    /**
     * True once initializeGaming has run. shutdown clears it during logOut, and onPrineVelReady
     * checks it so gaming is configured at most once per session.
     */
    private var initialized = false
    /**
     * Read from AppRegistry on every access rather than cached. JvmName renames the generated
     * getter so it does not clash on the JVM with the public getGamingService function, which has
     * the same signature.
     */
    @get:JvmName("currentGamingService")
    private val gamingService get() = AppRegistry.gamingService

    /**
     * Assigned in initialize. Reading this or the other lateinit fields before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var application: Application
    private lateinit var packageInfo: PackageInfo
    lateinit var userSettings: UserSettings
    lateinit var fontManager: FontManager
    lateinit var mySpin: Spinner
    lateinit var networkConnectivity: NetworkConnectivity
    lateinit var notificationHandler: NotificationHandler
    lateinit var iapManager: IAPManager
    lateinit var battery: BatteryMonitor
    lateinit var osPermissionManager: OsPermissionManager
    lateinit var storageManager: FileStorage

    private val prineVel = PrineVelManager
    /**
     * Starts as a GamingRideDataService. initializeGaming replaces it only in SIMULATED mode and
     * keeps this instance in REAL mode.
     */
    private var rideEmitter : RideEmitter = GamingRideDataService()

    /**
     * Saves the endpoint's name, then reruns initializeThirdParties so Places is torn down and set
     * up again. apply writes to disk asynchronously, but getEndpoint sees the new name at once
     * because it comes from the same in-memory preferences.
     */
    fun setEndpoint(newEndpoint: Endpoint) {
        application.getSharedPreferences("pref_endpoint", Context.MODE_PRIVATE)
                .edit()
                .putString("endpointName", newEndpoint.endpointName)
                .apply()

        initializeThirdParties()
    }

    /**
     * A null name means nothing was ever stored. Turning the name, or null, into an Endpoint is
     * left to Endpoint.fromName.
     */
    fun getEndpoint(): Endpoint {
        val endpoint = application.getSharedPreferences("pref_endpoint", Context.MODE_PRIVATE)
                .getString("endpointName", null)

        return Endpoint.fromName(endpoint)
    }

    /**
     * The id is the enum ordinal, so it changes if the Endpoint constants are reordered.
     */
    fun getEndpointId(): Int {
        return getEndpoint().ordinal
    }

    fun getDefaultSharedPreferences(): SharedPreferences {
        return PreferenceManager.getDefaultSharedPreferences(application)
    }

    /**
     * The resource id is looked up by name at runtime. An unknown name gives id 0, for which
     * openRawResource throws Resources.NotFoundException.
     */
    fun openRawResource(name: String): InputStream {
        return getAppResources().openRawResource(getAppResources().getIdentifier(name, "raw", application.packageName))
    }

    fun getAppResources(): Resources {
        return application.resources
    }

    /**
     * The order of the checks decides which status wins. For example, airplane mode on with
     * location permission denied reports AirplaneModeActive, not PermissionDenied.
     */
    fun getFeatureStatus(): FeatureStatus {
        if (isAirplaneModeOn())
            return FeatureStatus.AirplaneModeActive

        if (!osPermissionManager.hasLocationPermission())
            return FeatureStatus.PermissionDenied

        if (!prineVel.isLocationEnabled())
            return FeatureStatus.Disabled

        return FeatureStatus.Active
    }

    fun getSharedPreferences(name: String, mode: Int): SharedPreferences {
        return application.getSharedPreferences(name, mode)
    }

    fun isAirplaneModeOn(): Boolean {
        // A missing setting defaults to 0, meaning off. Any nonzero value counts as on.
        return Settings.Global.getInt(application.contentResolver, Settings.Global.AIRPLANE_MODE_ON, 0) != 0
    }

    fun isInitialized(): Boolean {
        return initialized
    }

    /**
     * Closes the databases opened in initialize, unregisters this object from the default EventBus
     * and tears down RideRecorder.
     */
    fun teardown() {
        FlowManager.close()
        EventBus.getDefault().unregister(this)

        RideRecorder.teardown(application)
    }

    /**
     * A failure in RideRecorder.shutdown is only recorded to Crashlytics, so the process is still
     * killed. Nothing after killProcess runs in this process.
     */
    fun restartApp() {
        try {
            RideRecorder.shutdown(application)
        } catch (ex: Exception) {
            FirebaseCrashlytics.getInstance().recordException(ex)
        }

        Process.killProcess(Process.myPid())
    }

    /**
     * Drives both the development flag and the build flag passed to PrineVel in
     * initializePrineVel.
     */
    fun hasEndpointFlag(): Boolean {
        return getEndpoint().isTeldaLiaDevelopment
    }

    /**
     * Must be the first call: every other method relies on the application stored here.
     */
    fun initialize(application: Application) {
        this.application = application

        // The database setup comes first because both generated holders, including the ride
        // recorder's, must be registered before initializePrineVel runs below.
        val flowConfig = FlowConfig.Builder(application)
        flowConfig.addDatabaseHolder(ClientGeneratedDatabaseHolder::class.java)
        flowConfig.addDatabaseHolder(RideRecordGeneratedDatabaseHolder::class.java)

        FlowManager.init(flowConfig.build())
        // Only error-level DBFlow messages are logged.
        FlowLog.setMinimumLoggingLevel(FlowLog.Level.E)

        initializeThirdParties()

        // Cached so that getVersionName and getVersionCode do not query the package manager again.
        packageInfo = application.packageManager.getPackageInfo(application.packageName, 0)
        userSettings = UserSettings()
        osPermissionManager = OsPermissionManager(application)
        networkConnectivity = NetworkConnectivity(application)
        fontManager = FontManager(application)
        storageManager = FileStorage(application)
        notificationHandler = NotificationHandler()
        mySpin = Spinner(application)
        iapManager = IAPManager(application)
        battery = BatteryMonitor(application)

        // Runs last because it reads userSettings and osPermissionManager, which are assigned just
        // above.
        initializePrineVel()
    }

    fun getVersionName(): String {
        return packageInfo.versionName
    }

    fun getVersionCode(): String {
        return packageInfo.versionCode.toString()
    }

    /**
     * Uses the network country code and falls back to "ca" when it is an empty string.
     */
    fun getCountryIso(): String {
        val manager = application.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        return when {
            manager.networkCountryIso != "" -> manager.networkCountryIso
            else -> "ca"
        }
    }

    /**
     * Builds a new DeviceStatus from the application on every call.
     */
    fun getBatteryInfo(): DeviceStatus {
        return DeviceStatus(application)
    }

    /**
     * Returns the DeviceInfo object itself, imported here as ImageResizer, not a new instance.
     */
    fun getDeviceInfo(): ImageResizer {
        return ImageResizer
    }

    fun getGamingService(): GamingService {
        return gamingService
    }

    fun getRideEmitter(): RideEmitter {
        return rideEmitter
    }

    /**
     * Takes the first "com.google" account. The lookup is tracked with that account's name, or
     * "isBlank" when there is none, and null is returned when no account exists. Any exception is
     * tracked as a failure with its message, and the method then returns null.
     */
    fun getStoreAccountName(): String? {
        try {
            val accountManager = AccountManager.get(application)
            val googleAccounts = accountManager.getAccountsByType("com.google")
            val firstAccount = googleAccounts.firstOrNull()

            AnalyticsTracker().track(AnalyticsEvent.IAP_STORE_LOOKUP, JSONObject().apply {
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

    /**
     * Reinitializes Places, starts automatic tracking, makes sure gaming is configured, starts the
     * background refresh, then logs purchase-query events around the purchase queries.
     */
    fun startUserSession() {
        Places.initialize(application.getApplicationContext(), EndpointConfig.GooglePlaces.apiKey)

        prineVel.startAutomaticTracking()

        // This repeats the start done in initializePrineVel; the initialized check in
        // onPrineVelReady keeps gaming from being set up twice.
        onPrineVelReady()

        // doInBackground runs on an AsyncTask worker thread, so this call returns immediately.
        AsyncAuthenticationTasks().execute()

        // buildHubProperties is called again for each event, so each event records the hub
        // purchase state at the moment it is tracked.
        val trackSession = AnalyticsSession()
        trackSession.track(AnalyticsEvent.iapGoogleQuery, buildHubProperties())
        iapManager.queryPurchases()

        trackSession.track(AnalyticsEvent.iapEsrQuery, buildHubProperties())
        iapManager.queryPurchases()

        trackSession.track(AnalyticsEvent.iapEsrQuery, buildHubProperties())
    }

    fun startUpload() {
        ContentUploadService.startUpload(application)
    }

    /**
     * shutdown clears caches and resets initialized, so the next startUserSession configures
     * gaming again. Uploads, telemetry and the Facebook and user sessions are then ended before
     * returning to the landing screen.
     */
    fun logOut() {
        shutdown()
        clearCachedData()
        clearFacebookSession()

        Coordinator.returnToLanding()
    }

    /**
     * A nested, not inner, class, which can still call ServiceLocator members because
     * ServiceLocator is an object. Its four steps run in order on one thread, so an exception in
     * one step skips the steps after it.
     */
    private class AsyncAuthenticationTasks : AsyncTask<Void, Void, Unit>() {

        override fun doInBackground(vararg params: Void?) {
            getGamingService().refreshGames()
            prineVel.observeSyncStatus()
            startUpload()
            FollowCache.refresh()
        }
    }

    /**
     * Builds the PrineVel configuration from a fixed app version, the package and activity names,
     * the bike icon, and the current endpoint's provider name, key and development flag.
     */
    private fun initializePrineVel() {
        val prineVelConfig = PrineVelConfigLiteBuilder()
        prineVelConfig.setAppVersion("4.0.2", 3876)
        prineVelConfig.setPackages(application.packageName, HubActivity::class.java.canonicalName, EscalateTeldaLiaActivity::class.java.canonicalName, R.drawable.ic_bike)
        prineVelConfig.setProvider(getEndpoint().teldaliaProviderName, getEndpoint().teldaliaProviderKey)
        prineVelConfig.setDevelopment(hasEndpointFlag())

        prineVel.initialize(application, prineVelConfig.build())
        prineVel.setBuildFlag(hasEndpointFlag())
        prineVel.setUnit(userSettings.getUnits())

        // Without location permission, tracking and gaming setup wait until startUserSession.
        if (!osPermissionManager.hasLocationPermission()) {
            return
        }

        prineVel.startAutomaticTracking()

        onPrineVelReady()
    }

    /**
     * Also runs on every setEndpoint call. The Facebook id is set each time but the SDK is
     * initialized only once, Amplitude is initialized again, and an ApplicationStartup event is
     * tracked each time.
     */
    private fun initializeThirdParties() {
        FacebookSdk.setApplicationId(EndpointConfig.Facebook.apiKey)
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(application.getApplicationContext())
        }

        val amplitude = Amplitude.getInstance()
        amplitude.initialize(application.getApplicationContext(), EndpointConfig.Amplitude.apiKey)
        amplitude.enableForegroundTracking(application)

        AnalyticsTracker().track(AnalyticsEvent.ApplicationStartup)

        // Places is torn down first so the following initialize call replaces any earlier setup.
        if (Places.isInitialized()) {
            Places.deinitialize()
        }

        Places.initialize(application.getApplicationContext(), EndpointConfig.GooglePlaces.apiKey)
    }

    private fun clearFacebookSession() {
        AccessToken.setCurrentAccessToken(null)
        LoginManager.getInstance().logOut()
        UserSession.logout()
    }

    /**
     * SIMULATED swaps in a RideSimulator, while REAL keeps the current emitter. The emitter is
     * then initialized, gamingService is configured and the flag is set. Here the one caller,
     * onPrineVelReady, passes REAL.
     */
    private fun initializeGaming(recordMode: PrineVelInitializationOptions, dataProviderOptions: GamingService.GamingDataOptions) {
        rideEmitter = when(recordMode) {
            PrineVelInitializationOptions.SIMULATED -> {
                RideSimulator()
            }
            PrineVelInitializationOptions.REAL -> {
                rideEmitter
            }
        }

        rideEmitter.initialize()

        gamingService.configure(dataProviderOptions)
        initialized = true
    }

    /**
     * Clears the follow store and bookmarks, resets initialized, then empties the Games directory.
     * An IOException is recorded to Crashlytics and swallowed, but other exceptions propagate to
     * logOut.
     */
    private fun shutdown() {
        FollowCache.store.clear()
        AppRegistry.bookmarkManager.clearAll()
        initialized = false

        try {
            storageManager.clearDirectory(FileStorage.StorageDirectory.Games)
        } catch (ex: IOException) {
            FirebaseCrashlytics.getInstance().recordException(ex)
        }
    }

    private fun buildHubProperties(): JSONObject {
        val properties = JSONObject()

        properties.put("hub_google_purchased", RideRecorder.isHubPurchased())

        return properties
    }

    /**
     * The guard turns repeated calls from initializePrineVel and startUserSession into at most one
     * gaming setup until shutdown resets the flag.
     */
    private fun onPrineVelReady() {
        if (!initialized)
            initializeGaming(PrineVelInitializationOptions.REAL, GamingService.GamingDataOptions.Real(GamingRideDataService()))
    }

    /**
     * Stops the upload service and location telemetry. No stored data is deleted here.
     */
    private fun clearCachedData() {
        ContentUploadService.stopUpload(application)
        Telemetry.stop()
    }

    enum class PrineVelInitializationOptions {SIMULATED, REAL}

    /**
     * The fields are private constructor properties exposed through the getters. equals, hashCode
     * and toString are generated from all three.
     */
    data class AmazonConfig (
            private val s3Pool: String,
            private val s3Region: Regions,
            private val s3Bucket: String
    ) {
        fun getPool() : String { return this.s3Pool }
        fun getRegion() : Regions { return this.s3Region }
        fun getBucket() : String { return this.s3Bucket }
    }

    /**
     * The fixed pool, region and bucket that getTransferUtility reads.
     */
    private val amazonConfig: AmazonConfig = AmazonConfig (
            s3Pool = "YOUR_COGNITO_IDENTITY_POOL_ID",
            s3Region = Regions.US_EAST_1,
            s3Bucket = "paint.example"
    )

    fun getAmazonConfig(): AmazonConfig {
        return amazonConfig
    }

    /**
     * Builds a new Cognito credentials provider, S3 client and TransferUtility on each call. The
     * client's region is set to the same region as the identity pool.
     */
    fun getTransferUtility(): TransferUtility {
        val credentialsProvider = CognitoCachingCredentialsProvider(
                application,
                amazonConfig.getPool(),
                amazonConfig.getRegion()
        )

        val s3 = AmazonS3Client(credentialsProvider)
        s3.setRegion(Region.getRegion(amazonConfig.getRegion()))

        return TransferUtility.builder()
                .s3Client(s3)
                .context(application)
                .build()
    }
}
