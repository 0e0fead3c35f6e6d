/*
 * Draws a faint white gradient stripe that sweeps across a rounded rectangle, scaled from 252 x
 * 306 artwork units to the bounds. onBoundsChange builds the clip shape, the stripe shape and the
 * shader, so it must run before draw shows anything. draw works out the stripe position from
 * uptime. While the drawable is running, draw keeps the animation going by redrawing each frame
 * during the sweep, then schedules one redraw at the start of the next cycle.
 */
package app.ui

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.os.SystemClock
import kotlin.math.min

class ShimmerDrawable : Drawable(), Animatable {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val clipPath = Path()
    private val stripePath = Path()

    private var running = false
    /**
     * Posted for the start of the next cycle so that no frames are drawn while the stripe waits.
     */
    private val frameRunnable = Runnable { invalidateSelf() }

    override fun draw(canvas: Canvas) {
        if (!bounds.isEmpty) {
            // the artwork is 252 x 306 units, scaled to the current bounds
            val scale = bounds.width() / 252f

            // one cycle lasts 2250 ms: the stripe moves during the first third and then waits
            val periodProgress = (SystemClock.uptimeMillis() % 2250L) / 2250f
            // The sweep takes the first third of a cycle, 750 ms; for example, periodProgress 1/6
            // gives 0.5.
            val animationProgress = periodProgress / 0.33333334f
            // The offset goes from -110 to 290 units and then stays there. At both ends the stripe
            // lies fully outside the clip rectangle (x 14 to 238), so nothing shows while it
            // waits.
            val gradientOffset = (min(1f, animationProgress) * 400f - 110f) * scale

            // save and restore keep the clip and translation from affecting anything drawn on the
            // canvas later.
            canvas.save()
            canvas.clipPath(clipPath)
            canvas.translate(gradientOffset, 0f)
            canvas.drawPath(stripePath, paint)
            canvas.restore()

            if (running) {
                if (periodProgress < 0.33333334f) {
                    invalidateSelf()
                } else {
                    val now = SystemClock.uptimeMillis()
                    // This rounds up to the next cycle start: with now 5000, 5000 + 2250 - 500 =
                    // 6750.
                    scheduleSelf(frameRunnable, now + 2250L - now % 2250L)
                }
            }
        }
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    override fun getOpacity() = PixelFormat.TRANSLUCENT

    override fun getIntrinsicWidth() = 252
    override fun getIntrinsicHeight() = 306

    override fun isRunning() = running

    override fun start() {
        // Without this check, a second start would add another redraw chain.
        if (running) {
            return
        }

        running = true
        invalidateSelf()
    }

    override fun stop() {
        running = false
        // Removes a pending next-cycle redraw; a redraw already in progress sees running false and
        // stops the loop.
        unscheduleSelf(frameRunnable)
    }

    public override fun onBoundsChange(bounds: Rect) {
        // Width and height scale separately, but the corner radius follows the width scale alone.
        val xScale = bounds.width() / 252f
        val yScale = bounds.height() / 306f
        val boundsLeft = bounds.left.toFloat()
        val boundsTop = bounds.top.toFloat()

        clipPath.reset()
        val roundedRect = RectF(
            xScale * 14f + boundsLeft,
            14f * yScale + boundsTop,
            238f * xScale + boundsLeft,
            292f * yScale + boundsTop
        )
        val roundedRectRadius = 24f * xScale
        clipPath.addRoundRect(roundedRect, roundedRectRadius, roundedRectRadius, Path.Direction.CW)

        stripePath.reset()
        // The stripe is a slanted four-sided shape: x from 10 to 120 units at the top and from -50
        // to 60 at the bottom.
        stripePath.moveTo(10f * xScale + boundsLeft, boundsTop)
        val gradientMiddle = 120f * xScale + boundsLeft
        stripePath.lineTo(gradientMiddle, boundsTop)
        val stripeBottom = 306 * yScale + boundsTop
        stripePath.lineTo(60f * xScale + boundsLeft, stripeBottom)
        val gradientLeft = xScale * -50f + boundsLeft
        stripePath.lineTo(gradientLeft, stripeBottom)
        stripePath.close()

        // The gradient runs horizontally from gradientLeft to gradientMiddle and peaks at half
        // opacity in between. Because the canvas translate moves the shader along with the path,
        // the fade stays fixed to the stripe.
        paint.shader = LinearGradient(
            gradientLeft,
            0f,
            gradientMiddle,
            0f,
            intArrayOf(0x00FFFFFF, 0x24FFFFFF, 0x00FFFFFF),
            floatArrayOf(0f, 0.5f, 1f),
            Shader.TileMode.CLAMP
        )
    }
}
