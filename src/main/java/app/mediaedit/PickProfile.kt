package app.mediaedit

import app.media.PickMode

// ---------- Picker profiles ----------

data class PickProfile(val mode: PickMode, val cutoutDefaultOn: Boolean, val trimCutoutToSubject: Boolean)
