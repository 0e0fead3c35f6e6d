/*
 * Dialog button handler that turns the route into JSON and passes it to RouteSharing. A null route
 * makes the click do nothing.
 */
package app.callbacks

import android.content.DialogInterface
import model.Route
import io.belledex.travelboast.MapActivity
import io.belledex.travelboast.RouteSharing

class ExportJsonClickListener(val exporter: Route?, val activity: MapActivity) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        exporter?.let {
            val exportedJson = it.toJsonString()
            RouteSharing.shareJson(activity, exportedJson)
        }
    }
}
