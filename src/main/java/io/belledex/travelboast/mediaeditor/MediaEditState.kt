package io.belledex.travelboast.mediaeditor

import android.os.Bundle
import app.mediaedit.AspectRatio
import app.mediaedit.MediaOrientation
import app.mediaedit.NormRect

/**
 * The complete editor state.
 */
data class MediaEditState(
    val orientation: MediaOrientation = MediaOrientation(0, false),
    /** Null = the full frame. */
    val cropRect: NormRect? = null,
    val aspect: AspectRatio = AspectRatio.SQUARE,
    val trimStartMs: Long = 0,
    val trimEndMs: Long = Long.MAX_VALUE,
    val cutoutOn: Boolean = false,
) {
    /** True when [other] describes the same edit; crop rects are compared within a tolerance. */
    fun sameAs(other: MediaEditState): Boolean {
        // Trim bounds are compared exactly. Only the crop rectangle gets a tolerance.
        if (orientation != other.orientation || aspect != other.aspect ||
            cutoutOn != other.cutoutOn || trimStartMs != other.trimStartMs ||
            trimEndMs != other.trimEndMs) return false
        val a = cropRect
        val b = other.cropRect
        // A null crop means the full frame, yet it never equals an explicit full-frame rectangle
        // here.
        if (a == null || b == null) return a == b
        // Compare within a small tolerance.
        val eps = 1e-3
        return kotlin.math.abs(a.x - b.x) < eps &&
            kotlin.math.abs(a.y - b.y) < eps &&
            kotlin.math.abs(a.width - b.width) < eps &&
            kotlin.math.abs(a.height - b.height) < eps
    }

    /**
     * Seed a default crop of [aspect] when none is set: the largest rectangle of that ratio that
     * fits the oriented [width] x [height] canvas.
     */
    fun fitCropTo(width: Int, height: Int): MediaEditState {
        // An existing crop is kept as is, even if it no longer matches [aspect].
        if (cropRect != null) return this
        // Sideways orientations swap the canvas dimensions.
        val canvasW = if (orientation.isSideways()) height else width
        val canvasH = if (orientation.isSideways()) width else height
        val ratio = aspect.ratio()
        val imageRatio = canvasW.toFloat() / canvasH
        // Example: a 1920x1080 canvas with a ratio of 1.0 gives w = 0.5625, inset by 0.21875 on
        // each side.
        val rect = if (imageRatio > ratio) {
            // Image is too wide — the crop is inset horizontally.
            val w = (ratio / imageRatio).toDouble()
            NormRect((1 - w) / 2, 0.0, w, 1.0)
        } else {
            val h = (imageRatio / ratio).toDouble()
            NormRect(0.0, (1 - h) / 2, 1.0, h)
        }
        return copy(cropRect = rect)
    }

    /** The trimmed length; 0 for an image, whose end is not set. */
    fun trimDurationMs(): Double = if (trimEndMs == Long.MAX_VALUE) 0.0 else (trimEndMs - trimStartMs).toDouble()

    fun saveTo(bundle: Bundle) {
        bundle.putInt("mediaEdit.quarterTurns", orientation.quarterTurns)
        bundle.putBoolean("mediaEdit.flipped", orientation.flipped)
        // The key is left out for a null crop, and fromBundle reads the missing array back as
        // null.
        cropRect?.let {
            bundle.putDoubleArray("mediaEdit.cropRect", doubleArrayOf(it.x, it.y, it.width, it.height))
        }
        bundle.putString("mediaEdit.aspect", aspect.name)
        bundle.putLong("mediaEdit.trimStart", trimStartMs)
        bundle.putLong("mediaEdit.trimEnd", trimEndMs)
        bundle.putBoolean("mediaEdit.cutout", cutoutOn)
    }

    companion object {
        fun fromBundle(bundle: Bundle): MediaEditState? {
            // The quarter-turns key marks a saved state. Without it the bundle yields null and a
            // fresh edit.
            if (!bundle.containsKey("mediaEdit.quarterTurns")) return null
            val orientation = MediaOrientation(
                bundle.getInt("mediaEdit.quarterTurns"),
                bundle.getBoolean("mediaEdit.flipped"),
            )
            val crop = bundle.getDoubleArray("mediaEdit.cropRect")?.let {
                NormRect(it[0], it[1], it[2], it[3])
            }
            val aspect = bundle.getString("mediaEdit.aspect")
                ?.let { name -> AspectRatio.values().find { it.name == name } } ?: AspectRatio.SQUARE
            return MediaEditState(
                orientation = orientation,
                cropRect = crop,
                aspect = aspect,
                trimStartMs = bundle.getLong("mediaEdit.trimStart"),
                trimEndMs = bundle.getLong("mediaEdit.trimEnd", Long.MAX_VALUE),
                cutoutOn = bundle.getBoolean("mediaEdit.cutout"),
            )
        }
    }
}
