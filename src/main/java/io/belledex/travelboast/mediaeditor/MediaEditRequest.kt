package io.belledex.travelboast.mediaeditor

import android.net.Uri
import app.mediaedit.PickProfile
import app.media2.MediaOrigin

/**
 * What the caller asks the editor to produce.
 */
data class MediaEditRequest(
    val uri: Uri,
    val isVideo: Boolean,
    val output: OutputFormat,
    val cutoutAvailable: Boolean,
    val cutoutDefaultOn: Boolean,
    val minDurationMs: Long,
    val maxDurationMs: Long,
    /** The state to start from; null starts a fresh edit. */
    val initialState: MediaEditState?,
    val reEdit: Boolean,
    val origin: MediaOrigin?,
    val sourceNotice: Boolean,
    val packedAlpha: Boolean,
    val pickProfile: PickProfile?
) {
    /**
     * Sealed, so a `when` over the output has to handle both Default and AvatarSquare, and adding
     * a format flags every such branch.
     */
    sealed class OutputFormat {
        object Default : OutputFormat()

        /**
         * Avatar: a square of at most [maxSize] px; [trimCutoutToSubject] trims the cutout to its
         * subject.
         */
        data class AvatarSquare(val maxSize: Int, val trimCutoutToSubject: Boolean) : OutputFormat()
    }
}
