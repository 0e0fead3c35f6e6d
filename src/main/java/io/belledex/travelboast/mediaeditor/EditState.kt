package io.belledex.travelboast.mediaeditor

/** The editor's state under the name the export and re-edit classes give it. */
typealias EditState = MediaEditState
