package app.util

import app.contact.RideData
import com.seltezo.esrandroid.content.actions.Mappable
import com.seltezo.esrandroid.content.actions.MappableDescriptor
import com.seltezo.esrandroid.goride.enumerations.MappableType
import com.seltezo.esrandroid.goride.enumerations.MarkerDescriptor
import com.seltezo.esrandroid.goride.enumerations.MarkerType

fun RideData.toMappable(): Mappable {
    // first() and last() throw on an empty ridePoints. A single point puts the start and end
    // markers at the same position.
    val allMarkers = listOf(
        MarkerDescriptor(
            position= ridePoints.first().position,
            markerType= MarkerType.RouteStart,
            mappableType = MappableType.SavedRide(guid)
        ),
        MarkerDescriptor(
            position= ridePoints.last().position,
            markerType= MarkerType.RouteEnd,
            mappableType = MappableType.SavedRide(guid)
        )
    );

    return Mappable(
        markers = allMarkers,
        polyline = ridePoints.map { it.position },
        mappableDescriptor = MappableDescriptor(
            name = title,
            distanceMeters = distance.toLong(),
            durationSeconds = duration.toLong(),
        )
    )
}
