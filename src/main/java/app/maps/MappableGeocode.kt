package app.maps

import android.content.Context
import app.dto.fullAddress
import app.util.reverseGeocode
import com.seltezo.esrandroid.content.actions.Mappable
import com.seltezo.esrandroid.content.api.dto.LocationDto
import com.seltezo.esrandroid.content.enumerations.ContentType
import com.seltezo.esrandroid.goride.enumerations.MappableType
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

/**
 * Reverse-geocode this [Mappable] and return a friendly address string.
 *
 * If the first marker is a Place or a challenge, the full address is produced;
 * otherwise, the user-friendly location is used.
 *
 * @param context Context used by the geocoder.
 * @return Task of the formatted address/location string.
 */
fun Mappable.reverseGeocodeMappable(context: Context): Task<String> {
    // first() throws NoSuchElementException when markers is empty, before any geocoding starts.
    return this.getMarkers().first().latLng.reverseGeocode(context)
        .continueWithTask { task -> this.resolveMappableAddress(task) }
}

private fun Mappable.resolveMappableAddress(task: Task<LocationDto>): Task<String> {
    // Any geocoder failure is passed on as is, so callers keep the original cause and
    // message.
    return if(task.exception != null) {
        Tasks.forException(task.exception!!)
    } else {
        val locationDto = task.result

        // Only the first marker decides; an empty list falls back to false.
        val isRelevant = this.getMarkers().firstOrNull()?.let { marker ->
            val type = marker.mappableType
            (type is MappableType.Content && type.ctype == ContentType.Place)
                    || type is MappableType.Challenge
        } ?: false

        // Places and challenges get the full address; everything else needs userFriendlyLocation
        // set, or the !! throws inside the task.
        Tasks.forResult(when {
            isRelevant -> locationDto.fullAddress
            else -> locationDto.userFriendlyLocation!!
        })
    }
}

/**
 * Reverse-geocode this [Mappable] and return a friendly location string suitable for display.
 *
 * @param context Context used by the geocoder.
 * @return Task of the user-friendly location string.
 */
fun Mappable.reverseGeocodeLocation(context: Context): Task<String> {
    return this.getMarkers().first().latLng.reverseGeocode(context)
        .continueWithTask { task -> this.resolveLocationAddress(task) }
}

private fun Mappable.resolveLocationAddress(task: Task<LocationDto>): Task<String> {
    return if(task.exception != null) {
        Tasks.forException(task.exception!!)
    } else {
        val locationDto = task.result
        val addressWithoutStyling = locationDto.userFriendlyLocation!!

        Tasks.forResult(addressWithoutStyling)
    }
}
