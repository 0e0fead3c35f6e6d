/*
 * Converts between an image placement (scale plus the screen position of the image's top-left
 * corner) and a crop frame. It clamps placements so the source either covers or fits inside the
 * frame, maps a placement to a rectangle in source fractions and back, zooms around a point, and
 * shrinks a frame to an aspect ratio.
 */
package app.mediaedit.export

internal fun fitPlacement(
    p: Placement,
    frame: CropFrame,
    sourceWidth: Float,
    sourceHeight: Float,
    insideFrame: Boolean
): Placement {
    val fillScale = frameScale(frame, sourceWidth, sourceHeight, false)
    val minScale = frameScale(frame, sourceWidth, sourceHeight, insideFrame)
    // Scale stays between the mode's minimum and ten times the cover scale; e.g. a 100x50 frame
    // over a 200x200 source gives a cover scale of 0.5, an inside scale of 0.25 and an upper limit
    // of 5.
    val clampedScale = p.scale.coerceIn(minScale, fillScale * 10.0f)
    var moved = p
    if (clampedScale != p.scale) {
        // A changed scale is applied around the frame centre before the offsets are clamped.
        moved = scalePlacement(p, clampedScale / p.scale, frame.centerX(), frame.centerY())
    }
    val left = frame.left
    val minX = frame.right - clampedScale * sourceWidth
    val top = frame.top
    val minY = frame.bottom - clampedScale * sourceHeight
    // Each offset is clamped between the frame edge and the position where the scaled image's far
    // edge meets the opposite frame edge; min and max order the bounds because a fitted image can
    // be smaller than the frame.
    return Placement(
        clampedScale,
        moved.offsetX.coerceIn(kotlin.math.min(left, minX), kotlin.math.max(left, minX)),
        moved.offsetY.coerceIn(kotlin.math.min(top, minY), kotlin.math.max(top, minY))
    )
}

internal fun toNormalizedRect(
    p: Placement,
    frame: CropFrame,
    sourceWidth: Float,
    sourceHeight: Float
): NormalizedRect {
    // Gives the frame in source fractions; e.g. scale 2, a source 100 wide, offsetX -50, frame
    // left 0 and frame width 100 give x 0.25 and width 0.5.
    val displayWidth = sourceWidth * p.scale
    val displayHeight = sourceHeight * p.scale
    return NormalizedRect(
        (frame.left - p.offsetX) / displayWidth,
        (frame.top - p.offsetY) / displayHeight,
        frame.width() / displayWidth,
        frame.height() / displayHeight
    )
}

internal fun placementFromRect(
    rect: NormalizedRect,
    frame: CropFrame,
    sourceWidth: Float,
    sourceHeight: Float
): Placement {
    // Reverses toNormalizedRect; the scale comes from the width alone, so the rect's height does
    // not affect the result.
    val scale = (frame.width().toDouble() / (rect.width * sourceWidth)).toFloat()
    return Placement(
        scale,
        (frame.left - rect.x * sourceWidth.toDouble() * scale).toFloat(),
        (frame.top - rect.y * sourceHeight.toDouble() * scale).toFloat()
    )
}

/**
 * Keeps the focus point fixed, so the source point under it before scaling stays under it
 * afterwards.
 */
internal fun scalePlacement(
    p: Placement,
    factor: Float,
    focusX: Float,
    focusY: Float
): Placement = Placement(
    p.scale * factor,
    focusX - (focusX - p.offsetX) * factor,
    focusY - (focusY - p.offsetY) * factor
)

/**
 * Returns the largest rectangle of the given width-to-height ratio that fits the frame, centred on
 * it; e.g. a 200x100 frame with ratio 1 gives a 100x100 square.
 */
internal fun cropFrameToAspect(frame: CropFrame, ratio: Float): CropFrame {
    var width = frame.width()
    var height = width / ratio
    if (height > frame.height()) {
        height = frame.height()
        width = height * ratio
    }
    val halfWidth = width / 2f
    val halfHeight = height / 2f
    return CropFrame(
        frame.centerX() - halfWidth,
        frame.centerY() - halfHeight,
        frame.centerX() + halfWidth,
        frame.centerY() + halfHeight
    )
}

internal fun frameScale(
    frame: CropFrame,
    sourceWidth: Float,
    sourceHeight: Float,
    insideFrame: Boolean
): Float {
    // Inside mode gives the scale at which the whole source fits the frame; otherwise it gives the
    // scale at which the source covers the frame.
    return if (insideFrame) {
        kotlin.math.min(frame.width() / sourceWidth, frame.height() / sourceHeight)
    } else {
        kotlin.math.max(frame.width() / sourceWidth, frame.height() / sourceHeight)
    }
}
