/*
 * Holds carrier details that Gson fills from JSON by the serialized names, and compares them field
 * by field. hashCode folds the five fields with a multiplier of 31 and counts a null errorCode as
 * 0. name and type are lateinit, so if the JSON omits either key, equals, hashCode and toString
 * throw UninitializedPropertyAccessException on first read.
 */
package app.phone2

import com.google.gson.annotations.SerializedName

class MobileCarrier {
    /**
     * Nullable, so a missing error_code stays null instead of taking a default.
     */
    @SerializedName("error_code")
    private var errorCode: Int? = null

    @SerializedName("mobile_country_code")
    private var mobileCountryCode: Int = 0

    @SerializedName("mobile_network_code")
    private var mobileNetworkCode: Int = 0

    @SerializedName("name")
    private lateinit var name: String

    @SerializedName("type")
    private lateinit var type: String

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MobileCarrier) return false

        if (errorCode != other.errorCode) return false
        if (mobileCountryCode != other.mobileCountryCode) return false
        if (mobileNetworkCode != other.mobileNetworkCode) return false
        if (name != other.name) return false
        if (type != other.type) return false

        return true
    }

    override fun hashCode(): Int {
        var result = errorCode?.hashCode() ?: 0
        result = 31 * result + mobileCountryCode
        result = 31 * result + mobileNetworkCode
        result = 31 * result + name.hashCode()
        result = 31 * result + type.hashCode()
        return result
    }

    override fun toString(): String {
        return "MobileCarrier(errorCode=$errorCode, mobileCountryCode=$mobileCountryCode, mobileNetworkCode=$mobileNetworkCode, name=$name, type=$type)"
    }


}
