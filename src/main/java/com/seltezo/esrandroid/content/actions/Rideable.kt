package com.seltezo.esrandroid.content.actions

import kotlinx.serialization.Serializable

/**
 * Every property lacks a default, so decoding needs each key present, even the nullable ones.
 */
@Serializable
data class Rideable(
        val garageItemId: Int,
        val make: String?,
        val model: String?,
        val year: Int?,
        val isOwned: Boolean,
        val color: String?,
        val totalRides: Int?,
        val totalDistance: Int?,
        val totalDuration: Int?
) {

    /** If [year] is present display string will show: "Kawasaki ZX6R (2008)" else "Kawasaki ZX6R" */
    val displayName: String get() {
        return if (year != null) "$make $model ($year)"
        else "$make $model"
    }
}
