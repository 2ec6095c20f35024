/*
 * Portrait-locked full-screen host. onCreate fixes the orientation after the base setup, and the
 * companion builds the intent carrying the JSON DisplayFragment extra that
 * FullScreenActivity.onCreate decodes, then launches it.
 */
package com.seltezo.esrandroid.core.views

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import com.seltezo.esrandroid.core.DisplayFragment
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.serialization.json.Json

@AndroidEntryPoint
class PortraitFullScreenActivity : Hilt_PortraitFullScreenActivity() {

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When the device is in landscape, the system may recreate the activity so that it is in
        // portrait.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    companion object {
        /**
         * Despite its name, this also starts the activity, and the returned Intent has already
         * been used; FLAG_ACTIVITY_NEW_TASK lets callers pass a context that is not an activity.
         */
        fun createIntent(context: Context, fragment: DisplayFragment): Intent =
            Intent(context, PortraitFullScreenActivity::class.java).also {
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                it.putExtra("fragment_name", Json.encodeToString(DisplayFragment.serializer(), fragment))
                context.startActivity(it)
            }

        /** Opens [fragment] full screen, as [createIntent] does. */
        fun start(context: Context, fragment: DisplayFragment) = createIntent(context, fragment)
        /**
         * Behaves exactly like start and createIntent, so calling it also launches the activity.
         */
        fun open(context: Context, fragment: DisplayFragment) = createIntent(context, fragment)
    }
}
