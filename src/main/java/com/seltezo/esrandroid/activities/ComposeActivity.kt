package com.seltezo.esrandroid.activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.addCallback
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import callbacks.ComposerCallbacks
import com.seltezo.esrandroid.R
import com.seltezo.esrandroid.fragments.create.BaseCompose
import com.seltezo.esrandroid.fragments.create.BikeCompose
import com.seltezo.esrandroid.fragments.create.ComposeBlogpost
import com.seltezo.esrandroid.fragments.create.ComposeEvent
import com.seltezo.esrandroid.fragments.create.ComposeMessage
import com.seltezo.esrandroid.fragments.create.ComposePlace
import com.seltezo.esrandroid.fragments.create.RouteCompose

/**
 * Hosts one create-post fragment in R.id.child_fragment. What to compose travels in the
 * "compose_data_bundle" extra: message recipients (and a subject), a ride to post as a route, or
 * a ComposeType. The fragment has its own toolbar and calls back through ComposerCallbacks: its
 * close button and the back key ask before leaving, a queued post sets RESULT_OK, and close or
 * cancel finish the activity.
 */
class ComposeActivity : CommonActivity(), ComposerCallbacks {

    enum class ComposeType {
        ComposeBlogpost,
        ComposeRoute,
        ComposeBike,
        ComposePlace,
        ComposeEvent
    }

    private val composer: BaseCompose?
        get() = supportFragmentManager.findFragmentById(R.id.child_fragment) as? BaseCompose

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_blank)

        // Replaces the base back handling: leaving the composer asks first, as the toolbar does.
        onBackPressedDispatcher.addCallback(this) {
            onNavigationClicked()
        }

        // The composers keep their callbacks and draft in fields, not in saved state, so a
        // recreated activity starts a fresh composer in place of the restored one.
        val data = intent.getBundleExtra(EXTRA_DATA) ?: Bundle()
        supportFragmentManager.beginTransaction()
            .replace(R.id.child_fragment, createFragment(data))
            .commit()
    }

    private fun createFragment(data: Bundle): Fragment {
        val recipients = data.getStringArrayList(KEY_RECIPIENTS)
        val subject = data.getString(KEY_SUBJECT)
        val rideId = data.getString(KEY_RIDE_ID)

        if (recipients != null) {
            // A subject comes with a single recipient (a reply or a report).
            return if (subject != null) {
                ComposeMessage.newInstanceWithSubject(recipients.first(), subject, this)
            } else {
                ComposeMessage.newInstanceWithRecipients(recipients, this)
            }
        }
        if (rideId != null) {
            return RouteCompose.newInstanceForRide(this, rideId)
        }

        val type = data.getString(KEY_TYPE)?.let { ComposeType.valueOf(it) } ?: ComposeType.ComposeBlogpost
        return when (type) {
            ComposeType.ComposeBlogpost -> ComposeBlogpost.newInstance(this)
            ComposeType.ComposeRoute -> RouteCompose.newInstance(this)
            ComposeType.ComposeBike -> BikeCompose.newInstance(this, data.getBoolean(KEY_FLAG))
            ComposeType.ComposePlace -> ComposePlace.newInstance(this)
            ComposeType.ComposeEvent -> ComposeEvent.create(this)
        }
    }

    override fun onNavigationClicked() {
        composer?.showExitConfirmDialog() ?: finish()
    }

    override fun cancel() {
        finish()
    }

    override fun onPostQueued() {
        setResult(Activity.RESULT_OK)
    }

    override fun close() {
        finish()
    }

    companion object {
        private const val EXTRA_DATA = "compose_data_bundle"
        private const val KEY_TYPE = "compose_type"
        private const val KEY_FLAG = "compose_flag"
        private const val KEY_RECIPIENTS = "compose_recipients"
        private const val KEY_SUBJECT = "compose_subject"
        private const val KEY_RIDE_ID = "compose_ride_id"

        /**
         * Opens the composer for [launchFragment]. [isRoot] goes to the bike composer as its flag
         * (true from the rider's own garage). Without a type, a place is composed.
         */
        fun start(
            context: Context?,
            launchFragment: ComposeType = ComposeType.ComposePlace,
            isRoot: Boolean = false
        ) = open(context, bundleOf(KEY_TYPE to launchFragment.name, KEY_FLAG to isRoot))

        fun startCompose(context: Context?, type: ComposeType) = start(context, type)

        fun startComposeWithFlag(context: Context?, type: ComposeType, flag: Boolean) =
            start(context, type, flag)

        /** Opens a message to [recipients]. */
        fun start(context: Context?, recipients: List<String>) =
            open(context, bundleOf(KEY_RECIPIENTS to ArrayList(recipients)))

        fun startCompose(context: Context?, recipients: ArrayList<String>) = start(context, recipients)

        fun composeMessage(context: Context?, recipients: ArrayList<String>) = start(context, recipients)

        fun startWithRecipients(context: Context?, recipients: List<String>) = start(context, recipients)

        /** Opens a message to [recipient] with [subject] already filled in. */
        fun start(context: Context?, recipient: String, subject: String) =
            open(context, bundleOf(KEY_RECIPIENTS to arrayListOf(recipient), KEY_SUBJECT to subject))

        fun startReply(context: Context?, recipient: String, subject: String) =
            start(context, recipient, subject)

        fun composeEmail(context: Context?, recipient: String, subject: String) =
            start(context, recipient, subject)

        /** Opens a route post for the saved ride [rideGuid]. */
        fun startWithRide(context: Context?, rideGuid: String) = open(context, createDataBundle(rideGuid))

        /** The "compose_data_bundle" extra for a route post of the saved ride [rideGuid]. */
        fun createDataBundle(rideGuid: String): Bundle =
            bundleOf(KEY_TYPE to ComposeType.ComposeRoute.name, KEY_RIDE_ID to rideGuid)

        fun createComposeBundle(rideGuid: String): Bundle = createDataBundle(rideGuid)

        fun buildComposeData(rideGuid: String): Bundle = createDataBundle(rideGuid)

        private fun open(context: Context?, data: Bundle) {
            if (context == null) return
            val intent = Intent(context, ComposeActivity::class.java).putExtra(EXTRA_DATA, data)
            // A context that is not an activity (an application or service) needs a new task.
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
