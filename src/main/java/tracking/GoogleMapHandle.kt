package tracking

/**
 * What the group-ride sync controller starts and stops: the service that shares the rider's
 * location with the ride group.
 */
interface GoogleMapHandle {
    fun startTracking()
    fun stopTracking()
}
