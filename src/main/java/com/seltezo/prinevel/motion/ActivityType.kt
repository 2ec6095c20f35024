/*
 * Names the kinds of movement a ride can have, each with a stable integer code and a string sent
 * to the API. Play services activity codes map in through fromActivityId, where no code yields
 * Motorcycle and unmatched codes give Unknown.
 */
package com.seltezo.prinevel.motion

import com.google.android.gms.location.DetectedActivity

enum class ActivityType(val type: Int) {
    Motorcycle(1),
    Bicycle(2),
    Running(3),
    Walking(4),
    OnFoot(5),
    Car(6),
    Stationary(7),
    Unknown(0);

    val apiValue: String get() = when (this) {
        Motorcycle -> "motorcycle"
        Bicycle -> "cycling"
        Running -> "running"
        Walking -> "walking"
        OnFoot -> "on foot"
        Car -> "automotive"
        Stationary -> "stationary"
        Unknown -> "unknown"
    }

    companion object {
        /**
         * Translate the ActivityIds from the [ActivityRecognition] API into this type.
         * @return Unknown if it can't be mapped to any type.
         */
        fun fromActivityId(activityId: Int): ActivityType {
            return when(activityId) {
                DetectedActivity.IN_VEHICLE -> Car
                DetectedActivity.WALKING -> Walking
                DetectedActivity.ON_FOOT -> OnFoot
                DetectedActivity.RUNNING -> Running
                DetectedActivity.STILL -> Stationary
                DetectedActivity.UNKNOWN -> Unknown
                DetectedActivity.ON_BICYCLE -> Bicycle
                else -> Unknown
            }
        }

        fun fromType(type: Int): ActivityType {
            // Looks up by the enum's own integer code, for example 6 gives Car, while any unused
            // code such as 9 falls back to Unknown.
            return values().find { type == it.type } ?: Unknown
        }
    }

}
