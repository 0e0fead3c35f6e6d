/*
 * Returns the view's top edge in pixels, relative to its parent.
 */
package app.profile

import android.view.View

class ViewTopSelector : (View) -> Int {
    override fun invoke(view: View): Int = view.top
}
