package io.belledex.travelboast

/**
 * What the save dialog's button does: while saving, [onCancel] stops the video being saved and gives
 * the preview its controls back; once it has ended, [onTerminal].
 */
class CancelSavingTask {
    var onCancel: () -> Unit = {}
    var onTerminal: () -> Unit = {}
}
