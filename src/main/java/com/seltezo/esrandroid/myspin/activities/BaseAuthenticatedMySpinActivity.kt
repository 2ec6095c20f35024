/*
 * Base activity for screens shown through the mySPIN SDK. It sends the SDK's focus-control events
 * to the first registered dialog that is showing, or to the activity's window if none is showing,
 * and it restores focus to a chosen view after each resume. The focus listener is attached in
 * onResume and removed in onPause. The focus-restore runnable is posted in onPostResume and
 * cancelled in onPause. Subclasses register dialogs with addDialog and name the view to refocus
 * with setFocusedView.
 */
package com.seltezo.esrandroid.myspin.activities

import android.os.Bundle
import android.os.Handler
import android.view.KeyEvent
import android.view.View
import androidx.appcompat.app.AlertDialog
import app.context.AppRegistry
import app.location.LocationUploader
import com.bosch.myspin.serversdk.MySpinServerSDK
import com.bosch.myspin.serversdk.focuscontrol.MySpinFocusControlEvent
import com.bosch.myspin.serversdk.focuscontrol.MySpinFocusControlListener
import com.seltezo.esrandroid.activities.CommonActivity
import com.seltezo.esrandroid.core.views.HubActivity
import com.seltezo.esrandroid.myspin.components.FocusInputHandler

abstract class BaseAuthenticatedMySpinActivity : CommonActivity() {

    /**
     * Kept as one instance so that removeCallbacks in scheduleFocusRestore and onPause can cancel
     * a pending post.
     */
    private val focusRunnable = Runnable { this@BaseAuthenticatedMySpinActivity.restoreFocus() }
    private val focusListener = MySpinFocusControlListener { event -> this@BaseAuthenticatedMySpinActivity.handleFocusEvent(event) }
    /**
     * Holds the dialogs registered with addDialog. No shown code removes them, so dismissed
     * dialogs stay in the list and the isShowing check skips them.
     */
    private val dialogs = ArrayList<AlertDialog>()
    /**
     * Stays null until a subclass calls setFocusedView, and while it is null restoreFocus does
     * nothing.
     */
    private var focusedView: View? = null
    private var focusHandler: Handler? = null

    /**
     * A showing dialog takes the event first. Otherwise, a back-key release acts as a back press
     * and any other event moves focus within the activity's window.
     */
    private fun handleFocusEvent(event: MySpinFocusControlEvent) {
        if (dispatchToDialogs(event)) {
            return
        }

        if (FocusInputHandler.isBackKeyUp(event)) {
            onBackPressed()
        } else {
            FocusInputHandler.handleFocusControlEvent(event, window)
        }
    }

    /**
     * Cancels any restore still pending on the previous handler before posting a new one, so at
     * most one restore is queued; each call creates a new Handler on the calling thread's looper.
     */
    private fun scheduleFocusRestore() {
        focusHandler?.removeCallbacks(focusRunnable)
        focusHandler = Handler().also { it.post(focusRunnable) }
    }

    /**
     * Clearing and then requesting focus makes the view lose and regain focus even if it already
     * held it, so its focus-change listeners fire again.
     */
    private fun restoreFocus() {
        focusedView?.setFocusableInTouchMode(true)
        focusedView?.clearFocus()
        focusedView?.requestFocus()
    }

    /**
     * Only the first showing dialog, in registration order, gets the event. A back-key release
     * dismisses that dialog instead of going back, and returning true keeps the activity window
     * from also handling the event.
     */
    private fun dispatchToDialogs(event: MySpinFocusControlEvent): Boolean {
        if (dialogs.isEmpty()) return false
        for (dialog in dialogs) {
            if (dialog.isShowing) {
                val isBackKey = FocusInputHandler.isBackKeyUp(event)
                if (isBackKey) {
                    dialog.dismiss()
                } else {
                    FocusInputHandler.handleFocusControlEvent(event, dialog.window)
                }
                return true
            }
        }
        return false
    }

    /**
     * Duplicate registrations are ignored, so each dialog is registered with the SDK once.
     */
    protected fun addDialog(dialog: AlertDialog) {
        if (dialogs.contains(dialog)) return
        dialogs.add(dialog)
        MySpinServerSDK.sharedInstance().registerDialog(dialog)
    }

    protected fun setFocusedView(view: View) {
        focusedView = view
    }

    override fun disconnectMySpin() {
        HubActivity.start(this)
        finish()
    }

    /**
     * When not connected, this first calls disconnectMySpin, which starts HubActivity and finishes
     * this activity, and then still calls connect.
     */
    override fun enableMySpin() {
        val appRegistry = AppRegistry
        if (!appRegistry.mySpin.isConnected()) {
            disconnectMySpin()
        }
        appRegistry.mySpin.connect()
    }

    /**
     * Does nothing by default; subclasses override it to show their own offline state.
     */
    open fun setNetworkNotAvailableBannerVisibility(visible: Boolean) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        MySpinServerSDK.sharedInstance().setAutoScaleCapturingEnabled(true)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // The back key is swallowed here; back navigation comes through the focus control events
        if (keyCode == 4) return true
        return super.onKeyDown(keyCode, event)
    }

    /**
     * The listener is removed and the pending restore cancelled before super.onPause, so neither
     * reaches a paused screen.
     */
    override fun onPause() {
        MySpinServerSDK.sharedInstance().removeFocusControlListener()
        focusHandler?.removeCallbacks(focusRunnable)
        super.onPause()
    }

    /**
     * The restore is posted instead of run directly, so it runs on a later pass of the message
     * loop, after the resume work has finished.
     */
    override fun onPostResume() {
        super.onPostResume()
        scheduleFocusRestore()
    }

    override fun onResume() {
        super.onResume()
        MySpinServerSDK.sharedInstance().setFocusControlListener(focusListener)
        LocationUploader.start()
    }
}
