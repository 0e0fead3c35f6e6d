/*
 * Draws a shimmer in which a faint white band sweeps across a rounded rectangle and then pauses
 * until the next cycle. Shapes are laid out in a 252 by 306 unit space and scaled to the bounds in
 * onBoundsChange. The band position comes from the uptime clock, so every instance shares the same
 * phase. While the drawable is running, draw keeps the loop going.
 */
package app.hinge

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

class ShimmerDrawable : Drawable(), Animatable {

    private val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val clipPath = Path()
    private val gradientPath = Path()
    private var running = false

    // Duration parameters
    // sweepDuration = gradient animation duration, cycleDuration = total cycle duration
    private val sweepDuration = 750L
    private val cycleDuration = sweepDuration * 3  // 2250ms - gradient sweeps in first 750ms

    override fun draw(canvas: Canvas) {
        val bounds = bounds
        if (bounds.isEmpty) return

        val scale = bounds.width() / 252.0f
        val cycleProgress = (SystemClock.uptimeMillis() % cycleDuration) / cycleDuration.toFloat()
        // Progress runs from 0 to 1 during the sweep and is held at 1 afterwards. With a width of
        // 504 the scale is 2; 375 ms into a cycle progress is 0.5, so the shift is 2 * (200 - 110)
        // = 180 px.
        val progress = cycleProgress / (sweepDuration.toFloat() / cycleDuration)
        val interpolated = if (progress > 1.0f) 1.0f else progress
        val translate = scale * (interpolated * 400f + -110f)
        canvas.save()
        canvas.clipPath(clipPath)
        canvas.translate(translate, 0.0f)
        canvas.drawPath(gradientPath, paint)
        canvas.restore()

        if (running) {
            if (cycleProgress < sweepDuration.toFloat() / cycleDuration) {
                // Still within animation duration, invalidate immediately
                invalidateSelf()
            } else {
                // Animation finished, wait for next cycle
                val elapsed = SystemClock.uptimeMillis()
                // Rounds up to the next multiple of cycleDuration on the uptime clock that
                // scheduleSelf uses: at 5000 ms, 5000 % 2250 = 500, so the redraw runs at 6750.
                val nextCycle = elapsed + (cycleDuration - elapsed % cycleDuration)
                scheduleSelf(invalidateTask, nextCycle)
            }
        }
    }

    override fun getIntrinsicWidth(): Int {
        return 252
    }

    override fun getIntrinsicHeight(): Int {
        return 306
    }

    @Suppress("OVERRIDE_DEPRECATION")
    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }

    override fun isRunning(): Boolean {
        return running
    }

    override fun onBoundsChange(bounds: Rect) {
        val scaleX = bounds.width() / 252.0f
        val scaleY = bounds.height() / 306.0f
        val left = bounds.left.toFloat()
        val top = bounds.top.toFloat()
        clipPath.reset()
        // The clip is inset by 14 units on each side; its 24 unit corner radius scales with width
        // only.
        clipPath.addRoundRect(
            RectF(
                scaleX * 14f + left, scaleY * 14f + top,
                scaleX * 238f + left, scaleY * 292f + top
            ),
            scaleX * 24f, scaleX * 24f,
            Path.Direction.CW
        )
        gradientPath.reset()
        // This is a slanted band spanning -50 to 120 units. draw shifts it from -110 to 290 units,
        // so it starts and ends outside the clip.
        gradientPath.moveTo(scaleX * 10f + left, top)
        gradientPath.lineTo(scaleX * 120f + left, top)
        gradientPath.lineTo(scaleX * 60f + left, scaleY * 306f + top)
        gradientPath.lineTo(scaleX * -50f + left, scaleY * 306f + top)
        gradientPath.close()
        val gradientStart = scaleX * -50.0f + left
        val gradientEnd = scaleX * 120.0f + left
        // The gradient spans the band's full width and is transparent at both ends, with partly
        // opaque white at the middle.
        paint.shader = LinearGradient(
            gradientStart, 0f, gradientEnd, 0f,
            intArrayOf(0x00FFFFFF, 0x24FFFFFF, 0x00FFFFFF),
            floatArrayOf(0f, 0.5f, 1f),
            Shader.TileMode.CLAMP
        )
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    override fun start() {
        // Only invalidates here; draw keeps the redraws going from then on.
        if (!running) {
            running = true
            invalidateSelf()
        }
    }

    // Runnable variant of invalidateSelf
    private val invalidateTask = Runner(this, 0)

    override fun stop() {
        running = false
        // Removes the pending idle-phase wakeup. A redraw already requested still draws, but it
        // sees running as false and schedules nothing more.
        unscheduleSelf(invalidateTask)
    }
}
