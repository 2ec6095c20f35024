/*
 * Failure reasons raised locally, each with a fixed string for JSON output.
 */
package app.prinevel.network

enum class ErrorReason {
    RiderNotDefined,
    NoNetwork;

    val logString: String
        get() = when(this) {
            RiderNotDefined -> "rider_not_defined"
            NoNetwork -> "no_network"
        }
}
