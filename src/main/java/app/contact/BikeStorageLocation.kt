/*
 * Maps where a phone is carried on a bike between integer keys, enum constants and lowercase
 * snake_case strings, and fromLocation reverses getLocation by scanning every constant.
 */
package app.contact

enum class BikeStorageLocation(val key: Int) {
    NotShared(-1),
    ChestPocket(0),
    PantsPocket(3),
    Handlebars(2),
    FairingCompartment(1),
    TopBox(6),
    Other(7);

    /**
     * The integer keys differ from declaration order (FairingCompartment is 1 but declared fifth),
     * so the key or this string identifies a constant, not its position; unknown strings passed to
     * fromLocation come back as Other.
     */
    internal fun getLocation(): String {
        return when (this) {
            NotShared -> "not_provided"
            ChestPocket -> "chest_pocket"
            PantsPocket -> "pants_pocket"
            Handlebars -> "handlebars"
            FairingCompartment -> "fairing_compartment"
            TopBox -> "top_box"
            Other -> "other"
        }
    }

    companion object {
        fun fromLocation(location: String): BikeStorageLocation {
            for (bsl in BikeStorageLocation.values()) {
                if (bsl.getLocation() == location) {
                    return bsl
                }
            }
            return BikeStorageLocation.Other
        }
    }
}
