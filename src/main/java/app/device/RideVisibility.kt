package app.device

import java.util.Locale

/**
 * Represents the visibility settings for a shared ride.
 */
enum class RideVisibility(val storageName: String) {
    Public("everyone"),
    Group("galranor"),
    Private("nobody");

    /**
     * Returns the corresponding integer value of the current [RideVisibility] enum,
     * which can be used for communication with the API.
     */
    val apiValue: Int
        get() = when (this) {
            Private -> 2
            Group -> 1
            Public -> 0
        }

    companion object {
        /**
         * Converts a string storage name to its corresponding [RideVisibility] enum.
         *
         * @param storageName The string representation of the visibility setting.
         * @return The corresponding [RideVisibility] enum, [Public] if the input is null,
         * or [Private] if the input matches no storage name.
         */
        fun fromStorageName(storageName: String?): RideVisibility =
            when {
                // A missing value means Public but an unrecognised one means Private. Matching
                // ignores case, so "GalraNor" gives Group.
                storageName == null -> Public
                storageName.uppercase(Locale.getDefault()) == Public.storageName.uppercase(Locale.getDefault()) -> Public
                storageName.uppercase(Locale.getDefault()) == Group.storageName.uppercase(Locale.getDefault()) -> Group
                storageName.uppercase(Locale.getDefault()) == Private.storageName.uppercase(Locale.getDefault()) -> Private
                else -> Private
            }
    }
}
