/*
 * Applies the result of a route link import on the map screen and then closes the link input
 * dialog. A success feeds its points into the route editor, and a failure shows a blocking error
 * dialog with the code and details. The input dialog is dismissed in every case, including a
 * success with no points.
 */
package app.handlers

import androidx.appcompat.app.AlertDialog
import app.fenberix.RouteImporter
import com.mapbox.geojson.Point
import io.belledex.travelboast.MapActivity
import io.belledex.travelboast.R

internal class RouteLinkResultHandler( private val result: RouteImporter.ImportResult, private val mapActivity: MapActivity, private val inputTextDialog: AlertDialog ) : java.lang.Runnable {
    override fun run() {
        val _patterns = MapActivity.routeLinkPatterns
        when ( result ) {
            is RouteImporter.ImportResult.Success -> {
                val points = result.route.points
                val size = points?.size ?: 0
                // A single point is placed as one editor point, flagged as the first when the
                // pending route has no points yet.
                if ( size == 1 ) {
                    val tripPoint = result.route.points[0]
                    val fromLngLat = Point.fromLngLat( tripPoint.longitude, tripPoint.latitude )
                    val pointList = mapActivity.mapFragment().getPendingRoute().points
                    mapActivity.mapFragment().routeEditorOverlayView.applyPoint( fromLngLat, pointList.size == 0, "" )
                } else if ( size > 1 ) {
                    val route = mapActivity.mapFragment().getPendingRoute()
                    // The type of an existing pending route is used; without one, the overlay's
                    // current type applies.
                    val routeType = if ( mapActivity.mapFragment().pendingRoute != null ) mapActivity.mapFragment().pendingRouteType else mapActivity.mapFragment().routeEditorOverlayView.getRouteType()
                    // Imported points are appended after any points already in the pending route
                    // rather than replacing them.
                    for ( point in result.route.points ) route.points.add( point )
                    mapActivity.mapFragment().setRoute( route, null, routeType, false )
                }
            } is RouteImporter.ImportResult.Failure -> {
            val errorText = mapActivity.getString( R.string.enter_route_link_error_message )
            val message = "$errorText Code: ${result.code} Details: ${result.message}"
            val builder = AlertDialog.Builder( mapActivity, R.style.MyDialog )
            builder.setTitle( R.string.enter_route_link_error_title )
            builder.setMessage( message )
            // The error dialog cannot be closed by back or outside taps, so it closes only through
            // its OK button.
            builder.setCancelable( false )
            val buttonBuilder = builder.setPositiveButton( android.R.string.ok, SwitchDismissListener( 0 ) )
            buttonBuilder.setOnDismissListener( MapDismissNoOpListener() )
            buttonBuilder.show()
        }
        }
        inputTextDialog.dismiss()

    }
}
