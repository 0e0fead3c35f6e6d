/*
 * Draws a colour overlay that leaves a centred rounded window open, with the window's width
 * tracking a progress fraction. Setting progress or color invalidates the view, and onDraw
 * rebuilds the shared path each frame, clips to its inverse and fills.
 */
package io.belledex.travelboast.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat

import io.belledex.travelboast.R

import kotlin.math.min

/**
 * Fills the view with [color] everywhere except a centred rounded rectangle
 * whose width follows [progress].
 */
class ProgressForegroundShadow(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    var progress: Float = 0f
        set(value) {
            // Not clamped: 0 leaves the whole view coloured, while 1 or more opens a window at
            // least as wide as the view, leaving nothing coloured.
            field = value; invalidate()
        }

    private val shadowPaint = Paint().apply {
        color = Color.TRANSPARENT
        strokeWidth = 10f
        isAntiAlias = true
    }

    private val roundRectPath: Path = Path().apply {
        fillType = Path.FillType.INVERSE_EVEN_ODD
    }

    var color: Int = ContextCompat.getColor(getContext(), R.color.model_button_progress_fg_color)
        set(color) {
            field = color; invalidate()
        }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val middlePoint = width / 2f
        height
        // With width 200, height 40 and progress 0.5, the window spans x 50 to 150 with corner
        // radius min(100, 40) = 40.
        val curWidth = width * progress
        val curHeight = height.toFloat()
        val minRadius = min(curWidth, curHeight)
        // The path is reused across frames, so it must be cleared before this frame's rectangle is
        // added.
        roundRectPath.reset()
        roundRectPath.addRoundRect(
            middlePoint - curWidth / 2, 0f,
            middlePoint + curWidth / 2, curHeight,
            minRadius, minRadius,
            Path.Direction.CW
        )
        canvas.drawPath(roundRectPath, shadowPaint)
        // The inverse fill type makes the clip cover everything outside the rounded rectangle
        canvas.clipPath(roundRectPath)
        canvas.drawColor(color)
    }
}
