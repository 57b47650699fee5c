/*
 * Keeps the set of routes marked as failed, and every method locks the same instance, so several
 * threads can mark, unmark and check routes.
 */
package app.routing

import app.network.Route

import java.util.LinkedHashSet

class FailedRouteTracker {
    private val failedRoutes = LinkedHashSet<Route>()

    @Synchronized
    fun unmarkFailed(route: Route) {
        failedRoutes.remove(route)
    }

    @Synchronized
    fun markFailed(failedRoute: Route) {
        failedRoutes.add(failedRoute)
    }

    @Synchronized
    fun isFailed(route: Route): Boolean {
        return route in failedRoutes
    }
}
