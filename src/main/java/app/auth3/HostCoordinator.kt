/*
 * Gives coordinators the host activity and result-listener registration; refreshing re-runs the
 * service check and navigation.
 */
package app.auth3

import androidx.appcompat.app.AppCompatActivity

interface HostCoordinator: AuthNavigator {
	fun getActivity(): AppCompatActivity
	fun checkServicesAndNavigate()
	override fun refresh() = checkServicesAndNavigate()

	fun setActivityResultListener(listener: ActivityResultListener)
	fun setPermissionResultListener(listener: PermissionResultListener)
}
