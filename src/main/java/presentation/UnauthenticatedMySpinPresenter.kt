package presentation

import app.context.AppRegistry
import app.contract.ReasonLabelView
import app.contract.RecordingBlocker
import com.seltezo.esrandroid.R

/**
 * Tells the car screen's blocked view why recording cannot start: each reason has its own text,
 * shown through the view's label while the presenter is started.
 */
class UnauthenticatedMySpinPresenter(private val view: ReasonLabelView) {

    private var reason: RecordingBlocker? = null

    fun start(reason: RecordingBlocker) {
        this.reason = reason
        view.setReasonLabel(AppRegistry.getResources().getString(labelFor(reason)))
    }

    fun stop() {
        reason = null
    }

    private fun labelFor(reason: RecordingBlocker): Int = when (reason) {
        RecordingBlocker.AuthenticationMissing -> R.string.myspin_blocked_authentication_missing
        RecordingBlocker.LocationPermissionDisabled -> R.string.myspin_blocked_location_permission_disabled
        RecordingBlocker.BackgroundPermissionDisabled -> R.string.myspin_blocked_background_permission_disabled
    }
}
