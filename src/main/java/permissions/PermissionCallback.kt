package permissions

/**
 * The host a screen reports permission problems to (the hub hands itself to the GoRide tab).
 */
interface PermissionCallback
