/*
 * Tracks a drawing area's size, an optional path and the last touched point. A helper captures the
 * first two distinct points of a gesture into a shared array.
 */
package app.overlay

import android.graphics.Path
import kotlin.jvm.internal.Ref
import kotlin.math.abs

class PathTracker {
    var width = 0f
    var height = 0f
    var path: Path? = null
    var hasLast = false
    var lastX = 0f
    var lastY = 0f

    fun setLastPoint(x: Float, y: Float) {
        lastX = x
        lastY = y
        hasLast = true
    }

    fun isInside(x: Float, y: Float): Boolean {
        // Both bounds are inclusive.
        return x in 0.0f..width && y in 0.0f..height
    }

    companion object {
        @JvmStatic
        fun collectPoint(state: Ref.IntRef, points: Ref.ObjectRef<Array<Float>>, x: Float, y: Float) {
            // State 0 stores the first point at indexes 0 and 1. State 1 waits for a point more
            // than 0.001 away in x or y and stores it at 2 and 3. State 2 ignores every point, so
            // the array needs four slots. After (10, 10), the point (10.0005, 10) is skipped and
            // (10.5, 10) completes the pair.
            when (state.element) {
                0 -> {
                    points.element[0] = x
                    points.element[1] = y
                    state.element = 1
                }
                2 -> return
                else -> {
                    if (abs(points.element[0] - x) > 0.001f || abs(points.element[1] - y) > 0.001f) {
                        points.element[2] = x
                        points.element[3] = y
                        state.element = 2
                    }
                }
            }
        }
    }
}
