package app.hinge

import android.app.Activity
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.updatePadding
import app.callbacks.WindowInsetsBottomPadder

/** Keeps a screen's bars clear of the system bars when it draws edge to edge. */
object ViewConfigurator {
    /** The toolbar goes below the status bar. */
    fun setupToolbar(activity: Activity, toolbar: View) = toolbar.setOnApplyWindowInsetsListener { v, insets ->
        v.updatePadding(top = insets.systemWindowInsetTop)
        insets
    }

    /** The bottom bar stays above the navigation bar, over its own bottom padding. */
    fun setupBottomBar(activity: Activity, bottomBar: View) =
        ViewCompat.setOnApplyWindowInsetsListener(bottomBar, WindowInsetsBottomPadder(bottomBar.paddingBottom))
}
