/*
 * Holds minimum and maximum lengths for name, username and group name inputs.
 */
package app.auth

/**
 * Length from input boxes
 */
enum class InputLengthLimits(val length: Int) {
    MIN_NAME_LENGTH(1),
    MAX_NAME_LENGTH(50),

    MIN_USERNAME_LENGTH(3),
    MAX_USERNAME_LENGTH(20),

    MIN_GROUP_NAME_LENGTH(5),
    MAX_GROUP_NAME_LENGTH(30),
}
