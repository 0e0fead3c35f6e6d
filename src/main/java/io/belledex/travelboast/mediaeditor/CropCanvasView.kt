package io.belledex.travelboast.mediaeditor

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import app.mediaedit.Box
import app.mediaedit.CropCanvasLayoutListener
import app.mediaedit.MediaOrientation
import app.mediaedit.NormRect
import app.mediaedit.Placement
import app.mediaedit.aspectFrame
import app.mediaedit.cropToPlacement
import app.mediaedit.fitPlacement
import app.mediaedit.fitScale
import app.mediaedit.placementToCrop
import app.mediaedit.scalePlacement

/**
 * The editor's canvas: the picture or video (content) under a crop frame of the state's aspect.
 * Dragging moves the content, pinching scales it; the part under the frame is the crop rect, in
 * fractions of the oriented content. A tap without a move is a single tap.
 */
class CropCanvasView(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    var content: View? = null
    private var contentWidth = 1
    private var contentHeight = 1
    var orientation = MediaOrientation(0, false)
    var cropRect: NormRect? = null
    var aspect = 1f
    /** Fit mode: the content may be smaller than the frame (pictures with transparency, cutouts). */
    var allowOverflow = false
    var cropFrame = Box(0f, 0f, 0f, 0f)
    var placement = Placement(1f, 0f, 0f)
    var onCropChanged: ((NormRect) -> Unit)? = null
    private var onSingleTap: (() -> Unit)? = null
    private var dragStartX = 0f
    private var dragStartY = 0f
    private var dragPlacement: Placement? = null
    private var moved = false
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private val shade = Paint().apply { color = 0xAA000000.toInt() }
    private val border = Paint().apply { color = 0xFFFFFFFF.toInt(); style = Paint.Style.STROKE; strokeWidth = 3f }
    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            moved = true
            placement = scalePlacement(placement, detector.scaleFactor, detector.focusX, detector.focusY)
            dragPlacement = null
            refreshLayerPositions()
            return true
        }
    })

    init {
        setWillNotDraw(false)
        addOnLayoutChangeListener(CropCanvasLayoutListener(this))
    }

    /** The content's width and height as shown: a sideways orientation swaps them. */
    private val shownWidth get() = (if (orientation.isSideways()) contentHeight else contentWidth).toFloat()
    private val shownHeight get() = (if (orientation.isSideways()) contentWidth else contentHeight).toFloat()

    /** Puts [view], showing content of [width] x [height] turned by [orientation], under the frame at [cropRect]. */
    fun setContent(view: View, width: Int, height: Int, orientation: MediaOrientation, cropRect: NormRect?) {
        removeAllViews()
        content = view
        contentWidth = width
        contentHeight = height
        this.orientation = orientation
        this.cropRect = cropRect
        addView(view, LayoutParams(shownWidth.toInt(), shownHeight.toInt()))
        recalculate()
    }

    fun setOnSingleTap(action: () -> Unit) {
        onSingleTap = action
    }

    /** The frame for the view's size, and the content placed at the crop rect. */
    fun recalculate() {
        if (width == 0 || height == 0) return
        val margin = 0.05f * minOf(width, height)
        cropFrame = aspectFrame(Box(margin, margin, width - margin, height - margin), aspect)
        refresh()
    }

    /** Places the content at cropRect (or fits it in the frame) and shows it there. */
    fun refresh() {
        val crop = cropRect
        val start = if (crop != null) cropToPlacement(crop, cropFrame, shownWidth, shownHeight)
        else fitScale(cropFrame, shownWidth, shownHeight, allowOverflow).let {
            Placement(it, cropFrame.centerX() - shownWidth * it / 2, cropFrame.centerY() - shownHeight * it / 2)
        }
        placement = fitPlacement(start, cropFrame, shownWidth, shownHeight, allowOverflow)
        refreshLayerPositions()
    }

    /** Moves and scales the content view to the placement. */
    fun refreshLayerPositions() {
        content?.let {
            if (it.layoutParams.width != shownWidth.toInt() || it.layoutParams.height != shownHeight.toInt()) {
                it.layoutParams = LayoutParams(shownWidth.toInt(), shownHeight.toInt())
            }
            it.pivotX = 0f
            it.pivotY = 0f
            it.scaleX = placement.scale
            it.scaleY = placement.scale
            it.translationX = placement.translateX
            it.translationY = placement.translateY
        }
        invalidate()
    }

    override fun onInterceptTouchEvent(ev: MotionEvent) = true

    override fun onTouchEvent(event: MotionEvent): Boolean {
        scaleDetector.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                moved = false
                dragStartX = event.x
                dragStartY = event.y
                dragPlacement = placement
            }
            MotionEvent.ACTION_MOVE -> if (event.pointerCount == 1) {
                val from = dragPlacement ?: placement.also { dragPlacement = it; dragStartX = event.x; dragStartY = event.y }
                val dx = event.x - dragStartX
                val dy = event.y - dragStartY
                if (moved || Math.hypot(dx.toDouble(), dy.toDouble()) > touchSlop) {
                    moved = true
                    placement = Placement(from.scale, from.translateX + dx, from.translateY + dy)
                    refreshLayerPositions()
                }
            }
            MotionEvent.ACTION_POINTER_UP -> dragPlacement = null
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (!moved) {
                    if (event.actionMasked == MotionEvent.ACTION_UP) onSingleTap?.invoke()
                } else {
                    placement = fitPlacement(placement, cropFrame, shownWidth, shownHeight, allowOverflow)
                    val crop = placementToCrop(placement, cropFrame, shownWidth, shownHeight)
                    cropRect = crop
                    refreshLayerPositions()
                    onCropChanged?.invoke(crop)
                }
                dragPlacement = null
            }
        }
        return true
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        val f = cropFrame
        canvas.drawRect(0f, 0f, width.toFloat(), f.top, shade)
        canvas.drawRect(0f, f.bottom, width.toFloat(), height.toFloat(), shade)
        canvas.drawRect(0f, f.top, f.left, f.bottom, shade)
        canvas.drawRect(f.right, f.top, width.toFloat(), f.bottom, shade)
        canvas.drawRect(f.left, f.top, f.right, f.bottom, border)
    }
}
