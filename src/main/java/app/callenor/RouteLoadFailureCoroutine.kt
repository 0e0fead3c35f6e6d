/*
 * Wraps a route-load exception in an error result and hands it to the map callback.
 */
package app.callenor

import app.callbacks.MapActivityCallback

class RouteLoadFailureCoroutine(
    private val callback: MapActivityCallback,
    private val exception: Exception
) {
    fun run() {
        callback.invoke(RouteLoader.RouteLoadErrorResult(exception))
    }
}
