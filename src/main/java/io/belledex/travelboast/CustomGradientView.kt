/*
 * Fills the view with a top-to-bottom color gradient. onSizeChanged builds a shader for the
 * current height and sets it on the paint, and onDraw fills the view's full bounds with that
 * paint, so the gradient appears once a size change has run.
 */
package io.belledex.travelboast

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View

import androidx.core.content.ContextCompat

class CustomGradientView(context: Context, attrs: AttributeSet) : View(context, attrs) {

    private val paint = Paint()

    // Define the gradient colors
    private val colors = intArrayOf(
        ContextCompat.getColor(context, R.color.rate_dialog_gradient_0),
        ContextCompat.getColor(context, R.color.rate_dialog_gradient_1),
        ContextCompat.getColor(context, R.color.rate_dialog_gradient_2),
        ContextCompat.getColor(context, R.color.rate_dialog_gradient_2)
    )

    // Define the gradient position
    private val positions = floatArrayOf(0.0f, 0.4f, 0.6f, 1.0f)

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Draw a rectangle with the defined gradient
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), paint)
    }

    /**
     * The gradient runs along the y axis only; with h = 500, the first color blends into the
     * second by y = 200, then into the third by y = 300. It stays flat to the bottom because the
     * last two stops share one color.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Create a LinearGradient object to define the gradient
        val gradient = LinearGradient(
            0f,
            0f,
            0f,
            h.toFloat(),
            colors,
            positions,
            Shader.TileMode.CLAMP
        )
        paint.shader = gradient
    }
}
