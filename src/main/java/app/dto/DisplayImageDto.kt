/*
 * Gson-mapped image entry: a title plus three image strings keyed list, thumb and original.
 */
package app.dto

import com.google.gson.annotations.SerializedName

data class DisplayImageDto(
        @SerializedName("title")
        var title: String,
        @SerializedName("list")
        var list: String,
        @SerializedName("thumb")
        var thumb: String,
        @SerializedName("original")
        var original: String
)
