package app.mediaedit

import app.media2.MediaPicker

// ---------- Picker profiles ----------

data class PickProfile(val mode: MediaPicker.PickerMode, val cutoutDefaultOn: Boolean, val trimCutoutToSubject: Boolean)
