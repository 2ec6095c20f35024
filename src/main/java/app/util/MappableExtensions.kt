/*
 * Turns a saved ride into a Mappable: two markers tied to the ride's guid at its first and last
 * points, the whole route as a path, and a descriptor with its title, distance and duration.
 */
package app.util

import app.contact.RideData
import com.seltezo.esrandroid.content.actions.Mappable
import com.seltezo.esrandroid.content.actions.MappableDescriptor
import com.seltezo.esrandroid.goride.enumerations.MappableType
import com.seltezo.esrandroid.goride.enumerations.MarkerDescriptor
import com.seltezo.esrandroid.goride.enumerations.MarkerType

/**
 * Both markers carry the same SavedRide(guid) type, which links them to this ride.
 */
fun RideData.toMappable(): Mappable {
    // first() and last() throw on an empty ridePoints. A single point puts the start and end
    // markers at the same position.
    val allMarkers = listOf(
        MarkerDescriptor(
            latLng= ridePoints.first().position,
            type= MarkerType.RouteStart,
            mappableType = MappableType.SavedRide(guid)
        ),
        MarkerDescriptor(
            latLng= ridePoints.last().position,
            type= MarkerType.RouteEnd,
            mappableType = MappableType.SavedRide(guid)
        )
    );

    // The path keeps every ride point in order, while the markers use only the two ends.
    return Mappable(
        points = allMarkers,
        path = ridePoints.map { it.position },
        descriptor = MappableDescriptor(
            title = title,
            distance = distance.toLong(),
            duration = duration.toLong(),
        )
    )
}
