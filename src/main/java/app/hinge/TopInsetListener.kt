package app.hinge

import android.view.View
import android.view.View.OnApplyWindowInsetsListener
import android.view.ViewGroup
import android.view.WindowInsets

/**
 * 将[view]的高度设为顶部窗口边距加上[topOffset]<br>
 * Set the height of [view] to the top window inset plus [topOffset]
 */
class TopInsetListener(
	val view: View,
	val topOffset: Int,
) : OnApplyWindowInsetsListener {

	override fun onApplyWindowInsets(v: View, insets: WindowInsets): WindowInsets {
		// With topOffset 16 and a top inset of 63, the height becomes 79.
		val statusBarHeight: Int = insets.systemWindowInsetTop
		// The view must already have layout params, or this line fails.
		val layoutParams: ViewGroup.LayoutParams = view.layoutParams
		layoutParams.height = topOffset + statusBarHeight
		view.layoutParams = layoutParams
		// The insets are returned unconsumed, so they keep propagating to other views.
		return insets
	}
}
