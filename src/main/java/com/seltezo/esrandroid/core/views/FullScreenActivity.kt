/*
 * Hosts a single full-screen fragment chosen by a DisplayFragment that arrives as JSON in the
 * "fragment_name" extra. onCreate decodes it, maps it through createFragment, and places the
 * result in containerId. Back presses go from the dispatcher callback to dispatchBackPress, which
 * hides the keyboard. If the first fragment is not a FlagSource, it pops or finishes at once.
 * Otherwise it waits for that fragment's observeEnabled task, and onPopResult pops only when the
 * task succeeds with true. popBackStackOrFinish is the one place that either pops the back stack
 * or closes the activity.
 */
package com.seltezo.esrandroid.core.views

import android.content.res.Configuration
import android.os.Bundle
import androidx.activity.addCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import app.core.FlagSource
import app.util.KeyboardUtils
import com.seltezo.esrandroid.R
import com.seltezo.esrandroid.auth.view.fragments.LegalContractFragment
import com.seltezo.esrandroid.content.views.StoryLoaderFragment
import com.seltezo.esrandroid.core.DisplayFragment
import com.seltezo.esrandroid.teldalia.views.EditContactFragment
import com.seltezo.esrandroid.goride.views.SaveRideFragment
import com.seltezo.esrandroid.dalritec.fragments.DalriTecDetailFragment
import com.seltezo.esrandroid.dalritec.fragments.DalriTecFragment
import com.seltezo.esrandroid.dalritec.fragments.DalriTecInvitationFragment
import com.seltezo.esrandroid.messages.views.UserMessagesFragment
import com.seltezo.esrandroid.nearby.views.NearbyFragment
import com.seltezo.esrandroid.profile.views.BookmarksFragment
import com.seltezo.esrandroid.profile.views.ChangePasswordFragment
import com.seltezo.esrandroid.profile.views.EditProfileFragment
import com.seltezo.esrandroid.profile.views.PrivacySettingsFragment
import com.seltezo.esrandroid.profile.views.ProfileFragment
import com.seltezo.esrandroid.profile.views.UserRelationshipsFragment
import com.seltezo.esrandroid.savedrides.views.RideDetailFragment
import com.seltezo.esrandroid.uicomponents.walkthrough.views.WalkthroughFragment
import com.seltezo.esrandroid.uicomponents.walkthrough.WalkthroughType
import com.google.android.gms.tasks.Task
import kotlinx.serialization.json.Json

open class FullScreenActivity : AppCompatActivity() {

    /**
     * Every transaction here targets this id, so activity_blank must contain a child_fragment
     * container.
     */
    val containerId: Int
        get() = R.id.child_fragment

    /**
     * The when has no else, so it covers every DisplayFragment case, and a new case stops
     * compilation until it is mapped here; each call returns a new fragment instance.
     */
    private fun createFragment(display: DisplayFragment): Fragment {
        return when (display) {
            is DisplayFragment.ChangePassword -> ChangePasswordFragment()
            is DisplayFragment.PrivacySettings -> PrivacySettingsFragment()
            is DisplayFragment.PrivacyPolicy -> LegalContractFragment.createPrivacyPolicy()
            is DisplayFragment.TermsOfUse -> LegalContractFragment.createTerms()
            is DisplayFragment.Story -> StoryLoaderFragment.newInstance(display.storyId, false)
            is DisplayFragment.UserRelationships -> UserRelationshipsFragment.newInstance(display.tab, display.userId, display.userName)
            is DisplayFragment.Profile -> ProfileFragment.newInstanceForUserId(display.userId)
            is DisplayFragment.ProfileByName -> ProfileFragment.newInstanceForName(display.userName)
            is DisplayFragment.Messages -> UserMessagesFragment()
            is DisplayFragment.Bookmarks -> BookmarksFragment()
            is DisplayFragment.ProfileEdit -> EditProfileFragment()
            is DisplayFragment.GalraNorDetail -> DalriTecDetailFragment.create(display.groupName, display.groupId)
            is DisplayFragment.EditGalraNorMembers -> DalriTecDetailFragment.createAndAddMembers(display.groupName, display.groupId)
            is DisplayFragment.DalriTecInvitation -> DalriTecInvitationFragment.newInstance(display.invitationId, false)
            is DisplayFragment.SavedRideDetail -> RideDetailFragment.newInstance(display.rideId)
            is DisplayFragment.SaveCurrentRide -> SaveRideFragment()
            is DisplayFragment.DalriTec -> DalriTecFragment()
            is DisplayFragment.NearMe -> NearbyFragment()
            is DisplayFragment.NearHere -> NearbyFragment.newInstance(display.latLng)
            is DisplayFragment.WhatsNew -> WalkthroughFragment.newInstance(WalkthroughType.WhatsNew)
            is DisplayFragment.TeldaliaSetup -> WalkthroughFragment.newInstance(WalkthroughType.TeldaliaSetup)
            is DisplayFragment.EditContact -> EditContactFragment.createForId(display.contactId)
            is DisplayFragment.CreateBlankContact -> EditContactFragment.createNew()
            is DisplayFragment.CreateAddressContact -> EditContactFragment.createForContact(display.contact)
        }
    }

    /**
     * popBackStackImmediate runs synchronously; with an empty back stack the activity finishes
     * instead, so the root fragment is never popped out of its container.
     */
    private fun popBackStackOrFinish() {
        if (supportFragmentManager.backStackEntryCount > 0) {
            supportFragmentManager.popBackStackImmediate()
        } else {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_blank)

        // The extra is the JSON written by PortraitFullScreenActivity.createIntent; malformed JSON
        // makes decodeFromString throw inside onCreate, while a missing extra falls back to
        // Story(4400).
        val fragment = intent.getStringExtra("fragment_name")
            ?.let { Json.decodeFromString(DisplayFragment.serializer(), it) }
            ?: DisplayFragment.Story(4400)

        // The callback is bound to this activity's lifecycle and replaces the default back
        // handling while the activity is started.
        onBackPressedDispatcher.addCallback(this) {
            handleBackPressed(this@FullScreenActivity)
        }
        // commit is asynchronous, so the fragment is attached after onCreate returns, not inside
        // it.
        supportFragmentManager.beginTransaction()
            .replace(containerId, createFragment(fragment))
            .commit()

    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Only the base activity itself re-inflates its layout; subclasses keep theirs.
        val isCurrentFragmentWantingToFullScreen = javaClass.canonicalName != FullScreenActivity::class.java.canonicalName
        if (isCurrentFragmentWantingToFullScreen) {
            return
        }
        // Setting the content view again inflates a fresh layout for the new configuration.
        setContentView(R.layout.activity_blank)
    }

    companion object {
        private fun handleBackPressed(activity: FullScreenActivity) {
            activity.dispatchBackPress()
        }

        /**
         * Runs when the observeEnabled task completes; Task.result throws for a failed task, so
         * the exception is checked first, and a failure or a false result leaves the screen as it
         * is.
         */
        private fun onPopResult(
            activity: FullScreenActivity,
            it: Task<Boolean>,
        ) {
            when {
                it.exception != null -> {  }
                it.result -> { activity.run { popBackStackOrFinish() } }
                else -> {  }
            }
        }
    }

    private fun dispatchBackPress() {
        val activity = this
        // Only the first fragment in the manager's list is asked, normally the one placed in
        // onCreate.
        val popper = supportFragmentManager.fragments.firstOrNull() as? FlagSource
        // The keyboard is hidden before the decision, so it closes even when the fragment refuses
        // the pop.
        KeyboardUtils.hideKeyboard(this)
        if (popper == null) {
            popBackStackOrFinish()
        } else {
            // continueWith without an executor runs on the main thread, so the pop in onPopResult
            // happens on the UI thread.
            popper.observeEnabled().continueWith { onPopResult(activity, it) }
        }
    }
}
