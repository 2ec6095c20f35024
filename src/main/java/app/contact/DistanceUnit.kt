package app.contact

import java.util.Locale

/**
 * Represents the user's preferred distance measurement unit.
 */
enum class DistanceUnit(val value: String) {
    IMPERIAL("imperial"),
    METRIC("metric");

    /**
     * Returns the API value (0 = metric, 1 = imperial).
     */
    val apiValue: Int
        get() = when (this) {
            // The API codes do not follow declaration order: IMPERIAL is declared first but maps
            // to 1.
            IMPERIAL -> 1
            METRIC -> 0
        }

    /** Position in the units selectors of older screens, which list metric first. */
    fun toIndex(): Int = if (this == METRIC) 0 else 1

    companion object {
        /**
         * Parses a unit name string to the corresponding [DistanceUnit].
         * @param unitName The unit name ("imperial" or "metric"), case-insensitive
         * @return [DistanceUnit.METRIC] if the name matches "metric", otherwise [DistanceUnit.IMPERIAL]
         */
        fun fromName(unitName: String): DistanceUnit {
            // Any name other than "metric", including empty or misspelled input, falls back to
            // IMPERIAL.
            return if (unitName.lowercase(Locale.getDefault()) == METRIC.value.lowercase(Locale.getDefault())) METRIC else IMPERIAL
        }
    }
}
