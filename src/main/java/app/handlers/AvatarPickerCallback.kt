/*
 * Handles two callbacks for the point settings screen, chosen by kind. Kind 0 takes a picked
 * avatar, stores its file path for the map fragment's target position in both the activity and the
 * fragment, and posts a step to the map view. Any other kind chains a new focus listener onto an
 * edit text.
 */
package app.handlers

import android.widget.EditText
import app.level.GameScreen
import app.media.MediaPicker
import app.media.PickTarget
import app.uri.UriUtils
import io.belledex.travelboast.BillingHelper
import io.belledex.travelboast.PointSettingActivity
import point.settings.ExpandAppBarOnFocusListener

/**
 * Callbacks of [PointSettingActivity]: stores a picked avatar for the selected position,
 * or wraps the focus listener of an edit text.
 */
class AvatarPickerCallback(val activity: PointSettingActivity, val kind: Int) : Function1<Any?, Any?> {
    override fun invoke(input: Any?): Any? {
        return when (kind) {
            0 -> {
                val result = input as MediaPicker.Result
                // A Uri that yields no path is stored as an empty string rather than being
                // skipped.
                val path = UriUtils.pathOf(result.uri) ?: ""
                // The activity's copy is written even when there is no map fragment, and then the
                // position falls back to 0.
                activity.avatarPhotos[activity.findRouteMapFragment()?.getTargetPosition() ?: 0] = path
                val mapFragment = activity.findRouteMapFragment()
                if (mapFragment != null) {
                    val position = activity.findRouteMapFragment()?.getTargetPosition() ?: 0
                    // The watermark is drawn only while BillingHelper reports no cached purchases.
                    val drawWatermark = !BillingHelper.hasCachedPurchases()
                    mapFragment.avatarPhotos[position] = path
                    mapFragment.drawWatermark = drawWatermark
                    // The step carries the same position and path that were just stored, so the
                    // fragment's fields are set before it is posted.
                    mapFragment.mapView?.steps?.post(GameScreen.Step(position, null, path, false, drawWatermark, false))
                }
                activity.onPicked(result, PickTarget.AVATAR)
                Unit
            }
            else -> {
                val view = input as EditText
                val previous = view.onFocusChangeListener
                // The existing listener is handed to the new one instead of being discarded.
                view.setOnFocusChangeListener(ExpandAppBarOnFocusListener(previous, activity))
                Unit
            }
        }
    }
}
