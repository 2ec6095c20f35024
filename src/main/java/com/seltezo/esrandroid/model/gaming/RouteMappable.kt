/*
 * Extends a mappable place by copying its fields and attaching ride and route identifiers.
 */
package com.seltezo.esrandroid.model.gaming

import com.seltezo.esrandroid.activities.gaming.PlaceDetailActivity

class RouteMappable(
    placeData: PlaceDetailActivity.MappablePlace,
    val rideId: Long,
    val routeId: Long,
    val routeName: String?): PlaceDetailActivity.MappablePlace(
    placeData.placeId,
    placeData.name,
    placeData.description,
    placeData.latitude,
    placeData.longitude,
    placeData.imageUrl,
    placeData.category,
    placeData.address
)
