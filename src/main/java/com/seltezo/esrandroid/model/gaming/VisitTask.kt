/*
 * Checks whether a reported coordinate lies within a radius of the task's location. The radius
 * comes from the verification action, a sealed check-in or pass-by variant that is serialized
 * through VerificationActionSerializer. checkProximity first rejects coordinates outside a coarse
 * box measured in degrees, and only then computes the spherical distance.
 */
package com.seltezo.esrandroid.model.gaming

import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.SphericalUtil
import kotlin.math.abs
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("visit_task")
class VisitTask(
    @SerialName("contentId") val contentID: Int?,
    @Serializable(with = LocatableSerializer::class) val locatable: Locatable,
    val verificationAction: VerificationAction,
    // Visits of one group are checked in together.
    val groupId: Int? = null
) : TaskV2() {
    /**
     * Both variants are compared against the distance from SphericalUtil, which is in meters, so
     * proximity is a radius in meters.
     */
    @Serializable(with = VerificationActionSerializer::class)
    sealed class VerificationAction {
        @Serializable
        @SerialName("check_in")
        data class CHECKIN(val proximity: Double) : VerificationAction()
        @Serializable
        data class PASS_BY(val proximity: Double) : VerificationAction()
    }

    /**
     * Returns true only when the distance is at or below the radius. For example, a coordinate 0.6
     * degrees of latitude away returns false without any distance being computed, while one 80 m
     * away passes a proximity of 100.
     */
    fun checkProximity(coordinate: LatLng): Boolean {
        val taskLatLng = LatLng(locatable.location.latitude, locatable.location.longitude)
        val latDiff = taskLatLng.latitude - coordinate.latitude
        val lngDiff = taskLatLng.longitude - coordinate.longitude
        if (abs(latDiff) < 0.5 && abs(lngDiff) < 3) {
            // Within half a degree of latitude and three degrees of longitude, so compute the actual distance.
            val distanceBetween = SphericalUtil.computeDistanceBetween(taskLatLng, coordinate)
            when(verificationAction) {
                is VerificationAction.CHECKIN -> {
                    if(distanceBetween <=
                        verificationAction.proximity) {
                        return true
                    }
                }
                is VerificationAction.PASS_BY -> {
                    if(distanceBetween <=
                        verificationAction.proximity) {
                        return true
                    }
                }
            }
            return false
        }
        return false
    }

}
