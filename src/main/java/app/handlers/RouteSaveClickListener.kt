/*
 * Shares the route as JSON when any dialog button is clicked, ignoring which button it was; a null
 * route does nothing.
 */
package app.handlers

import android.content.DialogInterface
import io.belledex.travelboast.MapActivity
import io.belledex.travelboast.RouteSharing
import routes.TravelRoute

class RouteSaveClickListener(
    val route: TravelRoute?,
    val activity: MapActivity
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        route?.let {
            RouteSharing.shareJson(activity, it.toJsonString())
        }
    }
}
