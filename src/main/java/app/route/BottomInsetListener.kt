/*
 * Sets the system window's bottom inset as the bottom margin of the dialog's bottomView, whatever
 * view the listener is attached to, and returns the insets it received.
 */
package app.route

import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets

class BottomInsetListener(val fragment: RoutePreviewDialog) : View.OnApplyWindowInsetsListener {

	override fun onApplyWindowInsets(v: View, insets: WindowInsets): WindowInsets {
		val v = this.fragment.binding.bottomView
		val top = insets.systemWindowInsetTop
		val bottom = insets.systemWindowInsetBottom
		val lp = v.layoutParams as ViewGroup.MarginLayoutParams
			lp.bottomMargin = bottom
		v.layoutParams = lp
		return insets
	}

	}
