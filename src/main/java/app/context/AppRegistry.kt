/*
 * A process-wide singleton that builds the app's service objects and runs their lifecycle.
 * initialize has to run first: it stores the application, sets up the DBFlow databases and
 * third-party SDKs, and assigns every lateinit service, some built directly and some fetched from
 * Hilt entry points. Reading any of those fields before initialize throws. startServices then
 * configures gaming, refreshes data and binds the location service, whose connection hands the
 * bound service to dalriTecServiceManager; stopServices, signOut and restartApp tear these down.
 * The endpoint name lives in the "pref_endpoint" preferences file and is re-read on every
 * getEndpoint call.
 */
package app.context

import android.accounts.AccountManager
import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.SharedPreferences
import android.content.pm.PackageInfo
import android.content.res.Resources
import android.net.Uri
import android.os.Build
import android.os.IBinder
import android.os.Process
import android.provider.Settings
import androidx.preference.PreferenceManager
import app.analytics.Analytics
import app.analytics.AnalyticsEventName
import app.analytics.ApplicationEvent
import app.analytics.EventTracker
import app.auth2.UserSession
import app.auth3.AppNavigator
import app.contact.PrineVelManager
import app.core.ApiKeyProvider
import app.core.Endpoint
import app.core.PushIntentHandler
import app.di.AppComponent
import app.device.CountryCodeProvider
import app.device.ConnectivityObserver
import app.device.MySpinConnection
import app.device.PermissionHelper
import app.device.UserPreferences
import app.future.BatteryMonitor
import app.future.S3Uploader
import app.gaming.GamingService
import app.gaming.RideDataManager
import app.gaming.RideDataService
import app.gaming.RideSimulator
import app.storage.FileStorage
import app.ui.items.ConnectionViewModel
import app.dalritec.GalraNorSyncController
import motorcycle.MotorcycleAnalytics
import follow.FollowRepository
import app.ride.DeviceInfo
import app.connectivity.ConnectivityState
import app.firebase.FirebaseManager
import marker.icons.MarkerIconFactory
import com.amazonaws.auth.CognitoCachingCredentialsProvider
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility
import com.amazonaws.regions.Region
import com.amazonaws.regions.Regions
import com.amazonaws.services.s3.AmazonS3Client
import com.amplitude.api.Amplitude
import com.seltezo.esrandroid.auth.managers.AccountStatusManager
import com.seltezo.esrandroid.bookmarks.BookmarkManager
import com.seltezo.esrandroid.bookmarks.ExpandedRouteManager
import com.seltezo.esrandroid.content.ContentUploadManager
import com.seltezo.esrandroid.core.IAPManager
import com.seltezo.esrandroid.dalritec.DalriTecLocationService
import com.seltezo.esrandroid.ui.FontManager
import com.facebook.AccessToken
import dagger.hilt.EntryPoints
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
import java.util.Locale
import org.json.JSONObject

object AppRegistry {
    /**
     * Returns the object itself, so AppRegistry.instance and AppRegistry are the same singleton.
     */
    val instance get() = this
    
    /**
     * Tracks only whether gaming is set up: initializeGaming sets it, and shutdownServices clears
     * it so the next startServices configures gaming again.
     */
    private var initialized = false
    val sponsorshipLoader = SponsorshipLoader()

    /**
     * Starts as a RideDataManager; initializeGaming keeps it for REAL and replaces it for
     * SIMULATED.
     */
    private var prineVelService: RideDataService = RideDataManager()

    private val stateStore = MarkerIconFactory()

    enum class PrineVelMode {
        SIMULATED,
        REAL
    }

    /**
     * These interfaces are the entry point types passed to EntryPoints.get in initialize to fetch
     * instances from the application's Hilt graph.
     */
    interface ContentUploadProvider {
        fun getContentUploadManager(): ContentUploadManager
    }

    interface FirebaseManagerProvider {
        fun getFirebaseManager(): FirebaseManager
    }

    interface GamingServiceProvider {
        fun getGamingService(): GamingService
    }

    interface DalriTecServiceProvider {
        fun getDalriTecServiceManager(): GalraNorSyncController
    }

    /**
     * Binding is only requested by bindRideService for DalriTecLocationService, so the binder is
     * expected to be its LocalBinder. Any other binder would make the cast throw.
     */
    private val dalriTecConnection = object : ServiceConnection {
        override fun onServiceConnected(className: ComponentName?, service: IBinder?) {
            val binder = service as DalriTecLocationService.LocalBinder
            // dalriTecServiceManager is assigned in initialize, which has to run before
            // startServices binds.
            dalriTecServiceManager.setListener(binder.getService())
        }
        // Disconnect, null-binding and dead-binding callbacks change nothing, so
        // dalriTecServiceManager keeps the listener it got on connection.
        override fun onServiceDisconnected(arg0: ComponentName?) {}

        override fun onNullBinding(name: ComponentName?) {
            
        }

        override fun onBindingDied(name: ComponentName?) {
            
        }
    }

    /**
     * Set after bindService returns without throwing and cleared by unbindRideService, so
     * unbindService is called at most once per bind.
     */
    private var rideServiceBound = false

    /**
     * createTransferUtility reads s3Pool and s3Region from here.
     */
    val amazonConfig = AmazonConfig(
        s3Pool  = "YOUR_COGNITO_IDENTITY_POOL_ID",
        s3Region= Regions.US_EAST_1,
        s3Bucket= "assets.example"
    )

    data class AmazonConfig(val s3Pool: String, val s3Region: Regions, val s3Bucket: String)

    fun isInitialized(): Boolean = initialized
    fun getStateStore(): MarkerIconFactory = stateStore

    /**
     * Reads the stored endpoint afresh on each call and returns its minimumRideDuration.
     */
    fun getEndpointCode(): Int {
        return getEndpoint().minimumRideDuration
    }
    
    /**
     * REAL keeps the current prineVelService instance. Only SIMULATED swaps in a new
     * RideSimulator.
     */
    private fun initializeGaming(prineVelOptions: PrineVelMode, gamingDataOptions: GamingService.GamingDataOptions) {
        prineVelService = when (prineVelOptions) {
            PrineVelMode.REAL -> prineVelService
            PrineVelMode.SIMULATED -> RideSimulator()
        }
        // initialize runs on whichever instance was chosen, so REAL re-initializes the kept
        // instance each time gaming is set up.
        prineVelService.initialize()

        // configure the gaming service
        gamingService.configure(gamingDataOptions)

        initialized = true
    }

    /**
     * Does nothing once initialized. Otherwise it uses REAL mode, with a new RideDataManager in
     * the data options that is separate from prineVelService.
     */
    fun ensureGamingInitialized() {
        if (initialized) return
        initializeGaming(PrineVelMode.REAL, GamingService.GamingDataOptions.Real(RideDataManager()))
    }

    lateinit var application: Application

    /**
     * Order matters: application is assigned first because initThirdPartySdks reads it, and
     * storageManager must exist before BookmarkManager receives it. Each call, including one from
     * reinitialize, replaces every service with a new instance.
     */
    fun initialize(application: Application) {

        this.application = application
        this.expandedRouteManager = ExpandedRouteManager()

        // Registers both generated database holders; stopServices closes FlowManager again.
        FlowManager.init(
            FlowConfig.Builder(application)
                .addDatabaseHolder(ClientGeneratedDatabaseHolder::class.java)
                .addDatabaseHolder(RideRecordGeneratedDatabaseHolder::class.java)
                .build()
        )
        // Only error-level DBFlow logging is printed.
        FlowLog.setMinimumLoggingLevel(FlowLog.Level.E)

        // Read once here; getVersionCode and getVersionName depend on it.
        packageInfo = application.packageManager.getPackageInfo(application.packageName, 0)
        networkConnectivityViewModel = ConnectionViewModel()
        initThirdPartySdks()
        countryCodeManager = CountryCodeProvider()
        userSettings = UserPreferences()
        notificationHandler = PushIntentHandler()
        storageManager = FileStorage(application)
        osPermissionManager = PermissionHelper(application)
        networkConnectivity = ConnectivityObserver(application)
        accountStatusManager = AccountStatusManager()
        mySpin = MySpinConnection(application)
        fontManager = FontManager(application)
        iapManager = IAPManager(application)
        battery = BatteryMonitor(application)
        bookmarkManager = BookmarkManager(storageManager)
        gamingService = EntryPoints.get(application, GamingServiceProvider::class.java).getGamingService()
        firebaseManager = EntryPoints.get(application, FirebaseManagerProvider::class.java).getFirebaseManager()
        contentUploadManager = EntryPoints.get(application, ContentUploadProvider::class.java).getContentUploadManager()
        dalriTecServiceManager = EntryPoints.get(application, DalriTecServiceProvider::class.java).getDalriTecServiceManager()
        // Starts an asynchronous fetch, so sponsorshipLoader.sponsorship stays null until it
        // completes.
        sponsorshipLoader.loadSponsorship()
    }
    
    // v: expanded route
    lateinit var expandedRouteManager: ExpandedRouteManager

    // v: account status
    lateinit var accountStatusManager: AccountStatusManager

    // v: country codes
    lateinit var countryCodeManager: CountryCodeProvider

    private lateinit var packageInfo: PackageInfo
    lateinit var networkConnectivityViewModel: ConnectionViewModel
    lateinit var userSettings: UserPreferences
    lateinit var osPermissionManager: PermissionHelper
    lateinit var networkConnectivity: ConnectivityObserver
    
    // v: storage
    lateinit var storageManager: FileStorage

    // v: font
    lateinit var fontManager: FontManager

    lateinit var firebaseManager: FirebaseManager

    lateinit var contentUploadManager: ContentUploadManager

    lateinit var notificationHandler: PushIntentHandler

    // v: my spin
    lateinit var mySpin: MySpinConnection

    // v: iap
    lateinit var iapManager: IAPManager

    // v: battery
    lateinit var battery: BatteryMonitor

    lateinit var bookmarkManager: BookmarkManager

    // v: game data
    lateinit var gamingService: GamingService

    lateinit var component: AppComponent

    lateinit var dalriTecServiceManager: GalraNorSyncController

    /**
     * Runs from initialize and again from saveEndpoint. Each run logs an ApplicationStartup event
     * and reconfigures Places, deinitializing it first so initialize takes the current key.
     */
    private fun initThirdPartySdks() {

        // The application id and the client token are both set from the same key.
        FacebookSdk.setApplicationId(ApiKeyProvider.Facebook.apiKey)
        FacebookSdk.setClientToken(ApiKeyProvider.Facebook.apiKey)

        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(application.applicationContext)
        }

        Amplitude.getInstance()
            .initialize(application.applicationContext, ApiKeyProvider.Amplitude.apiKey)
            .enableForegroundTracking(application)

        Analytics.track(ApplicationEvent(), AnalyticsEventName.ApplicationStartup)

        if (Places.isInitialized()) {
            Places.deinitialize()
        }

        Places.initialize(application.applicationContext, ApiKeyProvider.GooglePlaces.apiKey)
    }

    /**
     * apply updates the in-memory preferences at once, so the next getEndpoint already sees the
     * new name before the SDKs are set up again.
     */
    fun saveEndpoint(newEndpoint: Endpoint) {
        application.getSharedPreferences("pref_endpoint", Context.MODE_PRIVATE)
            .edit()
            .putString("endpointName", newEndpoint.endpointName)
            .apply()
        initThirdPartySdks()
    }

    /**
     * Clears the Facebook token and login before logging out the app's own session.
     */
    private fun signOutSocial() {
        AccessToken.setCurrentAccessToken(null)
        LoginManager.getInstance().logOut()
        UserSession.logout()
    }

    fun getSdkInt(): Int {
        return Build.VERSION.SDK_INT
    }
    /**
     * Each call builds a new Cognito credentials provider and S3 client; the region is given to
     * the client constructor and also set through setRegion.
     */
    fun createTransferUtility(): TransferUtility {
        
        return TransferUtility.builder()
            .s3Client(AmazonS3Client(CognitoCachingCredentialsProvider(
                application, 
                amazonConfig.s3Pool, 
                amazonConfig.s3Region), Region.getRegion(amazonConfig.s3Region)).apply { 
                    setRegion(Region.getRegion(amazonConfig.s3Region)) })
            .context(application)
            .build()
    }

    /**
     * BIND_AUTO_CREATE starts the service if it is not running. A RuntimeException is caught, so
     * startServices still continues and the flag stays false.
     */
    private fun bindRideService() {

        try {
            val result = application.bindService(Intent(application, DalriTecLocationService::class.java), dalriTecConnection, Context.BIND_AUTO_CREATE)
            rideServiceBound = true
            "bindService()- bindService result= $result"
        } catch (e:RuntimeException) {
            "bindService() failed: ${e.localizedMessage}"
        }
    }

    private fun unbindRideService() {
        if (!rideServiceBound) return
        // The flag is cleared before unbinding, so a failed unbind is not retried later.
        rideServiceBound = false
        try {
            application.unbindService(dalriTecConnection)
        } catch (e: IllegalArgumentException) {
            // unbindService throws IllegalArgumentException when the connection is not registered;
            // it is recorded and ignored.
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    private val appController = PrineVelManager
    
    fun startServices() {

        // Runs first so that gamingService is configured before refreshGames.
        ensureGamingInitialized()

        firebaseManager.initialize()
        firebaseManager.refresh()
        bookmarkManager.syncBookmarks()
        gamingService.refreshGames()
        bindRideService()

        // Report the purchase state now and again once the purchase query completes
        val eventTracker = EventTracker()
        // The purchase state is sent once with its current value and again when the query
        // completes, whether or not the query succeeded.
        eventTracker.track(AnalyticsEventName.iapEsrQuery, buildPurchaseJson())
        iapManager.queryPurchases().addOnCompleteListener {
            eventTracker.track(AnalyticsEventName.iapEsrQuery, buildPurchaseJson())
        }
    }

    /**
     * Does not reset initialized, so a later startServices skips gaming configuration unless
     * shutdownServices ran.
     */
    fun stopServices() {
        FlowManager.close()
        unbindRideService()
        dalriTecServiceManager.stop()
        PrineVelManager.shutdown(application)
    }

    /**
     * Checks run in a fixed order and the first match wins: with airplane mode on and permission
     * missing, the result is AirplaneModeActive.
     */
    val locationServicesStatus: ConnectivityState get() {
        if (isAirplaneModeOn()) {
            return ConnectivityState.AirplaneModeActive
        }
        if (!osPermissionManager.hasLocationPermission()) {
            return ConnectivityState.PermissionDenied
        }
        if (!appController.isLocationEnabled()) {
            return ConnectivityState.Disabled
        }
        return ConnectivityState.Active
    }

    fun isAirplaneModeOn(): Boolean {
        // A missing setting defaults to 0, which reads as off.
        return Settings.Global.getInt(application.contentResolver, "airplane_mode_on", 0) != 0
    }

    fun createDeviceInfo(): DeviceInfo {
        // Returns the DeviceInfo object itself, the same instance on every call.
        return DeviceInfo
    }

    fun syncContent() {
        contentUploadManager.uploadPendingContent()
    }

    fun getPrineVelService(): RideDataService {
        return prineVelService
    }

    /** Builds the registry's services again for the same application. */
    fun reinitialize() = initialize(application)

    /**
     * Clears local data and unbinds through shutdownServices, clears account and Firebase state,
     * signs out of social login, then navigates to the landing screen.
     */
    fun signOut(){
        shutdownServices()
        accountStatusManager.clear()
        firebaseManager.clear()
        signOutSocial()
        AppNavigator.returnToLanding()
    }

    fun restartApp() {
        
        // Failures in reset or stop are recorded, but the process is killed either way.
        try {
            PrineVelManager.reset(application)
            dalriTecServiceManager.stop()
        } catch (e: Exception) {
           FirebaseCrashlytics.getInstance().recordException(e)
        }
        
        Process.killProcess(Process.myPid())
    }

    /**
     * Clearing initialized makes the next ensureGamingInitialized set gaming up again. An
     * IOException from clearing the Games directory is recorded, and the analytics flush still
     * runs.
     */
    private fun shutdownServices() {
        FollowRepository.store.clear()
        bookmarkManager.clearAll()
        expandedRouteManager.clearExpandedRoute()
        this.initialized = false
        unbindRideService()
        
        try {
            storageManager.clearDirectory(FileStorage.StorageDirectory.Games)
        } catch (e: IOException) { FirebaseCrashlytics.getInstance().recordException(e) }

        MotorcycleAnalytics.flush()
    }

    /**
     * For example, manufacturer "maker" and model "maker m2" give "Maker m2", because the model
     * already contains the maker. Model "M2" gives "Maker M2". The result is "MotoApp/" plus
     * versionName, ";OSVersion/Android " plus SDK_INT and ";Device/" plus that name.
     */
    fun getUserAgent(): String {
        val manufacturer = Build.MANUFACTURER
        val model = Build.MODEL
        var deviceName: String
        deviceName = if (model.lowercase(Locale.ROOT).contains(manufacturer.lowercase(Locale.ROOT))) {
            capitalize(model)
        } else {
            capitalize(manufacturer) + " " + capitalize(model)
        }
        return "MotoApp/" + getVersionName() + ";OSVersion/Android " + getSdkInt() + ";Device/" + deviceName
    }

    /**
     * Uppercases only the first character, using the default locale. "maker" becomes "Maker";
     * "1abc" and "" come back unchanged.
     */
    private fun capitalize(text: String): String {
        if (text.isEmpty()) {
            return text
        }
        val first = text[0]
        return if (!Character.isLowerCase(first)) {
            text
        } else {
            first.uppercase(Locale.getDefault()) + text.substring(1)
        }
    }

    fun getCountryCode(): String {
        return countryCodeManager.getCountryCode()
    }

    fun getVersionCode(): Int {
        // Comes from the packageInfo read in initialize.
        return packageInfo.versionCode
    }

    private fun buildPurchaseJson(): JSONObject {
        val json = JSONObject()
        // Reads the hub purchase value at call time, so the two tracks in startServices can report
        // different values.
        json.put("hub_google_purchased", PrineVelManager.getRecordingFlow().hubPurchased().value)
        return json
    }

    /**
     * Uses the first account of type "com.google". A missing account is logged as "isBlank" and
     * returns null. Any exception is logged as a failure event and also returns null.
     */
    fun getStoreAccountName(): String? {
        return try {
            val storeAccount = AccountManager.get(application).getAccountsByType("com.google").firstOrNull()?.name

            val json = JSONObject()
            json.put("store_account",storeAccount ?: "isBlank")
            ApplicationEvent().log(AnalyticsEventName.IAP_STORE_LOOKUP, json)

            return storeAccount
        }catch(e: Exception){
            val json = JSONObject()
            json.put("exception", e.localizedMessage ?: "no error message")
            ApplicationEvent().log(AnalyticsEventName.IAP_STORE_LOOKUP_FAILURE, json)

            null
        }
    }

    fun getResources(): Resources {
        return application.resources
    }

    /**
     * Before any saveEndpoint, the stored name is null and is passed to Endpoint.fromName as null.
     */
    fun getEndpoint(): Endpoint {
        return Endpoint.fromName(application.getSharedPreferences("pref_endpoint", Context.MODE_PRIVATE)
            .getString("endpointName", null))
    }

    /**
     * Each call creates a new S3Uploader for the application.
     */
    fun createBatteryMonitor(): S3Uploader {
        return S3Uploader(AppRegistry.application)
    }

    fun getVersionName(): String {
        // Returns "" when versionName is null.
        return packageInfo.versionName.orEmpty()
    }

    fun isEndpointActive(): Boolean {
        return getEndpoint().isTeldaLiaDevelopment
    }

    fun getPreferences(name: String, mode: Int): SharedPreferences {
        return application.getSharedPreferences(name, mode)
    }

    val defaultPreferences: SharedPreferences get() {
        return PreferenceManager.getDefaultSharedPreferences(application)
    }

    fun openRawResource(name: String): InputStream {
        // getIdentifier returns 0 for an unknown name, and openRawResource then throws
        // Resources.NotFoundException.
        return getResources().openRawResource(getResources().getIdentifier(name, "raw", application.getPackageName()))
    }

    fun createAppSettingsIntent(): Intent {
        // Opens this app's system details screen through a "package:" URI.
        return Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
            Uri.parse("package:" + application.packageName))
    }
}
