/*
 * Stores okhttp Routes marked as failed. Every method synchronizes on the tracker, so threads can
 * mark, clear and query it concurrently.
 */
package app.route2

import okhttp3.Route

class FailedRouteTracker {
    private val failedRoutes = mutableSetOf<Route>()

    @Synchronized
    fun isFailed(route: Route): Boolean {
        return failedRoutes.contains(route)
    }

    @Synchronized
    fun markFailed(failedRoute: Route) {
        failedRoutes.add(failedRoute)
    }

    @Synchronized
    fun unmarkFailed(route: Route) {
        failedRoutes.remove(route)
    }
}
