package elveria

import android.content.Context
import android.graphics.Bitmap
import app.handlers.ApiKeyStore
import app.map.AppConstants
import render.RoutePreviewRenderer
import app.route.RouteRenderUtils
import app.route2.Route
import java.io.ByteArrayOutputStream

class RouteImageFunction(
    val capturedThis: Any,
    val functionId: Int,
) : Function1<Any?, Any?> {
    /**
     * functionId picks the body: 0 turns a Route into PNG bytes using a Context, and any other
     * value restarts the profile wait on an AccountFragment.
     */
    override fun invoke(p1: Any?): Any? = when (functionId) {
        0 -> {
            val context = capturedThis as Context
            val route = p1 as Route
            // The renderer takes its context and key from shared fields, so both must be set
            // before render is called.
            RoutePreviewRenderer.context = context
            RoutePreviewRenderer.apiKey = ApiKeyStore.accessToken()
            // Short routes are drawn with every point, long ones only with start and end
            val style = if (route.points.size < 100) {
                RoutePreviewManager.PreviewStyle(true, RoutePreviewManager.DrawMode.ALL)
            } else {
                RoutePreviewManager.PreviewStyle(false, RoutePreviewManager.DrawMode.START_END)
            }
            val detailed = style.detailed
            val color = RouteRenderUtils.colorToArgb(AppConstants.pathColor)
            val pointMode = when (style.drawMode) {
                RoutePreviewManager.DrawMode.ALL -> RoutePreviewRenderer.MarkerMode.DRAW_ALL
                RoutePreviewManager.DrawMode.START_END -> RoutePreviewRenderer.MarkerMode.DRAW_START_END
            }
            val bitmap = RoutePreviewRenderer.render(
                route,
                RoutePreviewRenderer.Config(512, detailed, color, pointMode),
            )
            // PNG is lossless, so the quality value 90 does not change the output bytes.
            ByteArrayOutputStream().use { stream ->
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, stream)
                stream.toByteArray()
            }
        }
        else -> {
            // Waits for the account screen (AccountFragment and its profile manager, absent):
            // val fragment = capturedThis as AccountFragment
            // fragment.progressDialog?.dismiss()
            // fragment.progressDialog = null
            // fragment.waitingForProfile = false
            // val manager = fragment.profileManager
            // // Cancel and replace under the manager's lock so that at most one profile job stays
            // // live, even if two callers race.
            // synchronized(manager.lock) {
            //     val currentJob = manager.profileJob
            //     if (currentJob != null) {
            //         currentJob.cancel(null)
            //     }
            //     manager.profileJob = manager.scope.launch(block = UpdateRequestWaiter(manager))
            // }
            Unit
        }
    }
}
