package com.seltezo.esrandroid.mapcard.model

import com.seltezo.esrandroid.content.enumerations.ContentType

/** What a map card shows; routes and rides carry a distance and a time, the others a place. */
enum class MapCardType {
    SavedRide,
    Route,
    ChallengeRoute,
    GalraNorUser,
    Place,
    ChallengePlace;

    fun toContentType(): ContentType = when (this) {
        SavedRide, Route, ChallengeRoute -> ContentType.Route
        GalraNorUser -> ContentType.User
        Place, ChallengePlace -> ContentType.Place
    }
}
