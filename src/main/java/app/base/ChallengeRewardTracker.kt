/*
 * Queues challenge fulfillments reported by game managers and shows them one at a time as reward
 * dialogs over the foreground activity. As activity lifecycle callbacks, it subscribes to the
 * gaming service and to each game manager on resume and unsubscribes on pause. A fulfillment is
 * added to the pending list, becomes the current one and is shown after a one-second delay.
 * Dismissing the dialog removes it and presents the newest remaining one.
 */
package app.base

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Handler
import androidx.fragment.app.FragmentActivity
import app.context.AppRegistry
import app.dialog.DialogDismissListener
import app.gaming.GamingService
import app.listeners.ChallengeListener
import com.seltezo.esrandroid.fragments.gaming.RewardDialogFragment
import com.seltezo.esrandroid.managers.managers.GameManager
import com.seltezo.esrandroid.model.gaming.ChallengeFulfillment
import com.seltezo.esrandroid.model.gaming.ChallengeV2Progress
import com.seltezo.esrandroid.model.gaming.GameV2
import java.lang.ref.WeakReference

class ChallengeRewardTracker : Application.ActivityLifecycleCallbacks {
    private var activityRef: WeakReference<Activity>? = null
    /**
     * Set on resume and cleared on pause; dialogs are scheduled and shown only while it is
     * non-null.
     */
    private var activity: Activity? = null
    /**
     * The fulfillment whose dialog is scheduled or showing; while it is non-null, new fulfillments
     * only wait in the pending list.
     */
    private var currentFulfillment: ChallengeFulfillment? = null
    private var gameManagers: Collection<GameManager>? = null
    private val gameManagersListener: GamingService.GamingServiceObserver = object : GamingService.GamingServiceObserver {
        override fun gameManagersChanged(gameManagers: Map<String, GameManager>) {
            // Manager changes are ignored until a resume has loaded the first set.
            if (this@ChallengeRewardTracker.gameManagers == null) return
            // The old set is detached first, so managers no longer present stop reporting here.
            for (gameManager in this@ChallengeRewardTracker.gameManagers!!) gameManager.removeObserver(
                challengeListener
            )
            this@ChallengeRewardTracker.gameManagers = gameManagers.values
            for (gameManager in this@ChallengeRewardTracker.gameManagers!!) gameManager.addObserver(
                challengeListener
            )
        }

        override fun gamesChanged(games: List<GameV2>) {
            // not interested
        }
    }
    private val pendingFulfillments = ArrayList<ChallengeFulfillment>()
    private val challengeListener: ChallengeListener = object : ChallengeListener {
        override fun challengeWasFulfilled(gm: GameManager, fulfillment: ChallengeFulfillment) {
            // Duplicate reports, judged by equals, are kept once.
            if (!pendingFulfillments.contains(fulfillment)) pendingFulfillments.add(fulfillment)
            if (currentFulfillment != null) return
            presentNextFulfillment()
        }

        override fun progressesChanged(gm: GameManager, challengeProgress: List<ChallengeV2Progress>) {
            // not interested
        }

        override fun eligibilitiesChanged(gm: GameManager, eligibleChallenges: List<ChallengeV2Progress>) {
            // not interested
        }
    }

    // Shows the most recent pending fulfillment, or clears the current one if none are pending
    fun presentNextFulfillment() {
        if (pendingFulfillments.size > 0) {
            // The last element is the newest; with [A, B] pending, B is shown first and A after B
            // is dismissed.
            presentFulfillment(pendingFulfillments[pendingFulfillments.size - 1])
        } else {
            presentFulfillment(null)
        }
    }

    // Shows the given fulfillment after a delay; null clears the current one
    private fun presentFulfillment(newFulfillment: ChallengeFulfillment?) {
        if (newFulfillment == null) {
            if (currentFulfillment != null) {
                // Removing it when cleared keeps an already shown item from being presented again.
                pendingFulfillments.remove(currentFulfillment!!)
                currentFulfillment = null
            }
            return
        }
        // This is set only when an activity is attached, so a fulfillment queued without one stays
        // pending until the next resume presents it.
        if (activity == null) return
        currentFulfillment = newFulfillment
        val delayDuration: Long = 1000
        val handler = Handler()
        val newFulfillmentF = newFulfillment
        val selfF = this
        // Handler() binds to the calling thread's looper. The lambda captures the fulfillment
        // chosen now, so the dialog shows it even if currentFulfillment changes during the wait.
        handler.postDelayed({ showRewardDialog(selfF, newFulfillmentF) }, delayDuration)
    }

    private fun showRewardDialog(self: ChallengeRewardTracker, newFulfillment: ChallengeFulfillment) {
        // If a pause came during the one-second wait, the slot is released but the item stays
        // pending, so the next resume presents it.
        if (self.activity == null) {
            self.currentFulfillment = null
            return
        }
        // The cast requires the resumed activity to be a FragmentActivity, or it throws.
        val fragmentManager = (self.activity as FragmentActivity?)!!.supportFragmentManager
        val dismissListener = RewardDialogCallback(self, newFulfillment)
        val dialog = RewardDialogFragment(dismissListener, newFulfillment)
        dialog.show(fragmentManager, "reward dialog")
    }

    //---
    // Activity lifecycle
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // save the activity here
        activityRef = WeakReference(activity)
    }

    override fun onActivityStarted(activity: Activity) {
        // While activity is still null from the last pause, this only releases currentFulfillment
        // when nothing is pending; otherwise it returns without scheduling.
        presentNextFulfillment()
    }

    override fun onActivityStopped(activity: Activity) {
        // The reference is emptied here and replaced on the next resume.
        activityRef!!.clear()
    }

    override fun onActivityPaused(activity: Activity) {
        this.activity = null
        val ctx = AppRegistry.instance
        if (!ctx.isInitialized()) return
        val gamingService = ctx.gamingService
        gamingService.removeObserver(gameManagersListener)
        // After this, fulfillments raised while no activity is resumed are not received.
        if (gameManagers != null) for (gm in gameManagers!!) gm.removeObserver(challengeListener)
    }

    override fun onActivityResumed(activity: Activity) {
        if (activityRef?.get() == null) activityRef = WeakReference(activity)
        this.activity = activity
        // Skipped while a dialog is in flight, so the same one is not posted twice.
        if (currentFulfillment == null) presentNextFulfillment()
        val ctx = AppRegistry.instance
        if (!ctx.isInitialized()) {
            // Observers are attached only on a later resume, once the registry reports it is
            // initialized.
            ctx.ensureGamingInitialized()
            return
        }
        val gamingService = ctx.gamingService
        gamingService.addObserver(gameManagersListener)
        gameManagers = gamingService.getGameManagers().values
        for (gm in gameManagers!!) gm.addObserver(challengeListener)
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }

    class RewardDialogCallback(
        private val self: ChallengeRewardTracker,
        private val newFulfillment: ChallengeFulfillment
    ) : DialogDismissListener {
        override fun onDismiss() {
            // Removes the dismissed item, releases the slot, then shows the newest remaining item,
            // if any.
            self.pendingFulfillments.remove(newFulfillment)
            self.presentFulfillment(null) // clear current
            self.presentNextFulfillment() // show next
        }
    }
}
