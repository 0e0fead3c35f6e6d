package app.mediaedit

/** The crop frame's box on screen, in pixels. */
typealias FloatBox = Box
