/*
 * Serializable place record whose coordinate is a nested latitude/longitude pair and whose name is
 * stored under the serial key title.
 */
package com.seltezo.esrandroid.model.gaming

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("place")
class Place(
    @SerialName("title")
    var name: String?,
    val coordinate: Location,
    var address: Address,
    val category: String?,
    val description: String?,
    val hoursOfOperation: String?,
    val phone: String?,
    val website: String?,
    val displayImage: String?,
) {
    @Serializable
    @SerialName("location")
    data class Location(val latitude: Double, val longitude: Double)

    /**
     * Read anew from address on each access, so reassigning address changes it.
     */
    val addressLine: String? get() = address.summary
}
