/*
 * Pairs a discriminator with an optional map of property values, compared and hashed by both
 * fields.
 */
package app.future

class EncodingData(
    val discriminator: String,
    val propertyValues : Map<String, String>? = null
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EncodingData) return false

        if (discriminator != other.discriminator) return false
        if (propertyValues != other.propertyValues) return false

        return true
    }

    override fun hashCode(): Int {
        var result = discriminator.hashCode()
        // A null map adds 0 to the hash, as an empty map does, yet those two instances are not
        // equal.
        result = 31 * result + (propertyValues?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "EncodingData(discriminator=$discriminator, propertyValues=$propertyValues)"
    }

}
