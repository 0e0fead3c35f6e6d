package app.callbacks

import android.content.Intent
import app.route.RoutePoint
import io.belledex.travelboast.AssetsManager
import io.belledex.travelboast.MapActivity
import io.belledex.travelboast.PointSettingActivity
import io.belledex.travelboast.RouteEditorOverlayView
import kotlin.jvm.internal.Ref

/**
 * Runs when the asset download for a point finishes, then opens PointSettingActivity with the
 * point's current values and the previous ones.
 */
class PointSettingLauncher(
    val overlay: RouteEditorOverlayView,
    val activity: MapActivity,
    val pointState: ln.y_2<*>,
    val pointData: RoutePoint,
    val previousUnitTypes: Ref.ObjectRef<*>,
    val previousAvatarPhotos: Ref.ObjectRef<*>,
    val previousRoadType: Ref.ObjectRef<*>,
    val previousPathColor: Ref.ObjectRef<*>,
) : (AssetsManager.DownloadStatus) -> Unit {
    override fun invoke(status: AssetsManager.DownloadStatus) {
        // Any status other than UP_TO_DATE, including ERROR, resets the overlay and redraws it and
        // its long-press indicator.
        if (status != AssetsManager.DownloadStatus.UP_TO_DATE) {
            overlay.reset()
            overlay.invalidate()
            overlay.longPressIndicatorView.invalidate()
        }

        // The settings screen opens for every status except ERROR.
        if (status != AssetsManager.DownloadStatus.ERROR) {
            val pointId = pointState.a.toString()
            val isEndPoint = (pointState.b as RoutePoint).isEndPoint
            val point = pointData
            val unitTypes = point.unitTypes
            // Each previous-value ref must hold a String, or the cast throws.
            val prevUnitTypes = previousUnitTypes.element as String
            val prevAvatarPhotos = previousAvatarPhotos.element as String
            val roadType = point.road
            val prevRoadType = previousRoadType.element as String
            val avatarPhotos = point.avatarPhotos
            val pathColor = point.pathColor
            val prevPathColor = previousPathColor.element as String
            val description = point.description
            val intent = Intent(activity, PointSettingActivity::class.java)
            intent.putExtra("POINT_ID", pointId)
            intent.putExtra("IS_END_POINT", isEndPoint)
            // Current and previous type and photo lists go through the same j_2.f conversion, so
            // paired extras share one format.
            intent.putExtra("SELECTED_TYPES", androidx.compose.ui.platform.j_2.f(unitTypes))
            intent.putExtra("PREVIOUS_TYPES", androidx.compose.ui.platform.j_2.f(prevUnitTypes))
            intent.putExtra("AVATAR_PHOTOS", androidx.compose.ui.platform.j_2.f(avatarPhotos))
            intent.putExtra("PREVIOUS_AVATAR_PHOTO", androidx.compose.ui.platform.j_2.f(prevAvatarPhotos))
            intent.putExtra("SELECTED_ROAD", roadType)
            intent.putExtra("PREVIOUS_ROAD", prevRoadType)
            intent.putExtra("SELECTED_PATH_COLOR", pathColor)
            intent.putExtra("PREVIOUS_PATH_COLOR", prevPathColor)
            intent.putExtra("DESCRIPTION_TEXT", description.text)
            intent.putExtra("EMOJI_TEXT", description.emoji)
            intent.putExtra("IMAGE_NAME", description.imageName)
            val cropRect = description.cropRect
            // A missing crop rect is still put as an extra, so the receiver reads null for
            // IMAGE_CROP_RECT.
            val encodedCropRect: String? = if (cropRect != null) {
                PointSettingActivity.encodeCropRect(cropRect)
            } else {
                null
            }
            intent.putExtra("IMAGE_CROP_RECT", encodedCropRect)
            intent.putExtra("IMAGE_DURATION", description.duration)
            activity.pointSettingLauncher.launch(intent, null)
        }
    }
}
