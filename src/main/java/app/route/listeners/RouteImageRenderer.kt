package app.route.listeners

import android.content.Context
import android.graphics.Bitmap
import app.map.AppConstants
import app.route.RouteRenderUtils
import model.Route
import render.RoutePreviewRenderer
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Renders route map bitmaps off the main thread.
 */
object RouteImageRenderer {

    /**
     * One thread, so the renderer's context set in render is never changed mid-render.
     */
    val executor: ExecutorService = Executors.newSingleThreadExecutor()

    @Throws(InterruptedException::class)
    fun render(context: Context, route: Route, routeType: String, renderWidth: Int): Bitmap {
        // The map renderer (app.media2.MediaRenderer, its user agent DeviceInfo.userAgent()) is
        // the static map's: RoutePreviewRenderer.
        RoutePreviewRenderer.context = context
        // Routes with fewer than 100 points pass true; "gpx" routes draw only start and end.
        return RoutePreviewRenderer.render(
            route,
            RoutePreviewRenderer.Config(
                renderWidth,
                route.points.size < 100,
                RouteRenderUtils.colorToArgb(AppConstants.pathColor),
                if (routeType == "gpx") RoutePreviewRenderer.MarkerMode.DRAW_START_END else RoutePreviewRenderer.MarkerMode.DRAW_ALL,
            ),
        )
    }
}
