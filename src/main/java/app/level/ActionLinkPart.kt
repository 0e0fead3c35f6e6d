package app.level

/** Where the video's border goes. */
enum class ActionLinkPart { bottom, left, top }
