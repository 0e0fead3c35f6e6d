package app.media

/** Whose media an edit state belongs to: a route point's photo or video, or an avatar. */
enum class MediaKind { POINT, AVATAR }
