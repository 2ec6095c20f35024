/*
 * Full-screen host that places a fresh SavedRidesFragment into the blank layout's fragment
 * container.
 */
package com.seltezo.esrandroid.savedrides.views

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.seltezo.esrandroid.R

class SavedRideActivity : AppCompatActivity() {

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, SavedRideActivity::class.java)
            // Assigning flags replaces any flags already on the intent. NEW_TASK allows starting
            // from a non-activity context.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_blank)

        val fragment = SavedRidesFragment()

        supportFragmentManager
                .beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .commit()
    }
}
