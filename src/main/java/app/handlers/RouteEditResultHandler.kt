/*
 * One host object backs three callback interfaces, and each override casts it to a different type.
 * An instance therefore works only through the interface that matches the host it was built with;
 * any other call throws ClassCastException. The result path reads the point's extras and tries the
 * overlay view first. When the overlay reports no update, the edit is written into the editor
 * fragment's pending route, and repeated path colors are then thinned.
 */
package app.handlers

import android.os.Bundle
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import app.overlay.Description
import app.route2.Route
import app.util.StringHelper
import com.mapbox.bindgen.Expected
import com.mapbox.maps.extension.style.types.PromoteId
import io.belledex.travelboast.MapActivity
import io.belledex.travelboast.PointSettingActivity

/**
 * Shared callback holder. As an [ActivityResultCallback] it applies the point settings
 * returned by [PointSettingActivity] to the route being edited in [MapActivity].
 */
class RouteEditResultHandler(
    private val host: Any
) : ActivityResultCallback<ActivityResult>, Expected.Transformer<Any, Any>, we.a_2 {

    override fun a(arg1: Bundle) {
        (host as ue.a_2).a.a(arg1)
    }

    override fun onActivityResult(result: ActivityResult) {
        val activity = host as MapActivity
        val data = result.data
        // A result that carries no Intent changes nothing.
        if (data != null) {
            // Read all the result extras.
            val type = data.getStringArrayExtra("SELECTED_TYPES")
            val path = data.getStringArrayExtra("AVATAR_PHOTOS")
            val road = data.getStringExtra("SELECTED_ROAD")
            val color = data.getStringExtra("SELECTED_PATH_COLOR")
            val descriptionText = data.getStringExtra("DESCRIPTION_TEXT")
            val emojis = data.getStringExtra("EMOJI_TEXT")
            val imageFilename = data.getStringExtra("IMAGE_NAME")
            val cropRectStr = data.getStringExtra("IMAGE_CROP_RECT")
            val duration = data.getDoubleExtra("IMAGE_DURATION", 0.0)
            val idString = data.getStringExtra("POINT_ID")
            // Point id, types, road, photos and color are required, and if any is missing the
            // whole result is dropped. Description text, emoji and image name default to empty
            // strings, the crop rect to null and the duration to 0.0.
            if (idString != null && type != null && road != null &&
                path != null && color != null) {
                val description = Description(
                    descriptionText ?: "", emojis ?: "", imageFilename ?: "",
                    cropRectStr?.let { PointSettingActivity.parseCropRect(it) },
                    duration
                )
                val fragment = activity.requireEditorFragment()
                val types = StringHelper.joinByPipe(type)
                val photos = StringHelper.joinByPipe(path)
                // Push the edit into the overlay view; fall back to editing the route directly.
                val overlay = fragment.routeEditorOverlayView
                // When updatePoint returns false, the overlay did not take the edit. Only then,
                // and only if a pending route exists, is the route's point edited in place.
                if (!overlay.updatePoint(idString, types, road, photos, color, description, null) &&
                    fragment.pendingRoute != null) {
                    // POINT_ID is used as the point's index, so it must be a decimal string; toInt
                    // throws NumberFormatException on anything else.
                    val id = idString.toInt()
                    val route = fragment.pendingRoute!!
                    val points = route.points
                    // An id at or past the end of the points list leaves the route untouched.
                    if (id < points.size) {
                        val p = points[id] as Route.TripPoint
                        p.types = types
                        p.road = road
                        p.avatarPhotos = photos
                        p.pathColor = color
                        p.emoji = description.emoji
                        p.description = description.text
                        p.imageName = description.imageName
                        p.imageCropRect = description.cropRect
                        p.imageDuration = description.duration
                        // Clear path colors that repeat the previous one.
                        if (!points.isEmpty()) {
                            // A color is kept only where it differs from the last non-empty one,
                            // and empty entries neither count nor reset it. Example: red, red,
                            // empty, red, blue, blue becomes red, empty, empty, empty, blue,
                            // empty. The first point is never cleared.
                            var current = (points[0] as Route.TripPoint).pathColor
                            for (i in 1 until points.size) {
                                val cur = (points[i] as Route.TripPoint).pathColor
                                if (!cur.isEmpty()) {
                                    if (cur == current) {
                                        (points[i] as Route.TripPoint).pathColor = ""
                                    } else {
                                        current = cur
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Works only when the host is a PromoteId and the value a String.
     */
    override fun invoke(value: Any): Any {
        return PromoteId.a(host as PromoteId, value as String)
    }
}
