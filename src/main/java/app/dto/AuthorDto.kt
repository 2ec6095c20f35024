/*
 * Holds an author record that Gson reads from the keys id, name, realName and avatar. id falls
 * back to 0 when its key is absent, while the three lateinit fields stay unset. equals, hashCode
 * and toString read all four fields, so each of them throws until every lateinit field is set.
 */
package app.dto

import com.google.gson.annotations.SerializedName

class AuthorDto {

    @SerializedName("id")
    var id: Int = 0

    @SerializedName("name")
    lateinit var name: String

    @SerializedName("realName")
    lateinit var realName: String

    @SerializedName("avatar")
    lateinit var avatar: AvatarDtoLegacy

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AuthorDto) return false

        if (id != other.id) return false
        if (name != other.name) return false
        if (realName != other.realName) return false
        if (avatar != other.avatar) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id
        result = 31 * result + name.hashCode()
        result = 31 * result + realName.hashCode()
        result = 31 * result + avatar.hashCode()
        return result
    }

    override fun toString(): String {
        return "AuthorDto(id=$id, name=$name, realName=$realName, avatar=$avatar)"
    }
}
