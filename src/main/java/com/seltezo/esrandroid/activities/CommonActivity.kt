/*
 * Base screen that checks location permission, internet access and the head-unit (mySpin) link
 * around the activity lifecycle. On create and restart it may send the user to the landing screen
 * when location permission is missing. It then registers itself as the mySpin listener, so connect
 * and disconnect events reach connectMySpin and disconnectMySpin. On resume it refreshes the
 * cached internet flag from the connectivity view model, which shows or dismisses the internet
 * alert, and then starts mySpin. Location and airplane-mode problems appear in modal dialogs that
 * share isDialogShown, so a second one is skipped while one is up; their buttons open system
 * settings, ask for permission again or restart the app.
 */
package com.seltezo.esrandroid.activities

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import app.auth2.UserSession
import com.seltezo.esrandroid.R
import com.seltezo.esrandroid.auth.view.activities.LandingViewActivity
import com.seltezo.esrandroid.core.views.HubActivity
import com.seltezo.esrandroid.myspin.activities.MySpinGoride
import com.seltezo.esrandroid.myspin.activities.UnauthenticatedMySpinActivity
import app.connectivity.ConnectivityListener
import app.context.AppRegistry
import app.contract.RecordingBlocker
import app.connectivity.ConnectivityState
import app.ui.items.ConnectionViewModel
import app.contact.PrineVelManager

/**
 * Subclasses set locationCheckRequired and isInternetRequired to opt out and override the open
 * hooks. The location flag must be set before super.onCreate, for example in an initializer, or
 * the first check has already used true.
 */
abstract class CommonActivity : AppCompatActivity(), ConnectivityListener {
    /**
     * Last known internet state. It starts true, so a first reading of true changes nothing and
     * shows no alert.
     */
    private var _internetConnected: Boolean = true
    /**
     * Set when one of the three location or airplane dialogs is shown and cleared by its dismiss
     * listener. showCommonAlert also checks it but never sets it.
     */
    private var isDialogShown: Boolean = false
    /**
     * Read by the back handler: when true, back opens the hub on the GoRide tab instead of only
     * closing.
     */
    private var isFromNotification: Boolean = false
    private var isAuthenticationRequired: Boolean = false
    /**
     * Alert from showCommonAlert, kept so dismissInternetErrorMessage can close it. It becomes
     * null again once dismissed, which lets a later alert be built.
     */
    private var internetDialog: AlertDialog? = null
    private val notificationTag = "isFromNotification"
    /**
     * Taken from the registry once, when the activity is constructed. onResume reads its loading
     * value as the connectivity flag.
     */
    private val networkConnectivityViewModel: ConnectionViewModel = AppRegistry.instance.networkConnectivityViewModel
    protected var locationCheckRequired = true
    /**
     * The setter ignores a write of the current value. A change has no immediate effect and is
     * only read on the next internet state change.
     */
    protected var isInternetRequired = true
        set(value) {
            if (value == field) return
            field = value
        }

    private fun setAuthenticationRequired(isRequired: Boolean) {
        if (isAuthenticationRequired == isRequired) return
        isAuthenticationRequired = isRequired
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Checked first. If it finishes the activity, the rest of onCreate still runs, since
        // finish only schedules the close.
        redirectForLocationPermission()
        val registry = AppRegistry.instance
        // The activity becomes the mySpin listener, so isConnected and isDisconnected below are
        // called on it. onRestart repeats this so a screen coming back to the front takes the
        // listener again.
        registry.mySpin.setListener(this)
        // The callback stays enabled, so every back press that reaches it goes through
        // backButtonPressed.
        onBackPressedDispatcher.addCallback(this) {
            backButtonPressed(this)
        }
    }

    /**
     * The callback parameter is unused; the outcome depends only on isFromNotification.
     */
    private fun backButtonPressed(callback: OnBackPressedCallback) {
        if (!isFromNotification) finish()
        else {
            startActivity(HubActivity.hubIntent(this, HubActivity.Tab.GoRide))
            finish()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Only the location request from requestLocationPermissionIfNotAllowed is handled here.
        if (requestCode != 8766) return

        // Only the first result is checked, which is coarse location in that request. For example,
        // coarse granted with fine denied still counts as allowed. An empty array, which an
        // interrupted request yields, counts as denied.
        val isAllowed = grantResults.isNotEmpty() && grantResults.first() ==
                PackageManager.PERMISSION_GRANTED

        var message: String

        if (isAllowed) {
            PrineVelManager.requireLocationPermission()

        } else {
            // A denial reopens the warning dialog, whose enable button asks again. The user loops
            // until granting or choosing exit.
            message = getString(R.string.teldalia_permission_location_required)
            loadPermissionNotGrantedWarning(message)
        }
    }

    override fun onResume() {
        super.onResume()
        val registry = AppRegistry.instance
        // set_internetConnected acts only when this value differs from the cached state.
        set_internetConnected(networkConnectivityViewModel.loading.value)
        // When required and no user is logged in, the registry signs out and a toast is shown;
        // this screen is not finished here.
        if (isAuthenticationRequired) {
            val isAuthenticated = UserSession.instance.isLoggedIn()

            if (!isAuthenticated) {
                registry.signOut()
                showCommonToast("Authorization error!")
            }
        }
        // Listens to the head unit from here on; a screen resumed while it is connected follows it.
        enableMySpin()
    }

    override fun onRestart() {
        super.onRestart()

        // Repeats the onCreate check so a permission removed while the screen was stopped is
        // caught on return.
        redirectForLocationPermission()
        val registry = AppRegistry.instance
        registry.mySpin.setListener(this)
    }


    private fun redirectForLocationPermission() {
        val registry = AppRegistry.instance
        // Skipped entirely while mySpin is connected, so the head-unit flow is never interrupted
        // by the landing screen.
        if (registry.mySpin.isConnected()) return

        if (locationCheckRequired) {
            val permissionAllowed =
                registry.osPermissionManager.hasLocationPermission()

            if (!permissionAllowed) {
                // The landing screen starts before finishAffinity closes this activity and the
                // ones below it in the task.
                LandingViewActivity.start(this)
                finishAffinity()
                finish()
            }
        }
    }

    /** Marks the screen as opened from a notification (back then goes to the hub), as handleIntent does. */
    protected fun setFromNotification(fromNotification: Boolean) {
        isFromNotification = fromNotification
    }

    /**
     * A missing extra counts as false. The method is open so subclasses can read more extras; the
     * flag it sets drives the back handler.
     */
    protected open fun handleIntent(intent: Intent) {
        val fromNotification = intent.getBooleanExtra(notificationTag, false)
        isFromNotification = fromNotification

        return
    }

    /**
     * Reached from the mySpin connect callback and from enableMySpin when already connected. A
     * logged-out user gets the blocker screen with AuthenticationMissing, and this screen is not
     * finished on that path.
     */
    protected open fun connectMySpin() {
        val isAuthenticated = UserSession.instance.isLoggedIn()
        if (!isAuthenticated) {
            UnauthenticatedMySpinActivity.start(RecordingBlocker.AuthenticationMissing, this)
            return
        }

        val registry = AppRegistry.instance
        val state = registry.locationServicesStatus

        // PermissionDenied and AirplaneModeActive both map to LocationPermissionDisabled, and
        // Disabled maps to BackgroundPermissionDisabled. Any state not listed does nothing.
        when (state) {
            ConnectivityState.PermissionDenied -> {
                val errorMessage = RecordingBlocker.LocationPermissionDisabled
                showErrorInMySpin(errorMessage)
            }

            ConnectivityState.Disabled -> {
                val errorMessage = RecordingBlocker.BackgroundPermissionDisabled
                showErrorInMySpin(errorMessage)
            }

            ConnectivityState.AirplaneModeActive -> {
                val errorMessage = RecordingBlocker.LocationPermissionDisabled
                showErrorInMySpin(errorMessage)
            }

            ConnectivityState.Active -> {
                // GoRide starts first, then this screen and those below it in the task are
                // removed.
                MySpinGoride.launch(this)
                finish()
                finishAffinity()
            }

            else -> {}
        }
    }

    /**
     * Head unit disconnected: go to the landing screen and close this one. Subclasses may override
     * this.
     */
    protected open fun disconnectMySpin() {
        LandingViewActivity.start(this)
        finish()
    }


    protected fun loadPermissionNotGrantedWarning(message: String) {

        // No dialog is built while another location dialog is up. Outside touches do not close it,
        // but back still can, since it stays cancelable.
        if (isDialogShown) return

        val alertBuilder = AlertDialog.Builder(this)
            .setTitle(R.string.global_location_permission_dialog_title)
            .setMessage(message)
            .setPositiveButton(R.string.location_settings_dialog_enable) { dialog, _ ->
                requestLocationPermissionIfNotAllowed()
                dialog.dismiss()
            }
            .setNegativeButton(R.string.location_settings_dialog_exit_app) { dialog, _ ->
                dialog.dismiss()
                clearActivityStackAndExitApp()
            }
            .setOnDismissListener {
                isDialogShown = false
            }


        val alertDialog = alertBuilder.create()
        alertDialog.setCanceledOnTouchOutside(false)
        // A freshly created dialog is not showing yet, so this always shows it and sets the flag.
        if (!alertDialog.isShowing) {
            alertDialog.show()
            isDialogShown = true
        }
    }

    private fun set_internetConnected(value: Boolean) {
        // Acts only on a change. Example: cached true and a reading of false with
        // isInternetRequired true shows the alert; the next reading of true dismisses it. A false
        // reading when isInternetRequired is false dismisses instead.
        if (value == _internetConnected) return
        _internetConnected = value
        if (!_internetConnected && isInternetRequired)
            showInternetErrorMessage()
        else dismissInternetErrorMessage()
    }

    /**
     * Chooses the dialog for the current location state: denied permission, location turned off,
     * or airplane mode.
     */
    protected open fun showLocationNotAccessibleErrorMessage() {

        val state = AppRegistry.instance.locationServicesStatus

        when (state) {
            ConnectivityState.PermissionDenied -> {
                val errorMessage =
                    getString(R.string.global_permission_location_needed_info_dialog)
                loadPermissionNotGrantedWarning(errorMessage)
            }

            // Turned off in device settings
            ConnectivityState.Disabled -> {
                val errorMessage = getString(R.string.location_settings_dialog_message)
                loadLocationUnavailable(errorMessage)
            }

            ConnectivityState.AirplaneModeActive -> {
                val errorMessage =
                    getString(R.string.airplanemode_settings_dialog_message)
                loadAirplaneModeWarning(errorMessage)
            }

            // Location services are up and running
            ConnectivityState.Active -> {
                val successMessage = "Location accessible!"
                showCommonToast(successMessage)
            }

            else -> {}
        }
    }

    /**
     * Open so subclasses can replace the alert with their own message.
     */
    protected open fun showInternetErrorMessage() {
        val message = getString(R.string.toast_not_internet_connection)
        showCommonAlert(message)
    }

    protected fun showCommonToast(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    protected fun showCommonAlert(message: String) {

        // Skipped while a location dialog is up. The alert is built at most once until dismissed,
        // since internetDialog must be null, and its OK button only closes it. It never sets
        // isDialogShown, so a location dialog can still open over it.
        if (isDialogShown) return

        val builder = AlertDialog.Builder(this@CommonActivity)
            .setMessage(message)
            .setPositiveButton(getString(R.string.common_ok)) { dialog, which -> }
            .setOnDismissListener {
                internetDialog = null
            }

        if (internetDialog == null) {
            val dialogBox = builder.create()
            internetDialog = dialogBox
            if (!dialogBox.isShowing) dialogBox.show()
        }
    }

    protected fun loadLocationUnavailable(message: String) {


        if (isDialogShown) return

        // Unlike the permission dialog, this one is fully non-cancelable, so only its two buttons
        // close it. The settings request uses 8766, the same code as the permission request.
        val alertBuilder = AlertDialog.Builder(this)
            .setCancelable(false)
            .setTitle(R.string.location_settings_dialog_title)
            .setMessage(message)
            .setPositiveButton(R.string.location_settings_dialog_enable) { dialog, _ ->
                val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS).apply {
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                }
                startActivityForResult(intent, 8766)
                dialog.dismiss()
            }
            .setNegativeButton(R.string.location_settings_dialog_exit_app) { dialog, _ ->
                dialog.dismiss()
                clearActivityStackAndExitApp()
            }
            .setOnDismissListener {
                isDialogShown = false
            }

        val alertDialog = alertBuilder.create()
        alertDialog.setCanceledOnTouchOutside(false)
        if (!alertDialog.isShowing) {
            alertDialog.show()
            isDialogShown = true
        }

    }

    protected fun loadAirplaneModeWarning(message: String) {

        if (isDialogShown) return

        // Same pattern as loadLocationUnavailable, but it opens airplane-mode settings under 8767.
        val alertBuilder = AlertDialog.Builder(this)
            .setCancelable(false)
            .setTitle(R.string.airplane_mode_active)
            .setMessage(message)
            .setPositiveButton(R.string.airplanemode_settings_dialog_enable) { dialog, _ ->
                val intent = Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS).apply {
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                }
                startActivityForResult(intent, 8767)
                dialog.dismiss()
            }
            .setNegativeButton(R.string.airplanemode_settings_dialog_exit_app) { dialog, _ ->
                dialog.dismiss()
                clearActivityStackAndExitApp()
            }
            .setOnDismissListener {
                isDialogShown = false
            }

        val alertDialog = alertBuilder.create()
        alertDialog.setCanceledOnTouchOutside(false)
        if (!alertDialog.isShowing) {
            alertDialog.show()
            isDialogShown = true
        }
    }

    @SuppressLint("InlinedApi")
    protected fun requestLocationPermissionIfNotAllowed() {


        // When permission is already held, no system prompt appears. Otherwise the answer arrives
        // in onRequestPermissionsResult.
        val permissionAllowed = AppRegistry.instance.osPermissionManager.hasLocationPermission()

        if (permissionAllowed) return

        // The location permissions go in one request, so the user answers once and the result
        // comes back under 8766. From Android 11 on, the platform denies a request that mixes
        // background with foreground location, so background is asked for only before that.
        ActivityCompat.requestPermissions(
            this,
            arrayOf(
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
            ) + if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) arrayOf(Manifest.permission.ACCESS_BACKGROUND_LOCATION) else emptyArray(),
            8766
        )


    }

    protected open fun showErrorInMySpin(reason: RecordingBlocker) {
        val isConnectedToMySpin = AppRegistry.instance.mySpin.isConnected()

        // Acts only while mySpin is connected; otherwise nothing happens. When connected, it shows
        // the blocker screen for the reason and closes this one.
        if (!isConnectedToMySpin) return

        UnauthenticatedMySpinActivity.start(reason, this@CommonActivity)
        finish()
    }

    /**
     * Closes this screen and the task's activities below it, then asks the registry to restart the
     * app.
     */
    private fun clearActivityStackAndExitApp() {
        finish()
        finishAffinity()
        AppRegistry.instance.restartApp()
    }

    /**
     * ConnectivityListener callback, delivered because onCreate and onRestart register this
     * activity with mySpin.
     */
    override fun isConnected() {
        connectMySpin()
    }

    override fun isDisconnected() {
        disconnectMySpin()
    }

    open fun enableMySpin() {
        val registry = AppRegistry.instance

        // connectMySpin runs only when already connected and may finish the screen. connect is
        // called either way.
        if (registry.mySpin.isConnected())
            connectMySpin()
        registry.mySpin.connect()
    }

    fun transitionToFragment(fragment: Fragment) {
        // The current layout must contain a view with id fragment_container. The transaction goes
        // on the back stack with no name.
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_container, fragment)
            .setCustomAnimations(
                R.animator.fade_in,
                R.animator.fade_out
            ) // for transitions
            .addToBackStack(null)
            .commit()
    }

    private fun dismissInternetErrorMessage() {

        // Returns at once when no internet alert exists. Otherwise it closes the alert if still
        // showing, and the alert's dismiss listener clears internetDialog.
        val isSnackBarVisible = internetDialog?.isShowing ?: return

        if (isSnackBarVisible) {
            internetDialog?.dismiss()
        }

    }

    protected fun focusWithKeyboard(field: EditText) {
        field.requestFocus()
        // Show keyboard
        val imm: InputMethodManager =
            getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // SHOW_IMPLICIT only asks for the keyboard, and the system may decline.
        imm.showSoftInput(field, InputMethodManager.SHOW_IMPLICIT)
    }

    /**
     * Guard for callers: true only in the Active state. Any other state shows the matching dialog
     * and returns false.
     */
    fun isLocationAvailable(): Boolean {
        val state = AppRegistry.instance.locationServicesStatus
        val isActive = state == ConnectivityState.Active

        if(!isActive) {
            showLocationNotAccessibleErrorMessage()
            return false
        }

        return true
    }

    fun isInternetAllowed(): Boolean {
        // Reads the flag cached in onResume, not a live check. Unlike set_internetConnected, it
        // shows the alert even when isInternetRequired is false.
        val isConnected = _internetConnected

        if(!isConnected) {
            showInternetErrorMessage()
            return false
        }

        return true
    }

}
