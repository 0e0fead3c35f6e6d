/*
 * Gives the fragment's app bar a top margin equal to the system window top inset, so it sits below
 * the status bar; the insets are returned unconsumed.
 */
package elveria

import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets

class TopInsetListener(val fragment: ElveRiaPromptFragment) : View.OnApplyWindowInsetsListener {
    override fun onApplyWindowInsets(v: View, insets: WindowInsets): WindowInsets {
        val appBar = fragment.binding!!.appBar
        val topInset = insets.systemWindowInsetTop
        val layoutParams = appBar.getLayoutParams() as ViewGroup.MarginLayoutParams
        layoutParams.topMargin = topInset
        appBar.setLayoutParams(layoutParams)
        return insets
    }
}
