package app.ride

/**
 * Charge state of the battery in the device.
 */
enum class BatteryStatus {
    Charging,
    Full,
    Unknown,
    Unplugged;

    /**
     * Maps to the API specific value.
     */
    val apiValue get() = when(this) {
        // Values are not ordinal order: Unknown is 0, and fromApiValue turns each back into the
        // same case.
        Unknown -> 0
        Unplugged -> 1
        Charging -> 2
        Full -> 3
    }

    companion object {
        /**
         * Maps from the API specific value.
         */
        fun fromApiValue(apiValue: Int) = when(apiValue) {
            // Any value without a case, 0 included, maps to Unknown.
            2 -> Charging
            3 -> Full
            1 -> Unplugged
            else -> Unknown
        }
    }
}
