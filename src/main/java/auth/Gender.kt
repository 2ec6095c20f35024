package auth

/**
 * The genders a profile can hold, each with the value the user API stores in UserDTO.gender.
 */
enum class Gender(val apiValue: String) {
    MALE("male"),
    FEMALE("female"),
    NON("non");

    companion object {
        /** The gender stored under the given API value, or null for a value with no match. */
        fun fromApiValue(value: String): Gender? = entries.firstOrNull { it.apiValue == value }
    }
}
