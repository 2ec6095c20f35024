package com.seltezo.esrandroid.models.nearby

import android.content.Context
import app.context.AppRegistry
import app.maps.reverseGeocodeLocation
import app.maps.reverseGeocodeMappable
import app.util.distanceFromCurrentLocationInMeters
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.tasks.Task
import com.seltezo.esrandroid.content.actions.Mappable
import com.seltezo.esrandroid.content.enumerations.ContentType
import com.seltezo.esrandroid.content.viewmodel.FeedItemViewModel
import com.seltezo.esrandroid.mapcard.model.MapCardType
import com.seltezo.esrandroid.mapping.model.ContentMappable
import map.annotations.OverlayGroup

/**
 * A feed item that stands on the map, as the older nearby screens show it (the map, its card and
 * the saved list): the item's texts, its place and its route figures, read from the item and its
 * Mappable.
 */
class MapItemSource(val feedItem: FeedItemViewModel, private val mappable: Mappable) : ContentMappable {

    /** What addToMap put on the map; marker() is the item's first marker. */
    class MapEntry(private val overlays: OverlayGroup) {
        fun marker(): Marker = overlays.markers.first()
    }

    val title: String get() = feedItem.title

    /** Empty when the item has no image. */
    val imageUrl: String get() = feedItem.image ?: ""

    val publishDate: Long get() = feedItem.created

    val category: String? get() = feedItem.postSource?.takeIf { it.isNotBlank() }

    val launcher get() = feedItem.viewable

    /** The route's length in meters, null for an item without one. */
    val distance: Double? get() = mappable.getDescriptor2()?.distance?.toDouble()

    val duration: Long? get() = mappable.getDescriptor2()?.duration

    val resourceId: Int get() = feedItem.id

    val isSaved: Boolean get() = AppRegistry.bookmarkManager.contains(feedItem.id)

    fun id(): Int = feedItem.id

    fun addToMap(map: GoogleMap, context: Context) = MapEntry(mappable.addMarkerOverlays(context, map))

    fun zoomTo(map: GoogleMap, zoom: Float, context: Context) =
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(mappable.position, zoom))

    fun loadLocation(context: Context): Task<String> = mappable.reverseGeocodeLocation(context)

    override fun loadLocationText(context: Context): Task<String> = mappable.reverseGeocodeMappable(context)

    fun placeSummary(): String? = feedItem.subtitle

    fun distanceMeters(): Double? = distance

    fun elapsedTime(): Long? = duration

    override fun cardType(): MapCardType =
        if (feedItem.contentType == ContentType.Route) MapCardType.Route else MapCardType.Place

    override fun cardTitle(): String = title

    override fun cardImageUrl(): String = imageUrl

    override fun cardResourceId(): Int = resourceId

    override fun distanceFromUser(): Double = mappable.position.distanceFromCurrentLocationInMeters().toDouble()

    override fun feedItem(): FeedItemViewModel = feedItem
}
