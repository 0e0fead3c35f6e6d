package common

import android.app.Activity
import android.view.View

/** Views of an edge-to-edge screen that keep clear of the system bars. */
object WindowSetup {
    /** The view's top padding is the status bar's height. */
    fun applyTopInset(activity: Activity, view: View) {
        view.setOnApplyWindowInsetsListener { v, insets ->
            v.setPadding(v.paddingLeft, insets.systemWindowInsetTop, v.paddingRight, v.paddingBottom)
            insets
        }
    }

    /** The view is as high as the navigation bar. */
    fun applyBottomInset(activity: Activity, view: View) {
        view.setOnApplyWindowInsetsListener { v, insets ->
            v.layoutParams = v.layoutParams.apply { height = insets.systemWindowInsetBottom }
            insets
        }
    }
}
