package files

import java.io.File

/** A path as its root and the segments after it. */
class RootedPath(val root: File, val segments: List<File>)
