/*
 * Confirms a route download by showing a long toast that downloading has started, then passing the
 * item's position to the fragment's route archive highlight call.
 */
package app.route

import android.content.DialogInterface
import android.widget.Toast
import io.belledex.travelboast.R
import io.belledex.travelboast.user.RouteListFragment

/**
 * Listener for route download confirmation.
 */
class RouteDownloadClickListener(
        private val owner: RouteListFragment,
        private val position: Int
) : DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface, i: Int) {
        Toast.makeText(owner.requireContext(), R.string.route_downloading_has_been_started, Toast.LENGTH_LONG).show()
        // The position is fixed when the listener is built and is not checked again when the click
        // happens.
        owner.routeArchive.highlight(position)
    }
}
