/*
 * Either a local file or gallery item with its edit state and origin, or the NoMedia singleton.
 */
package app.media2

import io.belledex.travelboast.mediaeditor.EditState
import java.io.File

sealed class MediaItem {
    data class LocalMedia(
        val file: File?,
        val galleryUri: String?,
        val state: EditState,
        val origin: MediaOrigin,
        val packedAlpha: Boolean,
        val sourceNotice: Boolean
    ) : MediaItem()

    object NoMedia : MediaItem()
}
