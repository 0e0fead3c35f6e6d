package app.ui2

import android.content.ClipData
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.PopupMenu
import androidx.appcompat.app.AlertDialog
import io.belledex.travelboast.MapActivity
import io.belledex.travelboast.R
import io.belledex.travelboast.user.RouteListFragment

/**
 * Clicks of the route list by kind; no file sets a kind but 4, the list's menu button: its options
 * import a GPX file or a route link on the map.
 */
class ClickAction(val target: Any, val kind: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        val fragment = target as RouteListFragment
        val popup = PopupMenu(fragment.requireContext(), v)
        popup.menuInflater.inflate(R.menu.menu_route_list_actions, popup.menu)
        popup.setOnMenuItemClickListener { item ->
            if (item.itemId == R.id.action_import_gpx) {
                // MapActivity opens the system picker for the file.
                openMap(fragment, Intent().putExtra("io.belledex.travelboast.EXTRA_IMPORT_GPX", true))
            } else {
                RouteListFragment.RouteDialogs.createDialog(
                    fragment.requireContext(),
                    RouteListFragment.DialogType.ENTER_LINK,
                    { dialog, _ ->
                        // The link goes as shared text does (ImportIntentActivity): MapActivity imports it.
                        val link = (dialog as AlertDialog).findViewById<EditText>(android.R.id.edit)!!.text.toString()
                        openMap(fragment, Intent().apply { clipData = ClipData.newPlainText(null, link) })
                    },
                    null,
                    null
                ).show()
            }
            true
        }
        popup.show()
    }

    /** The map takes the import; CLEAR_TOP reuses the MapActivity under the list, as the route's LOAD does. */
    private fun openMap(fragment: RouteListFragment, request: Intent) {
        val intent = request.setClass(fragment.requireContext(), MapActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        fragment.startActivity(intent)
    }
}
