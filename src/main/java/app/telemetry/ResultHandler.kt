/*
 * Implements three single-method callbacks in one class, and each one casts target to a different
 * type. b applies settings returned in a result intent to the map route, and c stores a newly
 * available Crashlytics native component on a NativeComponentProxy. invoke passes target as
 * parameters to a listener. Calling a method whose cast does not match target throws
 * ClassCastException.
 */
package app.telemetry

import android.util.Log
import androidx.compose.ui.platform.j_2
import app.route.MediaDescription
import io.belledex.travelboast.MapActivity
import io.belledex.travelboast.PointSettingActivity
import x2.d0_2
import x2.j0_2

/**
 * Shared callback whose behaviour depends on the type of [target].
 */
public class ResultHandler(val target: Any) : yf.a_2.a_3<Any?>,
    a3.p_2.a_2<Any?>, e.b_2<Any?> {
    override fun b(result: Any?) {
        val activity = target as MapActivity
        val result = result as e.a_2
        val data = result.b
        // A null result.b ends the method without changes.
        if (data != null) {
            val types = data.getStringArrayExtra("SELECTED_TYPES")
            val photos = data.getStringArrayExtra("AVATAR_PHOTOS")
            val road = data.getStringExtra("SELECTED_ROAD")
            val pathColor = data.getStringExtra("SELECTED_PATH_COLOR")
            // When absent, description, emoji text and image name default to an empty string, the
            // duration to 0.0, and the crop rect to null.
            val description = data.getStringExtra("DESCRIPTION_TEXT") ?: ""
            val emojis = data.getStringExtra("EMOJI_TEXT") ?: ""
            val imageFilename = data.getStringExtra("IMAGE_NAME") ?: ""
            val cropRectStr = data.getStringExtra("IMAGE_CROP_RECT")
            val imageDuration = data.getDoubleExtra("IMAGE_DURATION", 0.0)
            val selectedObjectId = data.getStringExtra("POINT_ID")
            // The id, types, road, photos and path color are all required, and if any of them is
            // missing the result is ignored.
            if (selectedObjectId != null && types != null && road != null && photos != null && pathColor != null) {
                val cropRect = if (cropRectStr != null) {
                    PointSettingActivity.parseCropRect(cropRectStr)
                } else {
                    null
                }
                val mediaDesc = MediaDescription(description, emojis, imageFilename, cropRect, imageDuration)
                val mapFragment = activity.getMapFragment()
                val newTypes = j_2.d(types)
                val newPhotos = j_2.d(photos)
                val routeEditor = mapFragment.routeEditorOverlayView
                // The route editor gets the first chance, and when it returns true the pending
                // route is left untouched.
                if (routeEditor.applyPointSettings(selectedObjectId, newTypes, road, newPhotos, pathColor, mediaDesc, null)) {
                    return
                }
                val pendingRoute = mapFragment.pendingRoute
                if (pendingRoute != null) {
                    // Here the id is read as a segment index. A non-numeric id throws
                    // NumberFormatException, and an index at or past the end is ignored.
                    val intValue = Integer.parseInt(selectedObjectId)
                    val segments = pendingRoute.segments
                    if (intValue >= segments.size) {
                        return
                    }
                    val segment = segments[intValue]
                    segment.types = newTypes
                    segment.road = road
                    segment.photos = newPhotos
                    segment.pathColor = pathColor
                    segment.emojis = mediaDesc.emojis
                    segment.description = mediaDesc.description
                    segment.imageFilename = mediaDesc.imageFilename
                    segment.imageCropRect = mediaDesc.imageCropRect
                    segment.imageDuration = mediaDesc.imageDuration
                    if (segments.isEmpty()) {
                        return
                    }
                    // Clear a path color that repeats the last non-empty color before it.
                    var lastColor = segments[0].pathColor
                    // Example: the colors red, red, empty, blue, blue, red become red, empty,
                    // empty, blue, empty, red, because empty colors neither match nor replace
                    // lastColor.
                    for (index in 1 until segments.size) {
                        val color = segments[index].pathColor
                        if (color.isNotEmpty()) {
                            if (color == lastColor) {
                                segments[index].pathColor = ""
                            } else {
                                lastColor = color
                            }
                        }
                    }
                }
            }
        }
    }

    override fun c(asyncNativeComponentProvider: yf.b_2<Any?>) {
        val proxy = target as NativeComponentProxy
        // Level 3 is Log.DEBUG, so the message is written only when debug logging is enabled for
        // that tag.
        if (Log.isLoggable("FirebaseCrashlytics", 3)) {
            Log.d("FirebaseCrashlytics", "Crashlytics native component now available.", null)
        }
        proxy.availableComponent.set(asyncNativeComponentProvider.get() as NativeComponent)
    }

    override fun invoke(listener: Any?) {
        val parameters = target as j0_2
        (listener as d0_2.c_2).l(parameters)
    }
}
