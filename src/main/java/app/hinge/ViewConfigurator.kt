package app.hinge

import android.app.Activity
import android.view.View
import androidx.core.view.updatePadding

/** Keeps a screen's bars clear of the system bars when it draws edge to edge. */
object ViewConfigurator {
    /** The toolbar goes below the status bar. */
    fun setupToolbar(activity: Activity, toolbar: View) = toolbar.setOnApplyWindowInsetsListener { v, insets ->
        v.updatePadding(top = insets.systemWindowInsetTop)
        insets
    }

    /** The bottom bar stays above the navigation bar. */
    fun setupBottomBar(activity: Activity, bottomBar: View) = bottomBar.setOnApplyWindowInsetsListener { v, insets ->
        v.updatePadding(bottom = insets.systemWindowInsetBottom)
        insets
    }
}
