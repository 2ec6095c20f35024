/*
 * Review payload of category, numeric review value and featured item, all private and without
 * defaults.
 */
package app.dto

import com.google.gson.annotations.SerializedName

data class ReviewDataDto(
        @SerializedName("category")
        private val category: String,
        @SerializedName("review")
        private val review: Int,
        @SerializedName("itemFeatured")
        private val itemFeatured: String
)
