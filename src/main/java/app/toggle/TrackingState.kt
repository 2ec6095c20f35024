package app.toggle

/**
 * An enabled or disabled state.
 * @param value The string value of the state.
 */
enum class TrackingState(val value: String) {
    /**
     * Each value is its state's name in lowercase, e.g. Enabled gives "enabled".
     */
    Enabled("enabled"),
    Disabled("disabled")
}
