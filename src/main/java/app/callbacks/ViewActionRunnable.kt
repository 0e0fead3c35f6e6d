/*
 * Runs one of two jobs picked by mode, casting target and payload to the types that job expects.
 * Mode 0 reports a failed recording on VideoPreviewActivity's save dialog, using the message held
 * in an ObjectRef, then shows the controls, flags the failure and stops recording. Other modes
 * apply a CameraState to a MapView with bearing forced to 0, then set FeatureFlags.defaultEnabled
 * from where the camera centre projects.
 */
package app.callbacks

import android.view.KeyEvent
import app.map.FeatureFlags
import camera.CameraState
import com.mapbox.geojson.Point
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.MapView
import io.belledex.travelboast.SaveVideoDialogFragment
import io.belledex.travelboast.VideoPreviewActivity
import kotlin.jvm.internal.Ref

class ViewActionRunnable(
    val target: KeyEvent.Callback,
    val payload: Any,
    val mode: Int,
) : Runnable {
    override fun run() {
        when (mode) {
            0 -> {
                val activity = target as VideoPreviewActivity
                // The ref's element must be a String, though it is only read when a dialog exists.
                val messageRef = payload as Ref.ObjectRef<*>
                val dialog = activity.saveVideoDialog
                if (dialog != null) {
                    dialog.setProgress2(0)
                    val message = messageRef.element as String
                    dialog.errorMessage = message
                    dialog.setState(SaveVideoDialogFragment.RenderState.ERROR_RECORDER)
                }
                activity.showControls(true)
                activity.recordingFailed = true
                activity.stopRecording()
            }

            else -> {
                val mapView = target as MapView
                val camera = payload as CameraState
                val mapboxMap = mapView.mapboxMap
                val builder = CameraOptions.Builder()
                val longitude = camera.longitude
                val latitude = camera.latitude
                mapboxMap.setCamera(
                    builder.center(Point.fromLngLat(longitude, latitude)).zoom(camera.zoom)
                        .bearing(0.0).pitch(camera.pitch).verticalFov(camera.fieldOfView)
                        .build()
                )
                val coordinate = mapboxMap.pixelForCoordinate(Point.fromLngLat(longitude, latitude))
                // Integer half of the view height; e.g. a height of 1001 gives 500, so a centre
                // projected at 500.5 still passes the under-one-pixel test.
                val centerY = mapView.height / 2
                // True when the camera center lands on the view's vertical middle
                FeatureFlags.defaultEnabled = kotlin.math.abs(coordinate.y - centerY) < 1.0
            }
        }
    }
}
