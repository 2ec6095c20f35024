/*
 * Holds a discriminator string with a map of string properties. Two instances are equal when both
 * fields are equal, and hashCode mixes the same two fields with a factor of 31 to stay consistent
 * with equals.
 */
package app.future

class DecodedAssociation (
    val discriminator : String,
    val propertyBag : Map<String, String>
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DecodedAssociation) return false

        if (discriminator != other.discriminator) return false
        if (propertyBag != other.propertyBag) return false

        return true
    }

    override fun toString(): String {
        return "DecodedAssociatedEnum(discriminator=$discriminator, propertyBag=$propertyBag)"
    }

    override fun hashCode(): Int {
        var result = discriminator.hashCode()
        result = 31 * result + propertyBag.hashCode()
        return result
    }
}
