/*
 * Runs with the asset status before a route point's settings open. It collects the point's index,
 * current selections and description from the indexed holder and pointData, plus the previous
 * values held in the Ref cells. These are packed into intent extras: the type and avatar strings
 * are split into lists, and the crop rect is encoded. The intent is launched through the
 * activity's pointLauncher.
 */
package app.handlers

import android.content.Intent
import app.overlay.RoutePoint
import app.text.TextLists
import io.belledex.travelboast.AssetsManager
import io.belledex.travelboast.MapActivity
import io.belledex.travelboast.PointSettingActivity
import io.belledex.travelboast.RouteEditorOverlayView
import kotlin.jvm.internal.Ref

/**
 * Opens [PointSettingActivity] for a route point with its current and previous settings.
 * Resets the long press unless the assets were up to date, and does not open the
 * settings when loading the assets failed.
 */
class PointSettingLauncher(
    val overlay: RouteEditorOverlayView,
    val activity: MapActivity,
    val holder: IndexedValue<RoutePoint>,
    val pointData: RoutePoint,
    val previousUnitTypes: Ref.ObjectRef<String>,
    val previousAvatarPhotos: Ref.ObjectRef<String>,
    val previousRoadType: Ref.ObjectRef<String>,
    val previousPathColor: Ref.ObjectRef<String>,
) : Function1<AssetsManager.Status, Unit> {
    override fun invoke(status: AssetsManager.Status) {
        // A status that is neither UP_TO_DATE nor ERROR takes both branches. The long press is
        // reset and the settings still open.
        if (status != AssetsManager.Status.UP_TO_DATE) {
                overlay.resetLongPress()
                overlay.invalidate()
                overlay.longPressIndicatorView.invalidate()
            }
        if (status != AssetsManager.Status.ERROR) {
                // The point's position in the list becomes POINT_ID as a string, so index 2 is
                // sent as "2".
                val pointId = holder.index.toString()
                // The end point flag comes from the holder's point, while the other selections
                // come from pointData.
                val isEndPoint = holder.value.isEndPoint
                val selectedTypes = pointData.unitTypes
                // The Ref cells are read when the status arrives, not when this object was built,
                // so any value written to them in between is what gets sent.
                val previousTypes = previousUnitTypes.element
                val previousAvatar = previousAvatarPhotos.element
                val selectedRoad = pointData.road
                val previousRoad = previousRoadType.element
                val currentAvatarPhoto = pointData.avatarPhotos
                val selectedPathColor = pointData.pathColor
                val previousColor = previousPathColor.element
                val description = pointData.description
                val intent = Intent(activity, PointSettingActivity::class.java).apply {
                    putExtra("POINT_ID", pointId)
                    putExtra("IS_END_POINT", isEndPoint)
                    putExtra("SELECTED_TYPES", TextLists.split(selectedTypes))
                    putExtra("PREVIOUS_TYPES", TextLists.split(previousTypes))
                    putExtra("AVATAR_PHOTOS", TextLists.split(currentAvatarPhoto))
                    putExtra("PREVIOUS_AVATAR_PHOTO", TextLists.split(previousAvatar))
                    putExtra("SELECTED_ROAD", selectedRoad)
                    putExtra("PREVIOUS_ROAD", previousRoad)
                    putExtra("SELECTED_PATH_COLOR", selectedPathColor)
                    putExtra("PREVIOUS_PATH_COLOR", previousColor)
                    putExtra("DESCRIPTION_TEXT", description.text)
                    putExtra("EMOJI_TEXT", description.emoji)
                    putExtra("IMAGE_NAME", description.imageName)
                    putExtra(
                        "IMAGE_CROP_RECT",
                        description.imageCropRect?.let { PointSettingActivity.CropRectCodec.encode(it) },
                    )
                    putExtra("IMAGE_DURATION", description.imageDuration)
                }
                activity.pointLauncher.launch(intent, null)
            }
    }
}
