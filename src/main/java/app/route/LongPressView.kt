/*
 * Draws a circular progress ring while a long press is held. Some other code sets pressing, makes
 * the view visible and starts animator. Each animation frame stores the elapsed time in
 * longPressTime and requests a redraw. onDraw shows the ring only once the tap timeout has passed.
 * The ring sweeps clockwise from the top and grows more opaque as it fills.
 */
package app.route

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.view.View
import android.view.ViewConfiguration
import android.view.animation.LinearInterpolator
import app.map.AppConstants

class LongPressView(context: Context) : View(context) {

    var active = false
    var pressing = false
    private var longPressTime = 0f

    private val tapTimeout = ViewConfiguration.getTapTimeout().toInt()
    /**
     * The total is the tap timeout plus the long-press timeout, plus 5%. For example, timeouts of
     * 100 ms and 400 ms give (500 * 1.05) = 525 ms.
     */
    private val longPressDuration = ((tapTimeout + ViewConfiguration.getLongPressTimeout()) * 1.05).toInt()

    /**
     * The animated value runs from 0 to the duration with a linear interpolator, so it equals the
     * elapsed milliseconds, which onDraw compares with tapTimeout.
     */
    val animator = ValueAnimator.ofFloat(0.0f, longPressDuration.toFloat()).apply {
        addUpdateListener { animation ->
            longPressTime = animation.animatedValue as Float
            postInvalidateOnAnimation()
        }
        duration = longPressDuration.toLong()
        interpolator = LinearInterpolator()
    }

    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop

    private val indicatorPaint = Paint().apply {
        flags = Paint.ANTI_ALIAS_FLAG
        strokeWidth = 16.0f
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        color = RouteRenderUtils.colorToArgb(AppConstants.longPressIndicatorColor)
    }

    init {
        // The view starts hidden, so the owner must make it visible before the ring can be seen.
        visibility = View.GONE
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // A press shorter than the tap timeout draws nothing, so quick taps never show the ring.
        if (pressing && longPressTime > tapTimeout) {
            val progress = longPressTime / longPressDuration.toFloat()
            val clampedProgress = Math.min(1.0f, progress)

            // Only the alpha byte is replaced, from the progress. For example, progress 0.5 gives
            // alpha (255 * 0.5) = 127, and the RGB bits keep the configured color.
            indicatorPaint.color = (indicatorPaint.color and 0xFFFFFF) or (((255 * clampedProgress).toInt() and 0xFF) shl 24)

            // The 16 px inset on each side keeps the 16 px wide stroke inside the view bounds.
            val rect = RectF(16.0f, 16.0f, (width - 16).toFloat(), (height - 16).toFloat())
            // An angle of 270 degrees is the top of the oval. The positive sweep runs clockwise,
            // and a full press reaches 360 degrees.
            canvas.drawArc(rect, 270.0f, clampedProgress * 360.0f, false, indicatorPaint)
        }
    }
}
