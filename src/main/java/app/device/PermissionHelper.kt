/*
 * Answers permission and power-state questions through the application context. Grants are checked
 * with ContextCompat.checkSelfPermission. Permissions that are not runtime permissions on older
 * releases are treated as granted there. The camera check combines the live grant, the activity's
 * rationale flag and an "already requested" flag stored per permission in the
 * PERMISSION_PREFERENCES shared preferences, which outlive the process. The companion's allGranted
 * reads the result array of a permission request.
 */
package app.device

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.PowerManager
import androidx.core.content.ContextCompat
import androidx.core.content.edit

class PermissionHelper(private val application: Application) {
    private var requested = false
    /**
     * The name of the preferences file that markRequested and wasRequested share; it holds one
     * boolean key per permission string.
     */
    private val preferencesName = "PERMISSION_PREFERENCES"

    private fun isPermissionDenied(permission: String) =
        ContextCompat.checkSelfPermission(application, permission) == PackageManager.PERMISSION_DENIED

    private val locationRequired = true

    private fun hasCoarseLocation() = isPermissionGranted(Manifest.permission.ACCESS_COARSE_LOCATION)
    private fun hasFineLocation() = isPermissionGranted(Manifest.permission.ACCESS_FINE_LOCATION)

    enum class PermissionState {
        Granted,
        Required,
        DenyAndDontAskAgain,
        Deny,
        FirstTime
    }

    private fun isPermissionGranted(permission: String): Boolean = ContextCompat.checkSelfPermission(application, permission) == PackageManager.PERMISSION_GRANTED

    val isRequested get(): Boolean  {
        return requested
    }

    private fun markRequested(permission: String) {
        application.getSharedPreferences(preferencesName, Context.MODE_PRIVATE)
            .edit {
                putBoolean(permission, true)
            }
    }

    private fun wasRequested(permission: String): Boolean {
        return application
            .getSharedPreferences(preferencesName, Context.MODE_PRIVATE)
            .getBoolean(permission, false)
    }
    fun checkCameraPermission(activity: Activity): PermissionState {
        // Android returns false both before the first request and after "don't ask again". That is
        // why the stored flag, not this value, is used to tell the first time apart.
        val rationaleRequired = activity.shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)

        return when {
            isPermissionGranted(Manifest.permission.CAMERA) -> PermissionState.Granted
            // The flag is recorded when FirstTime is returned, not when a dialog is shown. A
            // second check with no request in between sees no rationale and returns
            // DenyAndDontAskAgain.
            !wasRequested(Manifest.permission.CAMERA)-> {
                markRequested(Manifest.permission.CAMERA)
                PermissionState.FirstTime
            }
            isPermissionDenied(Manifest.permission.CAMERA) && !rationaleRequired -> PermissionState.DenyAndDontAskAgain
            isPermissionDenied(Manifest.permission.CAMERA) -> PermissionState.Deny
            else -> PermissionState.Required
        }
    }


    /**
     * The nullable cast makes a missing power service give false.
     */
    fun isPowerSaveMode(): Boolean {
        val powerManager = application
            .getSystemService(Context.POWER_SERVICE) as PowerManager?

        return powerManager?.isPowerSaveMode == true
    }

    /**
     * This needs both fine and coarse grants, so coarse location alone gives false.
     */
    fun hasLocationPermission() = hasFineLocation() && hasCoarseLocation() && locationRequired

    /**
     * POST_NOTIFICATIONS is a runtime permission only from API 33; earlier releases report true.
     */
    fun hasNotificationPermission() =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            isPermissionGranted(Manifest.permission.POST_NOTIFICATIONS)
        } else true

    /**
     * ACTIVITY_RECOGNITION became a runtime permission in API 29; below that, the result is true.
     */
    fun hasActivityPermission() =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            isPermissionGranted(Manifest.permission.ACTIVITY_RECOGNITION)
        else true


    fun hasContactsPermission() =isPermissionGranted(Manifest.permission.READ_CONTACTS)

    fun getLocationPermissions() =  listOf(
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_FINE_LOCATION
    )

    /**
     * This uses a non-null cast, unlike isPowerSaveMode, so a missing power service throws instead
     * of returning false.
     */
    fun isBatteryOptimizationIgnored(): Boolean {
        val powerManager = application.getSystemService(Context.POWER_SERVICE) as PowerManager
        return powerManager.isIgnoringBatteryOptimizations(application.packageName)


    }

    companion object {
        /**
         * True when every result is granted. An empty array gives false.
         */
        fun allGranted(results: IntArray) = results.isNotEmpty() && results.all { it == PackageManager.PERMISSION_GRANTED }
    }
}
