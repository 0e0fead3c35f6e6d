package app.level

/** How the photos of the route's points are framed in the video. */
enum class FrameStyle { undecorated, fullscreen }
