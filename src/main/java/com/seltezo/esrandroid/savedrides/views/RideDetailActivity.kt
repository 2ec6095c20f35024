/*
 * Full-screen host for one ride's details. start packs the ride id into the intent, and onCreate
 * reads it back and places a RideDetailFragment in the blank layout's container.
 */
package com.seltezo.esrandroid.savedrides.views

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.seltezo.esrandroid.R
import com.seltezo.esrandroid.activities.CommonActivity

class RideDetailActivity: CommonActivity() {

    companion object {
        fun start(context: Context, rideId: String?) {
            val intent = Intent(context, RideDetailActivity::class.java)
            // NEW_TASK lets callers start this from a non-activity context such as an application
            // or service context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // The key must match the one read in onCreate.
            intent.putExtra("arg_ride_id", rideId)
            context.startActivity(intent)
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_blank)

        val id = intent.getStringExtra("arg_ride_id")
        // A missing id is passed on as an empty string, so the fragment always receives a non-null
        // argument.
        val fragment = RideDetailFragment.newInstance(id ?: "")

        supportFragmentManager
                .beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .commit()
    }

}
