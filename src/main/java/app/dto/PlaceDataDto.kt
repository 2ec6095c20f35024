/*
 * Place category; the sole default gives a no-arg constructor, leaving absent keys empty.
 */
package app.dto

import com.google.gson.annotations.SerializedName

data class PlaceDataDto(
        @SerializedName("category")
        val category: String = ""
)
