/*
 * Holds a phone lookup record that Gson fills from JSON, with each private field bound to its
 * serialized key and an optional nested MobileCarrier. Callers can only read the country code and
 * whether a phone number is present; the other fields take part in equality, hashing and toString.
 * equals compares all six fields and hands the carrier comparison to MobileCarrier.equals, while
 * hashCode folds them with a multiplier of 31 and counts each null as 0.
 */
package app.phone2

import com.google.gson.annotations.SerializedName

class ValidatedPhoneNumber {

    fun getCountryCode(): String? {
        return countryCode
    }

    /**
     * True whenever phone_number was deserialized to a non-null value.
     */
    fun hasPhoneNumber(): Boolean {
        return phoneNumber != null
    }

    @SerializedName("caller_name")
    private var callerName: String? = null

    @SerializedName("carrier")
    private var carrier: MobileCarrier? = null

    @SerializedName("country_code")
    private var countryCode: String? = null

    @SerializedName("national_format")
    private var nationalFormat: String? = null

    @SerializedName("phone_number")
    private var phoneNumber: String? = null

    @SerializedName("url")
    private var lookupUrl: String? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ValidatedPhoneNumber) return false

        if (callerName != other.callerName) return false
        if (carrier != other.carrier) return false
        if (countryCode != other.countryCode) return false
        if (nationalFormat != other.nationalFormat) return false
        if (phoneNumber != other.phoneNumber) return false
        if (lookupUrl != other.lookupUrl) return false

        return true
    }

    override fun hashCode(): Int {
        var result = callerName?.hashCode() ?: 0
        result = 31 * result + (carrier?.hashCode() ?: 0)
        result = 31 * result + (countryCode?.hashCode() ?: 0)
        result = 31 * result + (nationalFormat?.hashCode() ?: 0)
        result = 31 * result + (phoneNumber?.hashCode() ?: 0)
        result = 31 * result + (lookupUrl?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ValidatedPhoneNumber(callerName=$callerName, carrier=$carrier, countryCode=$countryCode, nationalFormat=$nationalFormat, phoneNumber=$phoneNumber, lookupUrl=$lookupUrl)"
    }


}
