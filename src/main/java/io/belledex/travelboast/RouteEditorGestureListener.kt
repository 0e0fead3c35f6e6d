/*
 * Turns touch gestures on the route editor overlay into actions on its route points: a press shows
 * an animated indicator over a point, a double tap deletes one, and a long press opens a settings
 * editor for one. All three handlers pick a target the same way. They take the nearest visible
 * point whose distance is below `hitRadius`, and they keep the point's original index.
 * `tutorialMode` decides which gestures may act. Double tap and long press first clear
 * `selectedIndex` and reset the pointer, and only then search.
 */
package io.belledex.travelboast

import android.graphics.RectF
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import app.callbacks.PointSettingLauncher
import app.route.RouteRenderUtils
import app.route.TouchPoint
import storage.StorageKeys
import io.belledex.travelboast.RouteEditorOverlayView.PointType

class RouteEditorGestureListener(@JvmField val view: RouteEditorOverlayView) :
    GestureDetector.SimpleOnGestureListener() {
    override fun onDown(e: MotionEvent): Boolean {
        val points = view.points
        // The touch position is stored before any tutorial check, so every press records it, even
        // when nothing else happens.
        view.touchPoint = TouchPoint(
            e.x,
            e.y
        )

        // In these tutorial modes no press indicator is shown.
        if (view.tutorialMode == PointType.CREATE_POINT ||
            view.tutorialMode == PointType.ADD_POINT ||
            view.tutorialMode == PointType.DELETE_POINT
        ) {
            return super.onDown(e)
        }

        // `withIndex` comes before the visibility filter, so each index still refers to `points`.
        // Example: with distances 10 and 30 and a `hitRadius` of 40, the point at 10 wins; if both
        // are 40 or more, `closest` is null.
        val closest = points
            .withIndex()
            .filter { view.isPointVisible(it.index) }
            .map { iv ->
                val isFirst = iv.index == 0
                val isLast = iv.index == points.size - 1
                // True only for the last point of a route with two or more points; a lone point is
                // both first and last, so it gets false.
                val clipIntervals = isLast && !isFirst
                val dist = view.distanceToPoint(e, iv.value.point, clipIntervals)
                iv to dist
            }.filter { it.second < view.hitRadius }
            .minByOrNull { it.second }
            ?.first

        if (closest != null) {
            val p = closest.value
            val indicator = view.longPressIndicatorView
            val point = p.point

            // The indicator is a square 96 dp wide (2 × 48 dp), centred on the point's screen
            // pixel.
            val radius = RouteRenderUtils.dpToPx(48, view.context)

            val pixel = view.cameraManager?.pixelForCoordinate(point)
            // When there is no camera manager or no pixel, the square of the same size sits at the
            // view's origin.
            val frie = if (pixel == null) {
                val size = radius * 2F
                RectF(0F, 0F, size, size)
            } else {
                val left = (pixel.x - radius).toFloat()
                val top = (pixel.y - radius).toFloat()
                // Example: pixel (200, 300) with a radius of 144 px gives the rect 56, 156, 344,
                // 444.
                val size = radius * 2
                RectF(
                    left,
                    top,
                    left + size,
                    size + top
                )
            }
            indicator.visibility = View.VISIBLE
            indicator.layout(
                frie.left.toInt(),
                frie.top.toInt(),
                frie.right.toInt(),
                frie.bottom.toInt(),
            )

            // Any running animation is cancelled and the flags are reset before the restart, so
            // each press begins in the pressing, inactive state.
            val animator = indicator.animator
            animator.cancel()
            indicator.pressing = true
            indicator.active = false
            animator.start()
        }

        return super.onDown(e)
    }

    override fun onDoubleTap(e: MotionEvent): Boolean {
        val points = view.points

        // The DELETE_POINT tutorial is not in this list, so it goes on to the deletion below.
        when (view.tutorialMode) {
            PointType.CREATE_POINT -> return true
            PointType.ADD_POINT -> return true
            PointType.SET_POINT_TYPE -> return true
            else -> {}
        }

        view.selectedIndex = -1
        view.resetPointer()

        // Ищем ближайшую точку для удаления
        val closest = points.withIndex()
            .filter { view.isPointVisible(it.index) }
            .map { indexedPoint ->
                val isFirst = indexedPoint.index == 0
                val isLast = indexedPoint.index == points.size - 1
                val clipIntervals = isLast && !isFirst
                val distance = view.distanceToPoint(e, indexedPoint.value.point, clipIntervals)
                indexedPoint to distance
            }.filter { it.second < view.hitRadius }
            .minByOrNull { it.second }
            ?.first

        if (closest != null) {
            // The tutorial step counts only when `deletePoint` reports success, but a hit on a
            // point always consumes the tap.
            if (view.deletePoint(closest.index, null)) {
                if (view.tutorialMode == PointType.DELETE_POINT) {
                    view.tutorialActionListener?.invoke()
                }
            }
            return true
        }

        // В туториале удаления точки двойной тап мимо точек игнорируется
        if (view.tutorialMode == PointType.DELETE_POINT) {
            return true
        }

        // A double tap on empty space clears the selection and sets `doubleTapHandled`.
        view.clearSelection()
        view.doubleTapHandled = true
        return super.onDoubleTap(e)
    }

    override fun onLongPress(e: MotionEvent) {
        val points = view.points
        when (view.tutorialMode) {
            // SET_POINT_TYPE is allowed through, because this gesture is that tutorial's action.
            PointType.CREATE_POINT, PointType.ADD_POINT, PointType.DELETE_POINT -> return
            else -> {}
        }

        view.selectedIndex = -1
        view.resetPointer()

        // Ищем ближайшую к нажатию видимую точку
        val closest = points.withIndex()
            .filter { view.isPointVisible(it.index) }
            .map { indexedPoint ->
                val isFirst = indexedPoint.index == 0
                val isLast = indexedPoint.index == points.size - 1
                val clipIntervals = isLast && !isFirst
                val distance = view.distanceToPoint(e, indexedPoint.value.point, clipIntervals)
                indexedPoint to distance
            }
            .filter { it.second < view.hitRadius }
            .minByOrNull { it.second }
            ?.first

        if (closest != null) {
            // These values stay empty when the point is the first one or when no earlier point has
            // them.
            var units = ""
            var avatarPhotos = ""
            var road = ""
            var pathColor = ""
            val p = closest.value
            val i = closest.index
            // Берём первые непустые значения у предыдущих точек
            if (i > 0) {
                var foundUnits = false
                var foundRoad = false
                var foundPathColor = false
                val end = 0
                // Walks back from the previous point to index 0. The nearest point with non-empty
                // units supplies both units and avatarPhotos. It also supplies its road, even an
                // empty one, if no road has been found yet. Example: point 0 has units "km" and
                // road "A", point 1 has road "B", and a long press hits point 2; then road = "B"
                // and units = "km".
                for (j in i - 1 downTo end) {
                    val p2 = points[j]
                    if (!foundUnits && p2.units.isNotEmpty()) {
                        units = p2.units
                        avatarPhotos = p2.avatarPhotos
                        if (!foundRoad) {
                            road = p2.road
                            foundRoad = true
                        }
                        foundUnits = true
                    }
                    if (!foundRoad && p2.road.isNotEmpty()) {
                        road = p2.road
                        foundRoad = true
                    }
                    if (!foundPathColor && p2.pathColor.isNotEmpty()) {
                        pathColor = p2.pathColor
                        foundPathColor = true
                    }
                    // The walk stops once all three values are found.
                    if (foundUnits && foundRoad && foundPathColor) break
                }
            }
            // The tutorial listener fires before the settings load starts.
            if (view.tutorialMode == PointType.SET_POINT_TYPE) {
                view.tutorialActionListener?.invoke()
            }
            val activity = view.mapActivity
            // Without a map activity no settings editor opens, though the selection was already
            // reset above.
            if (activity != null) {
                // `PointSettingLauncher` runs with the indexed point and the inherited values, and
                // the refresh callback ignores its key and redraws the view.
                AssetsManager.load(
                    key = StorageKeys.key("settings"),
                    context = activity,
                    refresh = { key -> view.refresh() },
                    onLoad = PointSettingLauncher(
                        view,
                        activity,
                        closest,
                        p,
                        units,
                        avatarPhotos,
                        road,
                        pathColor
                    )
                )
            }
        }
    }
}
