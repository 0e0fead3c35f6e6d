/*
 * Sets the top margin of the map's top inset view to the system window top inset. Reassigning the
 * layout params makes the change take effect, and the insets are returned unconsumed.
 */
package app.callbacks

import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import io.belledex.travelboast.MapActivity

class MapInsetsListener(
	val activity: MapActivity
) : View.OnApplyWindowInsetsListener {
	override fun onApplyWindowInsets(v: View, insets: WindowInsets): WindowInsets {
		val topInsetView = activity.binding.topInsetView
		val systemWindowInsetTop = insets.systemWindowInsetTop
		val params = topInsetView.layoutParams as ViewGroup.MarginLayoutParams
		params.topMargin = systemWindowInsetTop
		topInsetView.layoutParams = params
		return insets
	}
}
