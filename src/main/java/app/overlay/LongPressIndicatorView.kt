/*
 * Draws a ring that fills clockwise from the top and fades in while a press is held, timed to the
 * platform's long-press delay. A ValueAnimator feeds elapsed milliseconds into currentTime and
 * requests a redraw on each frame. onDraw turns that time into arc length and alpha. Nothing here
 * sets active or starts progressAnimator, so the owner must do both.
 */
package app.overlay

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.view.View
import android.view.ViewConfiguration
import android.view.animation.LinearInterpolator
import app.level.RouteConstants
import kotlin.math.min

class LongPressIndicatorView(context: Context) : View(context) {

    private var currentTime = 0f
    var active = false
    var showing = false

    init {
        visibility = GONE
        ViewConfiguration.get(context).scaledTouchSlop
    }

    private val tapTimeout = ViewConfiguration.getTapTimeout()
    /**
     * Sum of the long-press and tap timeouts plus 5%; for example, 400 and 100 ms give 525 ms.
     */
    private val longPressTimeout = ((ViewConfiguration.getLongPressTimeout() + tapTimeout) * 1.05).toInt()

    val progressAnimator = ValueAnimator.ofFloat(0f, longPressTimeout.toFloat()).apply {
        addUpdateListener { animation ->
            val value = animation.animatedValue as Float
            this@LongPressIndicatorView.currentTime = value
            postInvalidateOnAnimation()
        }
        duration = longPressTimeout.toLong()
        interpolator = LinearInterpolator()
    }

    private val indicatorPaint = Paint().apply {
        flags = Paint.ANTI_ALIAS_FLAG
        strokeWidth = 16.0f
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        color = RouteConstants.longPressIndicatorColor.toArgb()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Nothing is drawn during the tap timeout, so short taps show no ring.
        if (active && currentTime > tapTimeout) {
            val progress = min(1f, currentTime / longPressTimeout)
            // Keeps the paint's RGB and replaces its alpha. Progress 0.5 gives alpha 127 and a 180
            // degree sweep.
            indicatorPaint.color = (indicatorPaint.color and 0x00FFFFFF) or (((progress * 255).toInt()) shl 24)

            // Inset by 16 px on each side so the round 16 px stroke is not clipped at the view's
            // edges.
            val rect = RectF(16.0f, 16.0f, canvas.width - 16.0f, canvas.height - 16.0f)
            val sweepAngle = progress * 360.0f

            // 270 degrees is the top of the oval, because Canvas measures angles clockwise from
            // the right.
            canvas.drawArc(rect, 270.0f, sweepAngle, false, indicatorPaint)
        }
    }
}
