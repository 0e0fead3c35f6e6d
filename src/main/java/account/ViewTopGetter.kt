/*
 * Returns a view's top edge in pixels, relative to its parent.
 */
package account

import android.view.View

class ViewTopGetter : (View) -> Int {
    override fun invoke(view: View): Int = view.top
}
