package account

import android.view.View
import android.widget.PopupMenu

import app.route.listeners.RouteMediaMenuListener

import io.belledex.travelboast.R
import io.belledex.travelboast.user.RouteMediaViewerActivity

/**
 * kind picks the expected target type: 0 AccountFragment, 1 FaqFragment2, 2
 * NoSubscriptionFragment, anything else RouteMediaViewerActivity. A mismatched target throws
 * ClassCastException.
 */
class ClickHandler(val target: Any, val kind: Int) : View.OnClickListener {

	override fun onClick(view: View?) {
		when (kind) {
			// Nothing built makes kinds 0 to 2: they need members that the built AccountFragment (q())
			// and FaqFragment2 (Q) lack, and the absent PurchaseQueryManager; those screens set these
			// branches as lambdas.
			// 0 -> {
			// 	var it = target as AccountFragment
			// 	// When q().C() is above 0, P() is called; otherwise the pending profile update is
			// 	// dropped before the account screen is shown.
			// 	if (it.q().C() > 0) {
			// 		it.q().P()
			// 	} else {
			// 		it.profileManager.pendingUpdate = null
			// 		it.showScreen(AccountFragment.Screen.ACCOUNT)
			// 	}
			// }
			// 1 -> {
			// 	var it = target as FaqFragment2
			// 	(it.Q as? FaqFragment)?.let {
			// 		it.showFragment(it.editorMapFragment, true, true)
			// 	}
			// }
			// 2 -> {
			// 	var it = target as NoSubscriptionFragment
			// 	// No request is made when there is no secondary offer or p() returns null.
			// 	it.secondarySubscription?.let { offer ->
			// 		it.p()?.let { context ->
			// 			PurchaseQueryManager.requestSubscription(context, offer)
			// 		}
			// 	}
			// }
			else -> {
				var it = target as RouteMediaViewerActivity
				with(it) {
					// view must be non-null here because it anchors the popup.
					val anchor = view!!
					val mediaItem = mediaItems.getOrNull(binding.mediaPager.currentItem)
					// If getOrNull yields null for the current page, no menu is shown.
					mediaItem ?: return
					val popupMenu = PopupMenu(this, anchor)
					popupMenu.menuInflater.inflate(R.menu.menu_route_preview_media_actions, popupMenu.menu)
					popupMenu.setOnMenuItemClickListener(RouteMediaMenuListener(it, mediaItem))
					popupMenu.show()
				}
			}
		}
	}
}
