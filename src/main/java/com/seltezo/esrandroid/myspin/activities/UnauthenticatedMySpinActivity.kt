/*
 * Tells the user why recording is blocked. The RecordingBlocker from the launching intent goes to
 * the presenter in onCreate, and the presenter holds this activity as its ReasonLabelView, whose
 * setReasonLabel writes the reason text. The presenter is stopped in onStop. The physical back key
 * is swallowed with a toast, and disconnectMySpin leaves for the landing screen or the hub
 * depending on login state.
 */
package com.seltezo.esrandroid.myspin.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.widget.Toast
import app.auth2.UserSession
import app.auth3.AppNavigator
import app.context.AppRegistry
import app.contract.ReasonLabelView
import app.contract.RecordingBlocker
import app.databinding.UnauthenticatedMyspinActivityBinding
import presentation.UnauthenticatedMySpinPresenter
import com.bosch.myspin.serversdk.MySpinServerSDK
import com.seltezo.esrandroid.R
import com.seltezo.esrandroid.activities.CommonActivity
import com.seltezo.esrandroid.auth.view.activities.LandingViewActivity
import com.seltezo.esrandroid.core.views.HubActivity

class UnauthenticatedMySpinActivity : CommonActivity(), ReasonLabelView {

    private lateinit var binding: UnauthenticatedMyspinActivityBinding
    /**
     * Built at construction with this activity as its view, before the binding exists, so it must
     * not call setReasonLabel until onCreate has inflated the layout.
     */
    private val presenter: UnauthenticatedMySpinPresenter = UnauthenticatedMySpinPresenter(this)

    /**
     * Read from the launching intent on every access. The intent must carry a RecordingBlocker
     * under this key, as start() puts there, or the cast throws.
     */
    private val reason: RecordingBlocker
        get() {
            val reasonExtra: RecordingBlocker =
                intent.getSerializableExtra("reason_bundle_key") as RecordingBlocker
            return reasonExtra
        }

    override fun connectMySpin() {
    }

    /**
     * Logged-out users get AppNavigator.onResume and the landing screen; logged-in users go to the
     * hub. Both paths finish this activity.
     */
    override fun disconnectMySpin() {
        if (!UserSession.isLoggedIn()) {
            AppNavigator.onResume()
            LandingViewActivity.start(this)
            finish()
        } else {
            HubActivity.Companion.start(this)
            finish()
        }
    }

    override fun enableMySpin() {
        // When myspin is not connected, this falls back to disconnectMySpin and returns; connect
        // is called only while already connected.
        val registry: AppRegistry = AppRegistry
        if (!registry.mySpin.isConnected()) {
            disconnectMySpin()
            return
        }
        registry.mySpin.connect()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        MySpinServerSDK.sharedInstance().setAutoScaleCapturingEnabled(true)
        binding = UnauthenticatedMyspinActivityBinding.inflate(getLayoutInflater())
        setContentView(binding.root)
        // Started after setContentView so the reason label exists when the presenter reports;
        // reading reason here throws if the intent lacks the extra.
        presenter.start(this.reason)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Back is consumed by returning true and only shows a toast; every other key gets the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            val message: Int =
                R.string.myspin_phone_physcial_back_press_message
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onStop() {
        presenter.stop()
        super.onStop()
    }

    override fun setReasonLabel(reason: String) {
        binding.reasonTv.setText(reason)
    }

    override fun showErrorInMySpin(reason: RecordingBlocker) {
    }

    companion object {
        /**
         * Launching the view.
         *
         * @param reason   the reason why the user is not authenticated.
         * @param activity activity triggering the launch
         */
        fun start(reason: RecordingBlocker, activity: Activity) {
            val launchIntent: Intent =
                Intent(activity, UnauthenticatedMySpinActivity::class.java)
            launchIntent.putExtra("reason_bundle_key", reason)
            // NEW_TASK with CLEAR_TASK clears the existing task, so this activity starts as its
            // only entry and back cannot return to the caller.
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            activity.startActivity(launchIntent)
        }
    }
}
