package common

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import app.handlers.InsetHeightApplier
import app.handlers.InsetsListener

/** Views of an edge-to-edge screen that keep clear of the system bars. */
object WindowSetup {
    /** The view's top padding is the status bar's height. */
    fun applyTopInset(activity: Activity, view: View) {
        view.setOnApplyWindowInsetsListener { v, insets ->
            v.setPadding(v.paddingLeft, insets.systemWindowInsetTop, v.paddingRight, v.paddingBottom)
            insets
        }
    }

    /** The view is as high as the navigation bar (InsetHeightApplier, told the view's first padding and margins). */
    fun applyBottomInset(activity: Activity, view: View) {
        val margins = view.layoutParams as? ViewGroup.MarginLayoutParams
        ViewCompat.setOnApplyWindowInsetsListener(view, InsetsListener(InsetHeightApplier(),
            Insets.of(view.paddingLeft, view.paddingTop, view.paddingRight, view.paddingBottom),
            margins?.run { Insets.of(leftMargin, topMargin, rightMargin, bottomMargin) } ?: Insets.NONE))
    }
}
