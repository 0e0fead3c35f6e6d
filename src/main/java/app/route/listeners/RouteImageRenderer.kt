package app.route.listeners

import android.content.Context
import android.graphics.Bitmap
import app.callbacks.DeviceInfo
import app.map.AppConstants
import app.media2.MediaRenderer
import app.route.RouteRenderUtils
import chart.Route
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Renders route map bitmaps off the main thread.
 */
object RouteImageRenderer {

    /**
     * One thread, so the MediaRenderer context and user agent set in render are never changed
     * mid-render.
     */
    val executor: ExecutorService = Executors.newSingleThreadExecutor()

    @Throws(InterruptedException::class)
    fun render(context: Context, route: Route, routeType: String, renderWidth: Int): Bitmap {
        MediaRenderer.context = context
        MediaRenderer.userAgent = DeviceInfo.userAgent()
        // Routes with fewer than 100 points pass true; "gpx" routes draw only start and end.
        return MediaRenderer.Renderer.render(
            route,
            MediaRenderer.RenderOptions(
                renderWidth,
                route.points.size < 100,
                RouteRenderUtils.colorToArgb(AppConstants.pathColor),
                if (routeType == "gpx") MediaRenderer.DrawMode.DRAW_START_END else MediaRenderer.DrawMode.DRAW_ALL,
            ),
        )
    }
}
