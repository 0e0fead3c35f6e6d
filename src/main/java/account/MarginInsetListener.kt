/*
 * Sets the stored view's top margin to the top system-window inset and returns the insets
 * unchanged. Kind 0 accepts any view, while other kinds require a FrameLayout and throw
 * ClassCastException otherwise.
 */
package account

import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.widget.FrameLayout

class MarginInsetListener(
    val view: View,
    val kind: Int,
) : View.OnApplyWindowInsetsListener {

    override fun onApplyWindowInsets(v: View, insets: WindowInsets): WindowInsets {
        return when (kind) {

            0 -> view.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                topMargin = insets.systemWindowInsetTop
            }.let { insets }

            else -> (view as FrameLayout).run {
                this.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                    topMargin = insets.systemWindowInsetTop
                }
                insets
            }
        }
    }

}

/** Changes the view's layout params in place and lays it out with them again (core-ktx's). */
private inline fun <reified T : ViewGroup.LayoutParams> View.updateLayoutParams(block: T.() -> Unit) {
    // This throws ClassCastException when the view's params are not a T, for example when the
    // parent does not give its children MarginLayoutParams.
    val params = layoutParams as T
    params.block()
    layoutParams = params
}
