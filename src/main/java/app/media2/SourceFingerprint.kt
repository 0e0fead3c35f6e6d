package app.media2

/** A source's byte size and duration (0 for images): a gallery item that changed no longer matches. */
data class SourceFingerprint(val size: Long, val durationMs: Long)
