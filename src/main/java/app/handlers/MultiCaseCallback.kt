/*
 * Dispatches on kind with the target cast per case. Kind 0 fills the special page's point adapter
 * from a picked photo, then reports the pick. Kind 1 positions a tutorial tooltip. Kind 2 copies
 * the target file into the input file and returns true. Any other kind stores a new crop rect in
 * the media editor.
 */
package app.handlers

import android.widget.TextView
import app.file.FileHelper
import app.media.MediaPicker
import app.media.PickTarget
import app.mediaedit.export.CropRect
import io.belledex.travelboast.MapActivity
import io.belledex.travelboast.PointSettingActivity
import io.belledex.travelboast.mediaeditor.MediaEditActivity
import java.io.File

/**
 * Shared callback whose behaviour is chosen by [kind]: applies a picked point photo,
 * places a tutorial hint, copies a file or applies a new crop rect in the media editor.
 */
class MultiCaseCallback(val target: Any, val kind: Int) : Function1<Any?, Any?> {
    override fun invoke(input: Any?): Any? {
        return when (kind) {
            0 -> {
        val target = target as PointSettingActivity
        val result = input as MediaPicker.Result
        with(target) {
            viewPagerAdapter.getSpecialPage().pointAdapter.let {
                it.photoUri = result.uri
                it.cropRect = result.cropRect
                // scale takes the picked result's duration field as it stands.
                it.scale = result.duration
                it.loadPhotoPreview(result.uri, result.cropRect)
            }
            onPicked(result, PickTarget.POINT)
        }
        Unit
    }
            1 -> {
        val target = target as MapActivity
        val tooltip = input as TextView
        // The margin is -10 dp, turned into pixels for the activity before the tooltip is
        // positioned.
        val marginPx = TutorialUtils.dpToPx(-10, target)
        TutorialUtils.positionTooltip(target, tooltip, marginPx)
        Unit
    }
            2 -> {
        val base = target as File
        val file = input as File
        FileHelper.copy(base, file)
        // true is returned whatever copy reports, and an exception from copy propagates instead.
        true
    }
            else -> {
        val target = target as MediaEditActivity
        val newCrop = input as CropRect
        // The stored state is replaced first. The save button then gets a freshly built state with
        // the same crop applied, so both see the new rect.
        target.state = target.state.copy(cropRect = newCrop)
        target.updateSaveButton(target.buildState().copy(cropRect = newCrop))
        Unit
    }
        }
    }
}
