/*
 * Deferred action picked by kind: kind 0 puts a GPX import dialog into its error state, and kind 2
 * shows the soft keyboard for a view. The last case matches a dots indicator's entry count to w's
 * count, restyles every dot and then updates the current one when w!!.e() holds.
 */
package app.handlers

import android.view.View
import android.view.inputmethod.InputMethodManager
import io.belledex.travelboast.GpxImportDialog

/** Deferred task chosen by [kind]. */
class DeferredTask3(val target: Any, val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
        val target = target as GpxImportDialog
                target.setState(GpxImportDialog.GpxImportState.ERROR)
    }
            1 -> {
        val target = target as ca.p_2
                target.d.a(ca.o_2(target))
    }
            2 -> {
        val target = target as View
                // getSystemService is non-null asserted, so a context without an input method
                // service throws. Flag 1 is InputMethodManager.SHOW_IMPLICIT.
                m1.b_2.getSystemService(target.context, InputMethodManager::class.java)!!.showSoftInput(target, 1)
    }
            else -> {
        val indicator = target as com.tbuonomo.viewpagerdotsindicator.a_2
        with(indicator) {
            val dots = a
            // Add or remove dots until they match the pager's page count.
            if (dots.size < w!!.count) {
                // With 3 entries and a count of 5, n is 2 and the loop runs twice, passing 0 and
                // 1.
                val n = w!!.count - dots.size
                for (i in 0 until n) {
                    a(i)
                }
            } else if (dots.size > w!!.count) {
                // With 6 entries and a count of 4, n is 2 and f() is called twice.
                val n = dots.size - w!!.count
                for (i in 0 until n) {
                    f()
                }
            }
            e()
            for (dot in dots) {
                uj.c_2.a(dot, d.toInt())
            }
            if (w!!.e()) {
                w!!.c()
                val currentCircle = b()
                w!!.d(currentCircle)
                currentCircle.b(0F, w!!.a())
            }
        }
    }
        }
    }
}
