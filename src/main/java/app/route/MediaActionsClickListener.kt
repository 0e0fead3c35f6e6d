/*
 * Opens the media actions popup menu, anchored to the media actions button, while the pager shows
 * a media page rather than page 0. Menu selections go to a RouteMenuItemClickListener that gets
 * the adapter, the page index and the dialog.
 */
package app.route

import android.view.View
import android.widget.ImageButton
import io.belledex.travelboast.R
import m.t0_2

class MediaActionsClickListener(val fragment: RoutePreviewDialog): View.OnClickListener {

	override fun onClick(v: View?) {
		val binding = this.fragment.binding
		if (binding.pager.currentItem < 1) return

		val popupButton = (binding.mediaActionsButton as ImageButton)
		// Until the dialog has an adapter, a click does nothing.
		val callback = this.fragment.adapter ?: return
		val index = binding.pager.currentItem
		if (index < 1) return

		val ctx = this.fragment.i0()
		val popup = t0_2(ctx, popupButton)
		k.f_2(ctx).inflate(R.menu.menu_route_preview_media_actions, popup.a)
		popup.d = RouteMenuItemClickListener(callback, index, this.fragment)
		val helper = popup.c
		when {
			helper.b() -> {}
			(helper.e == null) -> throw IllegalStateException("MenuPopupHelper cannot be used without an anchor")
			else -> helper.d(0, 0, false, false)
		}
	}

}
