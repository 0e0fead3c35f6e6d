package app.handlers

import android.view.View
import androidx.core.graphics.Insets
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat

/**
 * Passes the applied window insets together with the stored insets to a callback.
 */
class InsetsListener(
    val callback: (View, WindowInsetsCompat, Insets, Insets) -> Unit,
    val initialPadding: Insets,
    val initialMargin: Insets
) : OnApplyWindowInsetsListener {
    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        // The insets are returned as received, not consumed, so they keep dispatching to child
        // views.
        callback(view, insets, initialPadding, initialMargin)
        return insets
    }
}
