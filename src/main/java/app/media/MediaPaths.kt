package app.media

import java.io.File

/**
 * Where the media of edits live: copies of gallery sources (videoDir), the saved edit states
 * (<name>.json, cacheDir) and the edited results the points name (tempDir, files/photos).
 */
class MediaPaths(val videoDir: File, val cacheDir: File, val tempDir: File)
