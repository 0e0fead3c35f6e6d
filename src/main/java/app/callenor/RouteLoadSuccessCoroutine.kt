/*
 * Wraps a parsed route in a loaded result and hands it to the map callback.
 */
package app.callenor

import app.callbacks.MapActivityCallback
import chart.Route

class RouteLoadSuccessCoroutine(
    private val callback: MapActivityCallback,
    private val route: Route
) {
    fun run() {
        callback.invoke(RouteLoader.RouteLoadedResult(route))
    }
}
