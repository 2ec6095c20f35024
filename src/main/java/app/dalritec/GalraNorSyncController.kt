/*
 * Starts and stops map tracking for the current ride group. Tracking is allowed only when the
 * background group setting is on, share visibility is Group or Public, and GalraNorDomain reports
 * a positive group id. GalraNorDomain calls refresh on each group change. lastGroupKey records the
 * group that tracking started for, so tracking starts once per group, and a changed key only
 * resets the notification.
 */
package app.dalritec

import app.device.RideVisibility
import app.device.UserPreferences
import tracking.ChallengeStatusChecks
import tracking.GoogleMapHandle
import javax.inject.Inject

class GalraNorSyncController @Inject constructor(
    private val preferences: UserPreferences,
    private val notification: ChallengeStatusChecks,
) {
    private var listener: GoogleMapHandle? = null
    private var lastGroupKey: String? = null

    private fun isVisibilityAllowed(): Boolean {
        return when (preferences.getShareVisibility()) {
            RideVisibility.Private -> false
            RideVisibility.Group -> true
            RideVisibility.Public -> true
        }
    }

    private fun hasActiveGroup(): Boolean {
        return GalraNorDomain.groupId > 0
    }

    private fun isPreferenceEnabled(): Boolean {
        return preferences.isGroupBackgroundServiceEnabled()
    }

    private fun canSync(): Boolean {
        return when {
            !isPreferenceEnabled() -> false
            !isVisibilityAllowed() -> false
            !hasActiveGroup() -> false
            else -> true
        }
    }

    fun stop() {
        listener?.stopTracking()
        lastGroupKey = null
    }

    fun setListener(listener: GoogleMapHandle?) {
        this.listener = listener
    }

    fun start() {
        // Does nothing until a listener has been set.
        listener?.takeIf { canSync() }?.startTracking()
    }

    /**
     * If the group key is still null, nothing starts and lastGroupKey stays null, so a later
     * refresh retries. stop also clears the key, so the next allowed refresh starts tracking
     * again.
     */
    fun refresh() {
        if (!canSync()) {
            stop()
            lastGroupKey = null
            return
        }

        val previousKey = lastGroupKey
        when {
            previousKey == null -> {
                GalraNorDomain.groupKey?.let {
                    start()
                    lastGroupKey = it
                }
            }
            previousKey != GalraNorDomain.groupKey -> {
                notification.resetNotification()
                lastGroupKey = GalraNorDomain.groupKey
            }
        }
    }
}
