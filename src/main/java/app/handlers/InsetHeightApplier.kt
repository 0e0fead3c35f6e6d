/*
 * Makes a view exactly as tall as the bottom system-bar inset; the initial padding and margin
 * passed in are not used.
 */
package app.handlers

import android.view.View
import androidx.core.graphics.Insets
import androidx.core.view.WindowInsetsCompat

/**
 * Sets the view height to the bottom system bar inset.
 */
class InsetHeightApplier : (View, WindowInsetsCompat, Insets, Insets) -> Unit {
    override fun invoke(
        v: View,
        insets: WindowInsetsCompat,
        initialPadding: Insets,
        initialMargin: Insets,
    ) {
        val systemInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        // A view with no layout params throws here, so this must run only after the view has them.
        val layoutParams = v.layoutParams ?: throw NullPointerException("null cannot be cast to non-null type android.view.ViewGroup.LayoutParams")

        // A bottom inset of 0 gives the view zero height.
        layoutParams.height = systemInsets.bottom
        v.layoutParams = layoutParams
    }
}
