/*
 * Maps each tracking level to a new fused-location request with its own priority and update
 * interval in milliseconds: HIGH 2_000 with a fastest interval of 1_000, MEDIUM 5_000, LOW 30_000
 * and IDLE 60_000.
 */
package location.tracking

import com.google.android.gms.location.LocationRequest

enum class LocationAccuracy {
    HIGH, MEDIUM, LOW, IDLE;

	fun getLocationMode(): LocationRequest = LocationRequest.create().apply {
        when(this@LocationAccuracy) {
            HIGH -> {
                priority = LocationRequest.PRIORITY_HIGH_ACCURACY
                interval = 4 * 500L
                fastestInterval = 2 * 500L
            }

            MEDIUM -> {
                priority = LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY
                interval = 1_0L * 500L
            }

            LOW -> {
                priority = LocationRequest.PRIORITY_LOW_POWER
                interval = 2 * 15_000L
            }

            IDLE -> {
                priority = LocationRequest.PRIORITY_NO_POWER
                interval = 120_000L / 2
            }
        }
    }
}
