/*
 * Groups a picker mode with two cutout-related boolean settings.
 */
package app.mediaedit.export

import app.media.MediaPicker

data class PickProfile(
    val mode: MediaPicker.Mode,
    val cutoutDefaultOn: Boolean,
    val trimCutoutToSubject: Boolean
)
