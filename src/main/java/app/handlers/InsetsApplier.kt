/*
 * Forwards a view and its window insets to the presenter's applyInsets, ignoring both o1.b_2
 * arguments.
 */
package app.handlers

import android.view.View
import androidx.core.view.WindowInsetsCompat

class InsetsApplier(val presenter: InsetsPresenter) : Function4<View, WindowInsetsCompat, o1.b_2, o1.b_2, Unit> {
    override fun invoke(v: View, insets: WindowInsetsCompat, start: o1.b_2, end: o1.b_2) {
        presenter.applyInsets(v, insets)
    }
}
