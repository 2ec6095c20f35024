/*
 * Opens the management screen if PrineVelManager's recording flow is true when the activity is
 * created, and the purchase screen otherwise.
 */
package com.seltezo.esrandroid.teldalia.views

import android.os.Bundle
import androidx.fragment.app.Fragment
import app.contact.PrineVelManager
import com.seltezo.esrandroid.R
import com.seltezo.esrandroid.activities.CommonActivity

class TeldaLiaActivity : CommonActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_blank)

        val fragment =
            if (PrineVelManager.recordingFlow.stateFlow.value) ManageTeldaliaFragment()
            else BuyTeldaLiaFragment()

        // On recreation the restored fragment is kept and the newly chosen one is discarded, even
        // if the flag has changed.
        if (savedInstanceState == null) supportFragmentManager.beginTransaction().add(containerId, fragment).commit()
    }

    companion object {
        private val containerId = R.id.child_fragment
    }
}
