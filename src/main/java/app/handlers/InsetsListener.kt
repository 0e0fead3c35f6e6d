package app.handlers

import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat

/**
 * Passes the applied window insets together with the stored insets to a callback.
 */
class InsetsListener(
    val callback: rn.r_2,
    val initialPadding: o1.b_2,
    val initialMargin: o1.b_2
) : OnApplyWindowInsetsListener {
    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        // The insets are returned as received, not consumed, so they keep dispatching to child
        // views.
        callback.f(view, insets, initialPadding, initialMargin)
        return insets
    }
}
