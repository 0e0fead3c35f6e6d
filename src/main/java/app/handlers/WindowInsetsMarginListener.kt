package app.handlers

import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import editor.EditorFragment
import io.belledex.travelboast.MapActivity
import io.belledex.travelboast.user.ProfileFragment

/**
 * Applies system window insets as layout margins, depending on [kind]:
 * the bottom inset on the map screen, the top inset on the other screens.
 */
class WindowInsetsMarginListener(
    private val target: Any,
    private val kind: Int,
) : View.OnApplyWindowInsetsListener {
    override fun onApplyWindowInsets(
        v: View,
        insets: WindowInsets,
    ): WindowInsets {
        // Kind 0 targets MapActivity, kind 1 EditorFragment, and any other kind ProfileFragment.
        when (kind) {
            0 -> {
                // Adjusts the bottom margin of the bottom panel
                val activity = target as MapActivity
                val bottomPanel = activity.binding.bottomPanel
                val bottomInset = insets.systemWindowInsetBottom
                // Layout params must be MarginLayoutParams, otherwise this throws
                // ClassCastException.
                val lp = bottomPanel.layoutParams as ViewGroup.MarginLayoutParams
                // The margin is replaced, not added, so repeated inset passes don't grow it.
                lp.bottomMargin = bottomInset
                // Reassigning the params makes the view request a new layout.
                bottomPanel.layoutParams = lp
            }

            1 -> {
                // Adjusts the top margin of the top bar
                val fragment = target as EditorFragment
                // Throws if insets arrive after the binding was cleared.
                val topBar = fragment._binding!!.topBar
                val topInset = insets.systemWindowInsetTop
                val lp = topBar.layoutParams as ViewGroup.MarginLayoutParams
                lp.topMargin = topInset
                topBar.layoutParams = lp
            }

            else -> {
                // Adjusts the top margin of the top bar
                val fragment = target as ProfileFragment
                val topBar = fragment._binding!!.topBar
                val topInset = insets.systemWindowInsetTop
                val lp = topBar.layoutParams as ViewGroup.MarginLayoutParams
                lp.topMargin = topInset
                topBar.layoutParams = lp
            }
        }
        // The insets are returned unconsumed, so other listeners and children still receive them.
        return insets
    }
}
