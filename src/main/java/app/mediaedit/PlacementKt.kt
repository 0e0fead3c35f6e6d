package app.mediaedit

// Scaling by factor about (pivotX, pivotY):  p' = pivot + (p - pivot) * f
fun scalePlacement(placement: Placement, factor: Float, pivotX: Float, pivotY: Float) = Placement(
    placement.scale * factor,
    pivotX - (pivotX - placement.translateX) * factor,
    pivotY - (pivotY - placement.translateY) * factor
)

/**
 * Clamps the scale of [placement] between the scale given by [fitScale] for [allowOverflow]
 * and ten times the covering scale, keeping the frame centre stable, then clamps the
 * translation between the frame's edges and the frame's far edges minus the scaled content.
 */
fun fitPlacement(placement: Placement, frame: FloatBox, contentWidth: Float, contentHeight: Float, allowOverflow: Boolean): Placement {
    val unity = fitScale(frame, contentWidth, contentHeight, false)
    var p = placement
    val minScale = fitScale(frame, contentWidth, contentHeight, allowOverflow)
    // minScale is never above unity, since min over the axes ≤ max, so the coerceIn bounds stay
    // ordered. The upper limit is ten times the covering scale.
    val clamped = p.scale.coerceIn(minScale, unity * 10.0f)
    if (clamped != p.scale) {
        // Keep the frame centre stable while clamping the scale.
        p = scalePlacement(p, clamped / p.scale, frame.centerX(), frame.centerY())
    }
    val sw = contentWidth * clamped
    val sh = contentHeight * clamped
    // In overflow mode the scaled content can be smaller than the frame, which makes r > l.
    // minOf/maxOf keep the bounds ordered. Example: frame 0..100 with sw 200 gives translateX in
    // [-100, 0].
    val l = frame.left;  val r = frame.right  - sw
    val t = frame.top;   val b = frame.bottom - sh
    return Placement(
        clamped,
        p.translateX.coerceIn(minOf(l, r), maxOf(l, r)),
        p.translateY.coerceIn(minOf(t, b), maxOf(t, b))
    )
}

/** Placement → crop of the content, normalized to the content size. */
fun placementToCrop(placement: Placement, frame: FloatBox, contentWidth: Float, contentHeight: Float): NormRect {
    val scaledWidth = contentWidth * placement.scale
    val scaledHeight = contentHeight * placement.scale
    return NormRect(
        ((frame.left - placement.translateX) / scaledWidth).toDouble(),
        ((frame.top - placement.translateY) / scaledHeight).toDouble(),
        (frame.width() / scaledWidth).toDouble(),
        (frame.height() / scaledHeight).toDouble()
    )
}

/** Largest box with the aspect [ratio] (width / height) centred inside [frame]. */
fun aspectFrame(frame: FloatBox, ratio: Float): FloatBox {
    var width = frame.width()
    // A zero ratio makes height infinite, which then falls back to the frame height with width 0.
    // Example: a 200×100 frame at ratio 1 gives a 100×100 box.
    var height = width / ratio
    if (height > frame.height()) {
        height = frame.height()
        width = height * ratio
    }
    val halfWidth = width / 2f
    val halfHeight = height / 2f
    return FloatBox(
        frame.centerX() - halfWidth,
        frame.centerY() - halfHeight,
        frame.centerX() + halfWidth,
        frame.centerY() + halfHeight
    )
}

// Scale at which the content covers [frame] (max over the two axes), or, with
// [allowOverflow], fits inside it (min over the two axes).
fun fitScale(frame: FloatBox, contentWidth: Float, contentHeight: Float, allowOverflow: Boolean): Float {
    if (allowOverflow) {
        // A zero content dimension yields an infinite quotient on that axis.
        return minOf(frame.width() / contentWidth, frame.height() / contentHeight)
    }
    return maxOf(frame.width() / contentWidth, frame.height() / contentHeight)
}

/** Crop → placement. */
fun cropToPlacement(norm: NormRect, frame: FloatBox, contentWidth: Float, contentHeight: Float): Placement {
    // Scale comes from the width only, so norm.height is ignored. Example: frame width 100,
    // norm.width 0.5, content 400 gives s = 0.5.
    val s = (frame.width() / (norm.width * contentWidth)).toFloat()
    return Placement(
        s,
        (frame.left - norm.x * contentWidth * s).toFloat(),
        (frame.top - norm.y * contentHeight * s).toFloat()
    )
}
