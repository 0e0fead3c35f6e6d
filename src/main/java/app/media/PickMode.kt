package app.media

/**
 * What the picker is asked for; MediaEditorFactory turns it into the editor's output (a square for
 * avatars and square images, the picked size otherwise). IMAGE_NO_CROP images skip the editor.
 */
enum class PickMode { ANY, MEDIA, AVATAR_MEDIA, IMAGE_SQ_1024, IMAGE_SQ_256, IMAGE_NO_CROP }
