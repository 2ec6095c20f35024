/*
 * Request body sending a user id and story id as "uid" and "storyId".
 */
package app.dto

import com.google.gson.annotations.SerializedName

data class GaragePostBody(
        @SerializedName("uid")
        private val userId: Int,
        @SerializedName("storyId")
        private val storyId: Int
)
