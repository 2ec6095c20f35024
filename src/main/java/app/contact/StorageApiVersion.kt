/*
 * Identifies the storage backend that holds a ride, both by numeric version and by backend name
 * string.
 */
package app.contact

enum class StorageApiVersion(val version: Int) {
    V5(5),
    V6(7);

    fun getApiType(): String{
        return when(this) {
            V5 -> "sqllite"
            V6 -> "realm"
        }
    }

    companion object {
        /**
         * V6 carries version 7, so fromVersion(6) returns null, as does any other unmatched
         * number.
         */
        fun fromVersion(value: Int): StorageApiVersion? {
            for (v in StorageApiVersion.values()) {
                if (v.version == value) {
                    return v
                }
            }
            return null
        }
    }
}
