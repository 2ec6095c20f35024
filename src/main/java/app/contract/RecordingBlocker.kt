/*
 * Lists conditions that stop a recording: missing authentication or permissions.
 */
package app.contract

enum class RecordingBlocker {
    AuthenticationMissing,
    LocationPermissionDisabled,
    BackgroundPermissionDisabled
}
