package sm

import android.view.View

/**
 * Runs listener each time the view gains focus, after the focus listener it already had.
 */
fun View.addOnFocusListener(listener: () -> Unit) {
    val previous = onFocusChangeListener
    setOnFocusChangeListener { v, hasFocus ->
        previous?.onFocusChange(v, hasFocus)
        if (hasFocus) listener()
    }
}
