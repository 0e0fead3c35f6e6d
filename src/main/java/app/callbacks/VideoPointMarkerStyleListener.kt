/*
 * Applies the marker style picked in the options dialog: stores its name in the shared video
 * settings and in preferences, refreshes the preview if one exists, and re-renders the route layer
 * with it.
 */
package app.callbacks

import app.map.MarkerStyle
import app.render.RenderTask
import io.belledex.travelboast.InPlaceOptionsDialogFragment
import io.belledex.travelboast.VideoPreviewActivity

class VideoPointMarkerStyleListener(
    val activity: VideoPreviewActivity,
    val styles: List<MarkerStyle>
) : Function1<InPlaceOptionsDialogFragment, Unit> {

    override fun invoke(fragment: InPlaceOptionsDialogFragment) {
        // With no selection nothing changes; an index outside styles throws.
        val selectedIndex = fragment.pointTo ?: return
        val style = styles[selectedIndex]
        val styleName = style.name

        VideoPreviewActivity.VideoSettings.selectedMarkerStyle = styleName

        activity.preferencesStorage.preferences
            .edit()
            .putString("VIDEO_PARAMETER_POINT_MARKER_STYLE", styleName)
            .apply()

        activity.previewLayer?.let {
            activity.refreshPreview()
        }

        val mapState = activity.currentMapState()
        val routeLayer = mapState?.routeLayer
        // The route layer render is dispatched only when the current map state has one.
        if (routeLayer != null) {
            val currentState = activity.currentMapState()
            currentState?.dispatch(RenderTask(1, routeLayer, styleName))
        }
    }
}
