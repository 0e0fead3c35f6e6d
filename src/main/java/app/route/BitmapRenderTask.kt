/*
 * Renders a route that has at least one point into a bitmap and stores it on the dialog's adapter
 * under the dialog's lock. It then posts showBitmap to the adapter's handler. Any exception drops
 * the bitmap without a trace.
 */
package app.route

import app.route2.Route
import io.belledex.travelboast.StoredRoute
import render.RoutePreviewRenderer

class BitmapRenderTask(val route: Route, val fragment: RoutePreviewDialog, val config: StoredRoute?) : () -> Unit {

	override fun invoke() {
		val fragment = this.fragment
		try {
			if (this.route.points.isNotEmpty()) {
				// A missing stored route or route type falls back to an empty type string.
				val config = fragment.createMapConfig(this.route, this.config?.routeData?.routeType ?: "")
				val bitmap = RoutePreviewRenderer.render(this.route, config)
				synchronized(fragment.lock) {
					fragment.adapter?.let { adapter ->
						adapter.bitmap = bitmap
						adapter.handler.post(adapter::showBitmap)
					}
				}
			}
		} catch (ignore: Exception) {}
	}

}
