package io.belledex.travelboast

/** Stops a video being saved: [onCancel] gives the preview its controls back. */
class CancelSavingTask {
    var onCancel: (() -> Unit)? = null
}
