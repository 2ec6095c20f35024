package com.seltezo.esrandroid.content.actions

import kotlinx.serialization.Serializable

/**
 * Every property lacks a default, so decoding needs each key present, even the nullable ones.
 */
@Serializable
data class Rideable(
        val id: Int,
        val make: String?,
        val model: String?,
        val year: Int?,
        val owned: Boolean,
        val color: String?,
        val rides: Int?,
        val distance: Int?,
        val duration: Int?
) {

    /** If [year] is present display string will show: "Kawasaki ZX6R (2008)" else "Kawasaki ZX6R" */
    val displayName: String get() {
        return if (year != null) "$make $model ($year)"
        else "$make $model"
    }
}
