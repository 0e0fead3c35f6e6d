package app.callbacks

import android.view.View

/**
 * Accepts a view and does nothing with it, returning Unit.
 */
class NoOpViewConsumer() : (View) -> Unit {
    override fun invoke(view: View) = Unit
}
