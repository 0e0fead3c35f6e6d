/*
 * Describes an edited media output: its URI, optional crop bounds, duration in seconds, state and
 * origin.
 */
package app.mediaedit.export

import android.net.Uri
import app.geometry.Bounds
import app.media.MediaOrigin
import io.belledex.travelboast.mediaeditor.MediaEditState

data class MediaEditResult(
    val uri: Uri,
    val cropRect: Bounds?,
    val durationSec: Double,
    val state: MediaEditState? = null,
    val origin: MediaOrigin? = null
)
