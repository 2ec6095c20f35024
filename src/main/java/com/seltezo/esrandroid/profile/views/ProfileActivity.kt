/*
 * Opens a user's profile by hosting one profile fragment chosen from the intent extras. Two
 * builders return intents keyed by user name or by user id, each carrying a push flag.
 * launchProfile starts the id form directly without that flag. onCreate passes the push flag to
 * setFromNotification and picks the fragment factory by whether a name was supplied.
 */
package com.seltezo.esrandroid.profile.views

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.Fragment

import com.seltezo.esrandroid.R
import com.seltezo.esrandroid.activities.CommonActivity
import com.seltezo.esrandroid.ui.navigation.BackNavigationListener

class ProfileActivity : CommonActivity(), BackNavigationListener {

    private var userId = -1;
    private var userName = "";

    /**
     * This BackNavigationListener callback goes through the normal back path, so a back request
     * behaves the same as the system back button.
     */
    override fun onBackRequested() {
        onBackPressed()
    }

    companion object {
        fun createIntentForUserName(context: Context, name: String, isPush: Boolean): Intent {
            val intent = Intent(context, ProfileActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra("userName", name)
            intent.putExtra("isPush", isPush)

            return intent
        }

        fun createIntentForUserId(context: Context , userId: Int, isPush: Boolean = false) : Intent {
            val intent = Intent(context, ProfileActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra("userId", userId)
            intent.putExtra("isPush", isPush)

            return intent
        }

        /**
         * No isPush extra is put here, so onCreate reads it as false.
         */
        fun launchProfile(context: Context, userId: Int) {
            val intent = Intent(context, ProfileActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra("userId", userId)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_blank)

        userId = intent.getIntExtra("userId", -1);
        userName = intent.getStringExtra("userName") ?: "";

        setFromNotification(intent.getBooleanExtra("isPush", false));

        // create the fragment
        val fragment: Fragment
        // A non-empty name takes priority over an id even when both extras are present; if neither
        // is present, the id path gets -1.
        if (userName == "") {

            fragment = ProfileFragment.newInstanceForUserId(userId)
        } else {
            fragment = ProfileFragment.newInstanceForName(userName)
        }
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.fragment_container, fragment)
            .commit()
    }
}
