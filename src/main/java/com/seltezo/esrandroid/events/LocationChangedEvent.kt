package com.seltezo.esrandroid.events

import com.google.android.gms.maps.model.LatLng

/** Posted on the event bus when the older nearby screen moves to another place. */
data class LocationChangedEvent(val latLng: LatLng)
