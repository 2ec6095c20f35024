/*
 * Describes one map marker as serializable data: a position, a MarkerType that selects the icon,
 * and the MappableType it stands for. It can add itself to a GoogleMap or a MySpinMap, in expanded
 * or collapsed form. Each add method builds options with the matching builder. The builder asks
 * the app's state store for an icon by type and expansion, then sets the position.
 */
package com.seltezo.esrandroid.goride.enumerations

import android.content.Context
import com.bosch.myspin.serversdk.maps.MySpinMap
import com.bosch.myspin.serversdk.maps.MySpinMarker
import com.bosch.myspin.serversdk.maps.MySpinMarkerOptions
import com.seltezo.esrandroid.utility.LatLngSerializer
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import app.util.toMySpinLatLng as toMySpinLatLng
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import app.context.AppRegistry

@Serializable
@SerialName("marker_descriptor")
data class MarkerDescriptor(
    @SerialName("position")
    @Serializable(with = LatLngSerializer::class)
    val latLng: LatLng,
    @SerialName("marker_type")
    val type: MarkerType,
    @SerialName("mappable_type")
    val mappableType: MappableType,
) {

    /**
     * The MySpin counterpart of buildMapOptions needs no Context, and it converts the position
     * with toMySpinLatLng before setting it.
     */
    private fun buildSpinOptions(
        expanded: Boolean,
    ) = MySpinMarkerOptions().apply {
        this.icon(when (expanded) {
            true -> AppRegistry.getStateStore().createMySpinDescriptorFromResource(type)
            false -> AppRegistry.getStateStore().createMySpinDescriptor(type)
        })
        this.position(latLng.toMySpinLatLng())
    }
    /**
     * The expanded flag chooses between the expanded and the normal icon factory, and both
     * factories take the Context.
     */
    fun buildMapOptions(
        context: Context,
        expanded: Boolean,
    ) = MarkerOptions().apply {
        this.icon(when (expanded) {
            true -> AppRegistry.getStateStore().createExpandedDescriptor(context, type)
            false -> AppRegistry.getStateStore().createDescriptor(context, type)
        })
        this.position(latLng)
    }

    /**
     * GoogleMap.addMarker returns a nullable Marker, so callers must handle null here, while the
     * MySpin variants return a non-null MySpinMarker.
     */
    fun addExpandedTo(map: GoogleMap, context: Context): Marker? =
        map.addMarker(
            buildMapOptions(context, true)
        )

    fun addExpandedMarker(map: MySpinMap): MySpinMarker =
        map.addMarker(
            buildSpinOptions(true)
        )

    fun addCollapsedTo(map: GoogleMap, context: Context): Marker? =
        map.addMarker(
            buildMapOptions(context, false)
        )

    fun addCollapsedMarker(map: MySpinMap): MySpinMarker =
        map.addMarker(
            buildSpinOptions(false)
        )

}
