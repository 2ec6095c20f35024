/*
 * Maps a ride status classification between integer keys, enum constants and string types.
 */
package app.contact

enum class TeldaliaStatus(val key: Int) {
    NotProvided(-1),
    Normal(0),
    Bumpy(1),
    Crash(2);

    internal fun getType(): String {
        return when (this) {
            NotProvided -> "notProvided"
            Crash -> "crash"
            Normal -> "normal"
            Bumpy -> "bumpyRoad"
        }
    }

    companion object {
        /**
         * Unlike BikeStorageLocation.fromLocation, an unmatched key gives null rather than a
         * default.
         */
        fun fromKey(key: Int): TeldaliaStatus? {
            for (cs in TeldaliaStatus.values()) {
                if (cs.key == key) {
                    return cs
                }
            }
            return null
        }
    }
}
