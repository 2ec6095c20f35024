/*
 * Holds mutable user sign-up fields and makes them Parcelable by hand: writeToParcel writes six
 * strings in a fixed order and the Parcel constructor reads them back in that same order, with
 * CREATOR exposed for Android to find. Helper checks report whether email, full name or user name
 * are filled in.
 */
package app.user

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

@SuppressLint("ParcelCreator")
data class UserSocialGraphDTO(
    var firstName: String = "",
    var lastName: String = "",
    var email: String= "",
    var password: String = "",
    var userName: String = "",
    var realName: String = "",
) : Parcelable {
    /**
     * Reads must match writeToParcel's order; a null string becomes empty.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: ""
    )

    /**
     * Unlike the other checks, whitespace-only email counts as present.
     */
    fun hasEmail(): Boolean {
        return email.isNotEmpty()
    }

    fun hasName(): Boolean {
        return firstName.isNotBlank() && lastName.isNotBlank()
    }

    fun hasUserName(): Boolean {
        return userName.isNotBlank()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(firstName)
        parcel.writeString(lastName)
        parcel.writeString(email)
        parcel.writeString(password)
        parcel.writeString(userName)
        parcel.writeString(realName)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = UserSocialGraphCreator()
    }

    class UserSocialGraphCreator: Parcelable.Creator<UserSocialGraphDTO> {
        override fun createFromParcel(parcel: Parcel): UserSocialGraphDTO {
            return UserSocialGraphDTO(parcel)
        }

        override fun newArray(size: Int): Array<UserSocialGraphDTO?> {
            return arrayOfNulls(size)
        }
    }
}
