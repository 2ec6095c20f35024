/*
 * Carries three avatar image URLs under the keys list, thumb and original, filled by Gson.
 * toAvatarDto converts them into the AvatarDTO from another package, passing each URL by name.
 * equals and hashCode cover all three URLs in the order list, thumb, original.
 */
package app.dto

import com.seltezo.esrandroid.dalritec.data.dto.AvatarDTO
import com.google.gson.annotations.SerializedName

class AvatarDtoLegacy {

    @SerializedName("list")
    lateinit var list: String

    @SerializedName("thumb")
    lateinit var thumb: String

    @SerializedName("original")
    lateinit var original: String

    /**
     * This builds the dalritec AvatarDTO, not the content AvatarDTO used by UserProfileDto. It
     * throws if any of the three URLs was absent.
     */
    fun toAvatarDto(): AvatarDTO {
        return AvatarDTO(list = list, original = original, thumb = thumb)
    }

    /**
     * equals, hashCode and toString read every lateinit field, so calling any of them on a partly
     * filled instance throws UninitializedPropertyAccessException.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AvatarDtoLegacy) return false

        if (list != other.list) return false
        if (thumb != other.thumb) return false
        if (original != other.original) return false

        return true
    }

    override fun hashCode(): Int {
        var result = list.hashCode()
        result = 31 * result + thumb.hashCode()
        result = 31 * result + original.hashCode()
        return result
    }

    override fun toString(): String {
        return "AvatarDto_Legacy(list=$list, thumb=$thumb, original=$original)"
    }
}
