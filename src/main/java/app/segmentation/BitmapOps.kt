package app.segmentation

import kotlin.math.max
import kotlin.math.min

fun applyMode(bitmapSize: FrameSize, mode: OutputMode): FrameSize =
    when (mode) {
      OutputMode.BLACK_BACKGROUND -> bitmapSize
      // Packed alpha doubles the width: 640x480 becomes 1280x480.
      OutputMode.PACKED_ALPHA -> FrameSize(bitmapSize.width * 2, bitmapSize.height)
    }

/**
 * Shrinks the size so that its longer edge is at most [maxEdge]; both sides are made even and at least 2.
 */
fun scaleToFit(size: FrameSize, maxEdge: Int): FrameSize
{
  val outputWidth = size.width
  val outputHeight = size.height
  // Scale is capped at 1, so sizes never grow. 999x333 with maxEdge 2000 gives 998x332.
  val scale = min(1.0, maxEdge.toDouble() / max(outputWidth, outputHeight))
  return FrameSize(maxOf(2, (outputWidth * scale).toInt() and 1.inv()),
      maxOf(2, (outputHeight * scale).toInt() and 1.inv()))
}
