/*
 * Handles video preview controls. Type 0 closes the activity. Any other code advances the shared
 * video length setting, saves it, swaps the length button's image and re-applies the route
 * parameters to the map.
 */
package app.callbacks

import android.view.View
import app.hinge.BitmapUtils
import io.belledex.travelboast.VideoPreviewActivity

class VideoPreviewClickListener(private val activity: VideoPreviewActivity, private val type: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (type) {
            0 -> {
                activity.finish()
            }
            else -> {
                val current = VideoPreviewActivity.VideoSettings.videoLength

                // Cycle to the next video length
                val valueAfter = VideoPreviewActivity.VideoLength.values()

                // Wrap around
                val newActiveVal = valueAfter[ (current.ordinal + 1) % valueAfter.size ]
                VideoPreviewActivity.VideoSettings.videoLength = newActiveVal
                // Only the ordinal is persisted, so reordering the VideoLength entries changes
                // what stored values mean.
                activity.preferencesStorage.prefs.edit().putInt("VIDEO_PARAMETER_LENGTH", newActiveVal.ordinal).apply()
                activity.binding?.let {
                    BitmapUtils.setDrawableByName(
                        it.controls.lengthButton,
                        newActiveVal.drawableName()
                    )
                }
                val routeActiveData = VideoPreviewActivity.VideoSettings.routeParameters()
                val routeMapLayer = activity.mapFragment()?.routeLayer
                routeMapLayer?.let {
                    // The map update runs only when the map fragment exists and has a route layer.
                    // mapFragment() is queried again at this point.
                    activity.mapFragment()?.withMap(com.mapbox.maps.d_2(1, routeMapLayer, routeActiveData))
                }
            }
        }
    }
}
