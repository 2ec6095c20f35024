package app.di2

import android.app.Application
import android.content.Context
import android.content.pm.PackageInfo
import app.config.PrineVelConfigLite
import app.core.Endpoint
import app.future.unitSystem
import com.seltezo.esrandroid.R
import com.seltezo.esrandroid.core.views.HubActivity
import com.seltezo.esrandroid.teldalia.views.EscalateTeldaLiaActivity

/**
 * Initializes the TeldaLia SDK with app- and environment-specific configuration.
 */
object AppInitializer {
    /**
     * Both lateinit fields are set in initialize(); reading any property below earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var application: Application

    private lateinit var packageInfo: PackageInfo

    // Version identity of the installed package
    private val VERSION_CODE: Int get() = packageInfo.versionCode
    private val VERSION_NAME: String get() = packageInfo.versionName ?: ""

    // Endpoint selected in the endpoint preferences
    private val endpointConfig: Endpoint get() {
        // Getter re-reads preferences on every access, so configure() looks the endpoint up
        // several times.
        val preferences = application.getSharedPreferences("pref_endpoint", Context.MODE_PRIVATE)
        // When no name is stored, null is passed to Endpoint.fromName.
        val endpointName = preferences.getString("endpointName", null)
        return Endpoint.fromName(endpointName)
    }

    private val isEnabled get() = endpointConfig.isTeldaLiaDevelopment

    /**
     * Builds the SDK configuration and initializes the SDK with it.
     */
    private fun configure() {
        val builder = PrineVelConfigLite.PrineVelConfigLiteBuilder()
            // Version identity
            .setAppVersion(appVersion = VERSION_NAME, appVersionCode = VERSION_CODE)
            // Package, activities and icon
            .setPackages(
                packageName = application.packageName,
                packageRideManager = HubActivity::class.java.canonicalName,
                packageEscalationManager = EscalateTeldaLiaActivity::class.java.canonicalName,
                icon = R.drawable.ic_bike
            )
            // Provider name and key of the selected endpoint
            .setProvider(endpointConfig.teldaliaProviderName, endpointConfig.teldaliaProviderKey)
            .setDevelopment(isEnabled)

        // Initialize SDK with app context and custom configuration
        appState.initialize(application, builder.build())
        // The same isEnabled flag drives both the builder's development setting and developer
        // mode.
        appState.setDeveloperMode(isEnabled)
        appState.setBuildFlag(false)
        appState.setUnit(unitSystem)
    }

    fun initialize(application: Application) {
        // Order matters: application feeds packageInfo and the endpoint getters, and configure()
        // reads both.
        this.application = application
        packageInfo = application.packageManager.getPackageInfo(application.packageName, 0)
        configure()
    }
}
