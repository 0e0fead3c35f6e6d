/*
 * Opens PointSettingActivity for one route point once an asset download check reports back. Any
 * status other than UP_TO_DATE first resets the overlay's pointer and redraws the overlay and its
 * long-press indicator. Any status other than ERROR then builds an intent with the point index,
 * the end-point flag, current and previous unit types, avatar photos, road and path colour, and
 * the description text, emojis and image fields. It launches that intent through the activity's
 * pointSettingLauncher. Previous values come from the constructor, current ones from pointData.
 */
package app.callbacks

import android.content.Intent
import app.route.RoutePoint
import io.belledex.travelboast.AssetsManager
import io.belledex.travelboast.MapActivity
import io.belledex.travelboast.PointSettingActivity
import io.belledex.travelboast.RouteEditorOverlayView
import app.text.TextLists

class PointSettingLauncher(
    val overlay: RouteEditorOverlayView,
    val activity: MapActivity,
    val pointState: IndexedValue<RoutePoint>,
    val pointData: RoutePoint,
    val previousUnitTypes: String,
    val previousAvatarPhotos: String,
    val previousRoadType: String,
    val previousPathColor: String,
) : (AssetsManager.DownloadStatus) -> Unit {
    override fun invoke(status: AssetsManager.DownloadStatus) {
        // A status that is neither UP_TO_DATE nor ERROR both resets the overlay and opens the
        // settings screen, while ERROR only resets.
        if (status != AssetsManager.DownloadStatus.UP_TO_DATE) {
            overlay.resetPointer()
            overlay.invalidate()
            overlay.longPressIndicatorView.invalidate()
        }

        if (status != AssetsManager.DownloadStatus.ERROR) {
            // The index is sent as a string, while isEndPoint is read from pointState's value
            // rather than from pointData.
            val pointId = pointState.index.toString()
            val isEndPoint = pointState.value.isEndPoint
            val point = pointData
            val unitTypes = point.units
            val prevUnitTypes = previousUnitTypes
            val prevAvatarPhotos = previousAvatarPhotos
            val roadType = point.road
            val prevRoadType = previousRoadType
            val avatarPhotos = point.avatarPhotos
            val pathColor = point.pathColor
            val prevPathColor = previousPathColor
            val description = point.description
            val intent = Intent(activity, PointSettingActivity::class.java)
            intent.putExtra("POINT_ID", pointId)
            intent.putExtra("IS_END_POINT", isEndPoint)
            // Current and previous type and photo lists go through the same TextLists.split, so
            // paired extras share one format.
            intent.putExtra("SELECTED_TYPES", TextLists.split(unitTypes))
            intent.putExtra("PREVIOUS_TYPES", TextLists.split(prevUnitTypes))
            intent.putExtra("AVATAR_PHOTOS", TextLists.split(avatarPhotos))
            intent.putExtra("PREVIOUS_AVATAR_PHOTO", TextLists.split(prevAvatarPhotos))
            intent.putExtra("SELECTED_ROAD", roadType)
            intent.putExtra("PREVIOUS_ROAD", prevRoadType)
            intent.putExtra("SELECTED_PATH_COLOR", pathColor)
            intent.putExtra("PREVIOUS_PATH_COLOR", prevPathColor)
            intent.putExtra("DESCRIPTION_TEXT", description.description)
            intent.putExtra("EMOJI_TEXT", description.emojis)
            intent.putExtra("IMAGE_NAME", description.imageFilename)
            val cropRect = description.imageCropRect
            // A missing crop rectangle is sent as a null extra rather than left out, so the key is
            // present either way.
            val encodedCropRect: String? = if (cropRect != null) {
                PointSettingActivity.encodeCropRect(cropRect)
            } else {
                null
            }
            intent.putExtra("IMAGE_CROP_RECT", encodedCropRect)
            intent.putExtra("IMAGE_DURATION", description.imageDuration)
            activity.pointSettingLauncher.launch(intent, null)
        }
    }
}
