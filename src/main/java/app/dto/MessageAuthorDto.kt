/*
 * Deprecated Gson-mapped message author: id, name, a private real name and a legacy avatar.
 */
package app.dto

import com.google.gson.annotations.SerializedName

@Deprecated("")
data class MessageAuthorDto(
        @SerializedName("id")
        var id: Int,
        @SerializedName("name")
        var name: String,
        @SerializedName("realName")
        private var realName: String,
        @SerializedName("userAvatar")
        var avatar: AvatarDtoLegacy
)
