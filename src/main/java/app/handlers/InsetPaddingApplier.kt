/*
 * Grows a view's bottom padding by the bottom system-bar inset and keeps its current left, top and
 * right paddings.
 */
package app.handlers

import android.view.View
import androidx.core.graphics.Insets
import androidx.core.view.WindowInsetsCompat

/**
 * Adds the bottom system bar inset to the view's initial bottom padding.
 */
class InsetPaddingApplier : (View, WindowInsetsCompat, Insets, Insets) -> Unit {
    override fun invoke(
        v: View,
        insets: WindowInsetsCompat,
        initialPadding: Insets,
        initialMargin: Insets,
    ) {
        val systemInset = insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom
        // Adding the inset to the initial padding, not the current one, stops repeated inset
        // passes from stacking: an initial 16 plus an inset of 48 gives 64 every time.
        val newPadding = initialPadding.bottom + systemInset
        v.setPadding(
            v.paddingLeft,
            v.paddingTop,
            v.paddingRight,
            newPadding,
        )
    }
}
