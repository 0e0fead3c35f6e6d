/*
 * Runs one of two callbacks chosen by type. Type 0 handles a pick in the options dialog. It looks
 * up the chosen RouteStyle by index and stores its name both in the static preview settings and in
 * preferences. It then refreshes an existing preview and posts a marker-style update to the
 * preview fragment's marker layer. Any other type runs the restart function on the clicked view
 * and then clears the other view's click listener.
 */
package app.handlers

import android.view.View
import app.level.RouteStyle
import app.route.RestartPlayerFunction
import io.belledex.travelboast.InPlaceOptionsDialogFragment
import io.belledex.travelboast.VideoPreviewActivity

class PointMarkerStyleHandler(
    private val type: Int,
    private val any: Any?,
    private val listener: Any?
) : (Any) -> Unit {
    override fun invoke(p1: Any) {
        when (type) {
            0 -> {
                val activity = any as VideoPreviewActivity
                val styles = listener as List<*>
                val dialog = p1 as InPlaceOptionsDialogFragment
                val index = dialog.selectedIndex
                // With no selection, settings and preview stay unchanged. An index past the end of
                // the styles list throws.
                if (index != null) {
                    val style = styles[index] as RouteStyle
                    val name = style.name
                    VideoPreviewActivity.PreviewSettings.pointMarkerStyle = name
                    activity.preferencesStorage.preferences.edit()
                        .putString("VIDEO_PARAMETER_POINT_MARKER_STYLE", name).apply()
                    if (activity.preview != null) {
                        activity.refreshPreview()
                    }
                    val markerLayer = activity.getPreviewFragment()?.markerLayer
                    if (markerLayer != null) {
                        activity.getPreviewFragment()?.postRunnable(MarkerStyleRunnable(0, markerLayer, name))
                    }
                }
            }
            else -> {
                val function = any as RestartPlayerFunction
                val nextView = listener as View
                function.invoke(p1 as View)
                nextView.setOnClickListener(null)
            }
        }
    }
}
