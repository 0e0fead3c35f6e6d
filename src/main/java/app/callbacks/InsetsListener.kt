/*
 * Forwards every window-insets dispatch, together with the two Padding values given at
 * construction, to callback.g and returns the insets unchanged without consuming them.
 */
package app.callbacks

import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import insets.Padding

class InsetsListener(
    val callback: zn.r_2,
    val insetTop: Padding,
    val insetBottom: Padding,
) : OnApplyWindowInsetsListener {
    override fun onApplyWindowInsets(insetView: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        callback.g(insetView, insets, insetTop, insetBottom)
        return insets
    }
}
