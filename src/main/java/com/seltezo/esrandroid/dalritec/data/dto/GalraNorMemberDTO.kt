/*
 * Serializable member record whose riding state is recomputed on each read from the current clock
 * and the remote config thresholds, so successive reads can differ.
 */
package com.seltezo.esrandroid.dalritec.data.dto

import com.seltezo.esrandroid.dalritec.data.model.membersubcription.RidingState
import app.config2.RemoteConfigManager
import kotlinx.serialization.Serializable

@Serializable
data class GalraNorMemberDTO(
    val id: Int,
    val name: String,
    val avatar: AvatarDTO,
    val isRiding: Boolean,
    val position: Position? = null,
    val lastLocationUpdateTime: Long,

) {
    // Derived from the time since the last location update, compared against configured thresholds
    val ridingState: RidingState
        get() {
            val elapsedTime = System.currentTimeMillis() - lastLocationUpdateTime
            return when {
                // Stale is tested first, so it wins when both thresholds are exceeded: with stale
                // 600000 and idle 60000, an elapsed 700000 gives Stale.
                elapsedTime > RemoteConfigManager.getGalraNorConfig().staleThreshold -> RidingState.Stale
                elapsedTime > RemoteConfigManager.getGalraNorConfig().idleThreshold -> RidingState.Idle
                else -> RidingState.Active
            }
        }

    /**
     * Evaluates ridingState up to twice, and only Stale yields false.
     */
    val isRecentlyActive: Boolean
        get() = ridingState == RidingState.Active || ridingState == RidingState.Idle
}
