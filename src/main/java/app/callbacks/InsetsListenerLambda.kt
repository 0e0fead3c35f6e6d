/*
 * Adapts a four-argument insets callback to an InsetsHandler, passing on only the view and window
 * insets and dropping the initial padding and margin.
 */
package app.callbacks

import android.view.View
import o1.Padding

class InsetsListenerLambda(private val listener : InsetsHandler) : (View, z1.t0_2, Padding, Padding) -> Unit {
    override fun invoke(
        insetView: View,
        windowInsets: z1.t0_2,
        initialPadding: Padding,
        initialMargin: Padding
    ) {
        listener.applyInsets(insetView, windowInsets)
    }
}
