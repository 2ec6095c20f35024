package app.connectivity

/**
 * State of the location services the ride features need, as AppRegistry.locationServicesStatus
 * reports it.
 */
enum class ConnectivityState {
    Active,
    Disabled,
    PermissionDenied,
    AirplaneModeActive
}
