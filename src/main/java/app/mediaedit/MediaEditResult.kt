/*
 * Holds an edit's output URI, its optional crop and its duration, plus an optional state and
 * origin.
 */
package app.mediaedit

import android.net.Uri
import app.media2.MediaOrigin
import yl.CropRect
import io.belledex.travelboast.mediaeditor.EditState

/**
 * Result of a media edit.
 */
data class MediaEditResult(
    val uri: Uri,
    val cropRect: CropRect?,
    val durationSec: Double,
    val state: EditState?,
    val origin: MediaOrigin?,
) {
    /**
     * Leaves state and origin null.
     */
    constructor(uri: Uri, cropRect: CropRect?, durationSec: Double) : this(
        uri, cropRect, durationSec, null, null
    )
}
