/*
 * Holds touch state for a pressed element: whether it is pressed, where the press happened, an
 * optional path and a size used for hit tests. setPressPoint stores the position and marks the
 * press. containsPoint tests against a rectangle anchored at the origin. The companion recordPoint
 * keeps at most two distinct points in a caller-owned buffer.
 */
package app.route

import android.graphics.Path
import kotlin.jvm.internal.Ref

class TouchTracker {
    var pressed = false
    var pressX = 0f
    var pressY = 0f
    var path: Path? = null
    var width = 0f
    var height = 0f

    fun setPressPoint(x: Float, y: Float) {
        pressX = x
        pressY = y
        pressed = true
    }

    fun containsPoint(x: Float, y: Float): Boolean {
        // All edges are inclusive. With width 100, x = 100 is inside and x = 100.5 is not.
        return x >= 0.0f && x <= width && y >= 0.0f && y <= height
    }

    companion object {
        // Stores the first point, then the first one that differs from it; state counts the stored points.
        fun recordPoint(state: Ref.IntRef, bufRef: Ref.ObjectRef<Array<Float>>, x: Float, y: Float) {
            // Once two points are stored, later calls change nothing. The buffer must hold at
            // least four values.
            if (state.element != 2) {
                if (state.element == 0) {
                    bufRef.element[0] = x
                    bufRef.element[1] = y
                    state.element = 1
                } else if (Math.abs(bufRef.element[0] - x) > 0.001f || Math.abs(bufRef.element[1] - y) > 0.001f) {
                    bufRef.element[2] = x
                    bufRef.element[3] = y
                    state.element = 2
                }
            }
        }
    }
}
