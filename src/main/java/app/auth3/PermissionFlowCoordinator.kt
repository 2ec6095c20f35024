/*
 * Picks the next permission screen in a fixed order: location, then notification, then motion. It
 * returns null once location is granted and the other two are each granted or deferred.
 * nextFragment registers this coordinator's listener with the host and keeps the fragment it
 * returns in currentFragment, so OS permission results reach that screen. Deferring notification
 * or motion saves a flag in default preferences and refreshes through the host, so the next
 * nextFragment call skips that step.
 */
package app.auth3

import androidx.fragment.app.Fragment
import app.context.AppRegistry
import com.seltezo.esrandroid.auth.view.fragments.LocationPermissionFragment
import com.seltezo.esrandroid.auth.view.fragments.MotionPermissionFragment
import com.seltezo.esrandroid.auth.view.fragments.NotificationPermissionFragment

class PermissionFlowCoordinator(
	val parent: HostCoordinator
): AuthNavigator {

	/*---------------------------------------------------------------------------------------------
	properties
	---------------------------------------------------------------------------------------------*/
	private val motionOptionalKey = "physical_activity_optional"
	private val notificationOptionalKey = "notification_optional"
	/**
	 * Last fragment returned by nextFragment, or null when nothing is left to ask; the result
	 * listener casts it to find which screen gets the callback.
	 */
	private var currentFragment: Fragment? = null



	/*---------------------------------------------------------------------------------------------
	public methods
	---------------------------------------------------------------------------------------------*/
	// Forwards permission results to whichever permission fragment is currently shown
	private val permissionResultListener: PermissionResultListener = { requestCode: Int, permissions: Array<String>, grantResults: IntArray ->
		(currentFragment as? LocationPermissionFragment)?.onRequestPermissionsResult(
			requestCode,
			permissions,
			grantResults
		)
		(currentFragment as? NotificationPermissionFragment)?.onRequestPermissionsResult(
			requestCode,
			permissions,
			grantResults
		)
		(currentFragment as? MotionPermissionFragment)?.onRequestPermissionsResult(
			requestCode,
			permissions,
			grantResults
		)
	}

	/**
	 * Hands off to the host so it re-evaluates navigation and calls nextFragment again.
	 */
	override fun refresh() {
		parent.refresh()
	}

	fun nextFragment(): Fragment? {
		// Registered on every call so the host sends permission results to this coordinator's
		// listener while its screens are showing.
		parent.setPermissionResultListener(permissionResultListener)

		// Example: location granted, notification neither granted nor deferred, motion denied
		// gives NotificationPermissionFragment, and motion is not asked yet.
		currentFragment = when {
			// Example: location and notification granted, motion denied but deferred gives null,
			// so the flow ends without a motion screen.
			allPermissionsSatisfied() -> null
			!isLocationGranted() -> LocationPermissionFragment.newInstance(this)
			!isNotificationSatisfied() -> NotificationPermissionFragment.newInstance(this)
			!isMotionGranted() -> MotionPermissionFragment.newInstance(this)
			else -> null
		}

		return currentFragment
	}

	fun reload() {
		refresh()
	}

	/**
	 * The flag persists in preferences and nothing in this class clears it, so the motion screen
	 * stays skipped on later runs.
	 */
	fun deferMotion() {
		setMotionDeferred(true)
		refresh()
	}

	fun deferNotification() {
		setNotificationDeferred(true)
		refresh()
	}



	/*---------------------------------------------------------------------------------------------
	private methods
	---------------------------------------------------------------------------------------------*/
	private fun isLocationGranted(): Boolean {
		return AppRegistry.instance.osPermissionManager.hasLocationPermission()
	}

	private fun isMotionGranted(): Boolean {
		return AppRegistry.instance.osPermissionManager.hasActivityPermission()
	}

	private fun isNotificationGranted(): Boolean {
		return AppRegistry.instance.osPermissionManager.hasNotificationPermission()
	}

	/**
	 * Notification counts as handled when it is either granted or deferred.
	 */
	private fun isNotificationSatisfied(): Boolean {
		return isNotificationGranted() || isNotificationDeferred()
	}

	private fun isNotificationDeferred(): Boolean {
		return AppRegistry.instance.defaultPreferences.getBoolean(notificationOptionalKey, false)
	}

	private fun isMotionDeferred(): Boolean {
		return AppRegistry.instance.defaultPreferences.getBoolean(motionOptionalKey, false)
	}

	private fun allPermissionsSatisfied(): Boolean {
		return (isMotionGranted() || isMotionDeferred()) &&
				isLocationGranted() &&
				(isNotificationSatisfied() || isNotificationDeferred())
	}

	private fun setNotificationDeferred(requested: Boolean) {
		// apply updates the in-memory preferences at once, so the refresh that follows already
		// sees the new flag.
		AppRegistry.instance.defaultPreferences.edit().putBoolean(notificationOptionalKey, requested).apply()
	}

	private fun setMotionDeferred(requested: Boolean) {
		AppRegistry.instance.defaultPreferences.edit().putBoolean(motionOptionalKey, requested).apply()
	}



}
