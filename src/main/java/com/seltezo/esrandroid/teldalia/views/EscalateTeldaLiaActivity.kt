/*
 * Hosts TeldaLiaEscalationFragment in a blank layout and limits the back button according to the
 * ride state held by the injected RideViewModel. The fragment is added only on a fresh start. Back
 * closes the screen while detection is still running and otherwise shows a toast.
 */
package com.seltezo.esrandroid.teldalia.views

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.activity.addCallback
import dagger.hilt.android.AndroidEntryPoint
import app.contact.RideDetectionState
import app.teldalia.vm.RideViewModel
import com.seltezo.esrandroid.R
import javax.inject.Inject

@AndroidEntryPoint
class EscalateTeldaLiaActivity : Hilt_EscalateTeldaLiaActivity(){

    companion object {


        /**
         * FLAG_ACTIVITY_NEW_TASK lets this be called from a context that is not an activity. The
         * duration is passed as a Long extra under "timerDurationKey".
         */
        fun start(context: Context, timerDuration : Long) {
            val intent = Intent(context, EscalateTeldaLiaActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.putExtra("timerDurationKey", timerDuration)
            context.startActivity(intent)
        }
        private val containerId = R.id.child_fragment
    }

    @Inject
    lateinit var teldaLiaViewModel: RideViewModel


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_blank)

        // After recreation the fragment manager restores the fragment by itself, so adding it
        // again would stack a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(
                    containerId,
                    TeldaLiaEscalationFragment(),
                    "CEF-"
                )
                .commit()
        }

        // Back only closes the screen while still detecting; otherwise tell the user how to cancel
        onBackPressedDispatcher.addCallback(this) {
            // The state is read at the moment back is pressed, not when the callback is
            // registered.
            if (teldaLiaViewModel.rideStateFlow.value == RideDetectionState.Detecting) {
                finish()
            } else {
                Toast.makeText(
                    this@EscalateTeldaLiaActivity,
                    R.string.cancel_crash_back_button,
                    Toast.LENGTH_LONG
                ).show()
            }
        }
    }

}
