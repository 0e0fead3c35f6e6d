/*
 * Pushes the toolbar below the system window top inset by setting its top margin to that inset,
 * and returns the insets unconsumed so other views still receive them.
 */
package app.gpx

import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets

class InsetsListener(val controller: PlayerController) : View.OnApplyWindowInsetsListener {
    override fun onApplyWindowInsets(v: View, insets: WindowInsets): WindowInsets {
        val systemInsetTop = insets.systemWindowInsetTop
        val toolbar = controller.binding!!.toolbar

        val params = toolbar.layoutParams as ViewGroup.MarginLayoutParams
        params.topMargin = systemInsetTop
        toolbar.layoutParams = params
        return insets
    }
}
