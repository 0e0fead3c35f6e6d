package app.handlers

import app.media.MediaPicker
import io.belledex.travelboast.MapActivity

/** Passes the Uri of a cropped pick to the account fragment, if there is one. */
class CropResultHandler(val activity: MapActivity) : Function1<MediaPicker.Result, Unit> {
    /**
     * With no account fragment the Uri is dropped.
     */
    override fun invoke(result: MediaPicker.Result) { activity.accountFragment?.setAvatarUri(result.uri) }
}
