/*
 * Validates arguments, scales a length by screen density, and keeps a card's padding in step with
 * its corner radius. setRadius writes the radius and both padding flags into the b_2 state from
 * getCardState, then calls updatePadding, which reads that stored radius back.
 */
package app.cardview

import android.util.DisplayMetrics
import androidx.cardview.widget.CardView
import io.belledex.travelboast.RouteEditorOverlayView
import kotlin.math.ceil
import s.a_2
import s.b_2
import s.c_2

open class CardViewUtils {
    companion object {
        @JvmStatic
        fun getCardState(a: a_2):b_2  {
            // Both casts are unchecked, so any other type throws ClassCastException.
            return (a as CardView.a).a as b_2
        }
        @JvmStatic
        fun checkNonNegative( value: Int,propertyName: String? ) {
            if (value < 0) {
                throw IllegalArgumentException("$propertyName cannot be negative but was: $value")
            }
        }

        @JvmStatic
        fun checkParallelism( parallelism: Int) {
            require(parallelism >= 1) { "Expected positive parallelism level, but got $parallelism" }
        }

        @JvmStatic
        fun scaleForDensity(OverlayView:RouteEditorOverlayView,l:Float):Double {
            val density: DisplayMetrics = OverlayView.resources.displayMetrics
            // With l = 40 and density 2.75 the result is 1 × 100 = 100; with density 2.0 it is
            // about 72.7.
            return l / 40.0 *
                    (density.density / 2.75 * 100.0)
        }
    }

    open fun updatePadding(a:a_2) {
        val controller = a as CardView.a
        if (!controller.`this$0`.useCompatPadding) {
            // Without compat padding, zero is passed for all four values and the state is never
            // read.
            controller.a(0, 0, 0, 0)
            return
        }
        val roundRect = getCardState(a)!!
        val radius: Float = roundRect.e
        val a1 = getCardState(a)!!.a
        val controller1 = controller.`this$0`
        // Both values are rounded up, so 3.2 becomes 4; i fills the first and third arguments, i2
        // the second and fourth.
        val i: Int = ceil(c_2.a(radius, a1, controller1.preventCornerOverlap).toDouble()).toInt()
        val i2: Int = ceil(c_2.b(radius, a1, controller1.preventCornerOverlap).toDouble()).toInt()
        controller.a(i, i2, i, i2)
    }

    open fun setRadius(a:a_2, radius:Float) {
        val state = getCardState(a)
        val controller = a as CardView.a
        val useCompatPadding: Boolean = controller.`this$0`.useCompatPadding
        val preventCornerOverlap: Boolean = controller.`this$0`.preventCornerOverlap
        // The state is rewritten only when a value changed, but padding is recomputed on every
        // call.
        if (radius != state!!.e || state.f != useCompatPadding ||
            state.g != preventCornerOverlap
        ) {
            state.e = radius
            state.f = useCompatPadding
            state.g = preventCornerOverlap
            state.b(null)
            state.invalidateSelf()
        }
        updatePadding(a)
    }
}
