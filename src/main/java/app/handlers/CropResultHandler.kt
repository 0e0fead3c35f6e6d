package app.handlers

import app.media.MediaPicker
import io.belledex.travelboast.MapActivity
import java.io.File

/** Passes the Uri of a cropped pick to the account fragment, if there is one. */
class CropResultHandler(val activity: MapActivity) : Function1<MediaPicker.PickResult, Unit> {
    /**
     * With no account fragment the Uri is dropped.
     */
    override fun invoke(result: MediaPicker.PickResult) { activity.signInFragment?.onCropResult(File(result.sourceUri.path!!)) }
}
