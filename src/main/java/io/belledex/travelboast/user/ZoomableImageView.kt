package io.belledex.travelboast.user

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import androidx.appcompat.widget.AppCompatImageView
import app.mediaedit.Placement
import app.mediaedit.scalePlacement
import app.route.listeners.ZoomAnimationListener

/**
 * A route media page's picture, drawn at [transform] over its fitted place: a pinch zooms it and a
 * double tap zooms in or back out (while [isZoomEnabled]), a drag moves a zoomed picture, and a
 * single tap runs [onSingleTap].
 */
class ZoomableImageView(context: Context, attrs: AttributeSet? = null) : AppCompatImageView(context, attrs) {
    var isZoomEnabled = true
    var onSingleTap: (() -> Unit)? = null
    var transform = Placement(1f, 0f, 0f)

    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            val scaled = scalePlacement(transform, detector.scaleFactor, detector.focusX, detector.focusY)
            // Zoomed out past its fitted size, the picture goes back to it.
            transform = if (scaled.scale < 1f) Placement(1f, 0f, 0f) else scaled
            applyTransform()
            return true
        }
    })

    private val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            onSingleTap?.invoke()
            return true
        }

        override fun onDoubleTap(e: MotionEvent): Boolean {
            if (!isZoomEnabled) return false
            // Twice the size around the tapped point, or back to the fitted picture.
            val target = if (transform.scale > 1f) Placement(1f, 0f, 0f) else scalePlacement(Placement(1f, 0f, 0f), 2f, e.x, e.y)
            ValueAnimator.ofFloat(0f, 1f).apply {
                addUpdateListener(ZoomAnimationListener(this@ZoomableImageView, transform, target))
                start()
            }
            return true
        }

        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            if (transform.scale <= 1f) return false
            transform = Placement(transform.scale, transform.translateX - distanceX, transform.translateY - distanceY)
            applyTransform()
            return true
        }
    })

    fun applyTransform() = invalidate()

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (isZoomEnabled) scaleDetector.onTouchEvent(event)
        gestureDetector.onTouchEvent(event)
        // A zoomed picture keeps the drag from the pager.
        parent?.requestDisallowInterceptTouchEvent(transform.scale > 1f)
        return true
    }

    override fun onDraw(canvas: Canvas) {
        canvas.save()
        canvas.translate(transform.translateX, transform.translateY)
        canvas.scale(transform.scale, transform.scale)
        super.onDraw(canvas)
        canvas.restore()
    }
}
