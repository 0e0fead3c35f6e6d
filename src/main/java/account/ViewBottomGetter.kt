/*
 * Returns a view's bottom edge in pixels, relative to its parent.
 */
package account

import android.view.View

class ViewBottomGetter : (View) -> Int {
    override fun invoke(view: View): Int = view.bottom
}
