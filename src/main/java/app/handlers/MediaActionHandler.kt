package app.handlers

import android.graphics.Bitmap
import app.mediaedit.export.CropRect
import io.belledex.travelboast.MapActivity
import io.belledex.travelboast.mediaeditor.MediaEditActivity
import io.belledex.travelboast.mediaeditor.MediaEditState

/**
 * Callbacks with three variants:
 *
 * - type=0 → forwards the Boolean result to the wrapped callback.
 * - type=1 → records that a route exception occurred.
 * - else → when the state has no crop rect yet, fills in one matching the state's
 *   aspect ratio for the bitmap, taking the rotation into account.
 */
class MediaActionHandler(
    private val any: Any?,
    private val type: Int
) : (Any) -> Any {

    /**
     * Always builds the bitmap variant, type 2.
     */
    constructor(activity: MediaEditActivity, bitmap: Bitmap) : this(bitmap, 2)

    override fun invoke(p1: Any): Any {
        when (type) {
            0 -> {
                (any as BooleanCallback).invoke(p1 as Boolean)
                return Unit
            }
            1 -> {
                val activity = any as MapActivity
                activity.preferencesStorage.preferences.edit().putBoolean("ROUTE_EXCEPTION_OCCURRED", true).apply()
                return Unit
            }
            else -> {
                val bitmap = any as Bitmap
                val state = p1 as MediaEditState
                // An existing crop rect is kept unchanged. One is computed only when cropRect is
                // null.
                val cropRect = state.cropRect ?: run {
                    // A sideways rotation swaps the bitmap's width and height, so the ratio
                    // matches the rotated image.
                    val sideways = state.rotation.isSideways()
                    val width = if (sideways) bitmap.height else bitmap.width
                    val height = if (sideways) bitmap.width else bitmap.height
                    val targetRatio = state.aspectRatio.value()
                    val ratio = width.toFloat() / height
                    // If the image is wider than the target, the crop spans the full width (x 0, w
                    // 1). Otherwise it spans the full height (y 0, h 1).
                    if (ratio > targetRatio) {
                        val scale = (ratio / targetRatio).toDouble()
                        CropRect(0.0, (1.0 - scale) / 2, 1.0, scale)
                    } else {
                        val scale = (targetRatio / ratio).toDouble()
                        CropRect((1.0 - scale) / 2, 0.0, scale, 1.0)
                    }
                }
                // Returns a copy. The passed state is not modified.
                return state.copy(cropRect = cropRect)
            }
        }
    }
}
