/*
 * Handles the button that confirms a route download: it shows a long toast saying downloading has
 * started, then asks the list fragment's route archive to download the entry at the stored
 * position.
 */
package app.route.listeners

import android.content.DialogInterface
import android.widget.Toast
import io.belledex.travelboast.R
import io.belledex.travelboast.user.RouteListFragment

internal class DownloadClickListener2(
    private val fragment: RouteListFragment,
    private val position: Int
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, option: Int) {
        Toast.makeText(
            fragment.requireContext(),
            R.string.route_downloading_has_been_started,
            Toast.LENGTH_LONG
        ).show()
        fragment.routeArchive.download(position)
    }
}
