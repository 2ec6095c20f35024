/*
 * Drives in-app updates through Play Core. checkForUpdate fetches the update info, and
 * startUpdateIfNeeded chooses an immediate or a flexible flow from the store's priority and from
 * how many days the installed version has been stale. startUpdate registers the shared
 * install-state listener before it launches that flow. Install-state callbacks offer a restart
 * dialog once a flexible download finishes. Results of the update screen come back through
 * activityResultListenerCallback, and a cancelled or failed immediate update reopens a dialog that
 * can't be dismissed.
 */
package app.device

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.seltezo.esrandroid.R
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.ActivityResult
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability

class InAppUpdateManager(private val activity: Activity) {
    private val appUpdateManager: AppUpdateManager = AppUpdateManagerFactory.create(activity)
    /**
     * The two request codes only need to differ from each other and from any other request code
     * the activity uses, because activityResultListener routes results by equality alone.
     */
    val immediateRequestCode: Int = 69
    val flexibleRequestCode: Int = 420
    /**
     * Takes the same three arguments as an activity result. Any other request code is ignored, and
     * the result data is never read.
     */
    private val activityResultListener: (Int, Int, Intent?) -> Unit = { requestCode, resultCode, _ ->
        if (requestCode == immediateRequestCode) handleImmediateResult(resultCode)
        else if (requestCode == flexibleRequestCode) handleFlexibleResult(resultCode)
    }
    // One shared instance, so that unregisterListener removes the listener that was registered.
    private val createInstallStateListener = InstallStateUpdatedListener { onInstallStateChanged(it) }
    val activityResultListenerCallback get() = activityResultListener
    private fun onInstallStateChanged(installState: InstallState) {
        // PENDING, DOWNLOADING and DOWNLOADED leave the listener registered, so it still receives
        // the later INSTALLED state after the restart dialog. Every other status removes it.
        when (installState.installStatus()) {
            InstallStatus.PENDING -> {}
            InstallStatus.DOWNLOADING -> onDownloading()
            InstallStatus.DOWNLOADED -> showDownloadCompleteDialog()
            InstallStatus.INSTALLED -> appUpdateManager.unregisterListener(createInstallStateListener)
            InstallStatus.FAILED -> {
                showDownloadFailedDialog()
                appUpdateManager.unregisterListener(createInstallStateListener)
            }
            InstallStatus.CANCELED -> appUpdateManager.unregisterListener(createInstallStateListener)
            else -> appUpdateManager.unregisterListener(createInstallStateListener)
        }
    }
    private fun onDownloading() {
    }
    private fun finishActivity(di: DialogInterface, i: Int) { activity.finish() }
    private fun acceptMandatoryUpdate(di: DialogInterface, i: Int) {checkForUpdate()}
    private fun retryUpdate(di: DialogInterface, i: Int) {checkForUpdate()}
    private fun dismissDownloadDialog(di: DialogInterface, i: Int) {di.dismiss()}
    private fun dismissFailedDialog(di: DialogInterface, i: Int) {di.dismiss()}
    /**
     * Both dialogs below are only built while the activity's window root view is displayed.
     * Otherwise they return silently, and the try/catch swallows any error while building or
     * showing.
     */
    private fun isActivityShown(): Boolean {return activity.window.decorView.rootView.isShown}
    /**
     * Registers nothing itself. When an update is already in progress, it passes the info back
     * through startUpdateIfNeeded, which registers the listener and relaunches the flow. When a
     * download has already finished, it offers the restart dialog. The two checks are independent,
     * so both can fire for the same info.
     */
    fun registerDownloadListener() {
        val appUpdateInfoTask = appUpdateManager.appUpdateInfo
        appUpdateInfoTask.addOnSuccessListener { appUpdateInfo ->
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) startUpdateIfNeeded(appUpdateInfo)
            if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) showDownloadCompleteDialog()
        }
    }
    /**
     * The decision happens in the asynchronous success callback. A failed info request, or any
     * availability other than the two handled values, does nothing.
     */
    fun checkForUpdate() {
        val appUpdateInfoTask = appUpdateManager.appUpdateInfo
        appUpdateInfoTask.addOnSuccessListener { appUpdateInfo ->
            when (appUpdateInfo.updateAvailability()) {
                UpdateAvailability.UPDATE_AVAILABLE -> startUpdateIfNeeded(appUpdateInfo)
                UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS -> registerDownloadListener()
            }
        }
    }
    /**
     * Can't be cancelled, so the user must either finish the activity or run checkForUpdate again.
     */
    private fun showMandatoryUpdateDialog() {
        AlertDialog.Builder(activity)
            .setTitle(R.string.mandatory_update_title)
            .setMessage(R.string.mandatory_update_message)
            .setNegativeButton(R.string.close_app, this::finishActivity)
            .setPositiveButton(R.string.update_now, this::acceptMandatoryUpdate)
            .setCancelable(false)
            .setIcon(R.drawable.ic_esr_brandlogo)
            .create()
            .show()
    }
    private fun showDownloadFailedDialog() {
        if (!isActivityShown()) return
        try {
            AlertDialog.Builder(activity)
                .setTitle(R.string.download_fail)
                .setPositiveButton(R.string.download_fail_retry, this::retryUpdate)
                .setNegativeButton(R.string.common_cancel, this::dismissFailedDialog)
                .setIcon(R.drawable.ic_esr_brandlogo)
                .create()
                .show()
        } catch (exception: Exception) {
            // Errors while showing the dialog are ignored.
        }
    }
    private fun showDownloadCompleteDialog() {
        if (!isActivityShown()) return
        try {
            AlertDialog.Builder(activity)
                .setTitle(R.string.download_complete)
                .setPositiveButton(R.string.update_now) { _, _ -> appUpdateManager.completeUpdate() }
                .setNegativeButton(R.string.common_cancel, this::dismissDownloadDialog)
                .setIcon(R.drawable.ic_esr_brandlogo)
                .create()
                .show()
        } catch (exception: Exception) {
            // Errors while showing the dialog are ignored.
        }
    }
    /**
     * Success needs nothing here, since progress arrives through the install-state listener. A
     * cancel shows a short toast, and a failure offers a retry dialog.
     */
    private fun handleFlexibleResult(resultCode: Int) {
        when (resultCode) {
            Activity.RESULT_OK -> {}
            Activity.RESULT_CANCELED -> Toast.makeText(activity, R.string.error_task_cancelled, Toast.LENGTH_SHORT).show()
            ActivityResult.RESULT_IN_APP_UPDATE_FAILED -> showDownloadFailedDialog()
        }
    }
    /**
     * Any cancel or failure of an immediate update brings back the mandatory dialog.
     */
    private fun handleImmediateResult(resultCode: Int) {
        when (resultCode) {
            Activity.RESULT_OK -> {}
            Activity.RESULT_CANCELED -> showMandatoryUpdateDialog()
            ActivityResult.RESULT_IN_APP_UPDATE_FAILED -> showMandatoryUpdateDialog()
        }
    }
    /**
     * The immediate flow is tried first. For example, priority 3 maps to HighPriority,
     * UpdateDays(3, 10). With 5 stale days, immediate needs 10 and fails, while flexible needs 3
     * and passes, so a flexible flow starts if that type is allowed. Priority 5 uses (0, 0) and
     * starts immediately whenever allowed.
     */
    private fun startUpdateIfNeeded(appUpdateInfo: AppUpdateInfo) {
        val updatePriority = UpdatePriority.fromPriority(appUpdateInfo.updatePriority())
        if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE) && isStalerThan(appUpdateInfo, updatePriority.updateDays.daysUntilImmediateUpdate)) {
            startUpdate(appUpdateInfo, AppUpdateType.IMMEDIATE)
        } else if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE) && isStalerThan(appUpdateInfo, updatePriority.updateDays.daysUntilFlexibleUpdate)) {
            startUpdate(appUpdateInfo, AppUpdateType.FLEXIBLE)
        }
    }
    private fun isStalerThan(appUpdateInfo: AppUpdateInfo, days:Int ): Boolean {
        // Unknown staleness counts as not stale, so no update is started in that case.
        val staleDays = appUpdateInfo.clientVersionStalenessDays() ?: return false
        return staleDays >= days
    }
    private fun startUpdate(appUpdateInfo: AppUpdateInfo, appUpdateType: Int) {
        val requestCode = if(appUpdateType == AppUpdateType.IMMEDIATE) immediateRequestCode else flexibleRequestCode
        // The listener is registered before the flow starts, so no state change from this flow is
        // missed.
        appUpdateManager.registerListener(createInstallStateListener)
        appUpdateManager.startUpdateFlowForResult(appUpdateInfo, appUpdateType, activity, requestCode)
    }
    private enum class UpdatePriority(val updatePriority: Int) {
        None(0),
        Recommended(1),
        Necessary(2),
        HighPriority(3),
        Immediate(4),
        Critical(5);
        /**
         * Thresholds are stale days. Recommended never escalates to immediate, and the
         * Int.MAX_VALUE thresholds are never reached.
         */
        val updateDays
            get() = when (this) {
                Critical ->  UpdateDays(0, 0)
                Immediate -> UpdateDays(0,3)
                HighPriority -> UpdateDays(3,10)
                Necessary ->  UpdateDays(7,14)
                Recommended -> UpdateDays(7,Int.MAX_VALUE)
                else -> UpdateDays(Int.MAX_VALUE,Int.MAX_VALUE)
            }

        companion object {
            private val states: Map<Int, UpdatePriority> =
                UpdatePriority
                    .values()
                    .associateBy { it.updatePriority }

            /**
             * Priorities outside 0 to 5 fall back to None, which never starts an update.
             */
            fun fromPriority(updatePriority: Int) =
                states[updatePriority] ?:None
        }
    }
    /**
     * The first argument is the flexible threshold and the second is the immediate one.
     */
    private data class UpdateDays(
        val daysUntilFlexibleUpdate:Int,
        val daysUntilImmediateUpdate:Int
    )
}
