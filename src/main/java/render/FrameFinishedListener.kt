package render

import android.content.Context
import com.mapbox.maps.extension.observable.eventdata.RenderFrameFinishedEventData
import com.mapbox.maps.plugin.delegates.listeners.OnRenderFrameFinishedListener
import io.belledex.travelboast.R
import io.belledex.travelboast.RouteEditorMapFragment

/**
 * Once the map has drawn a frame, the route being loaded has shown: ROUTE_STARTED_BEING_LOADED is
 * cleared and the listener removes itself. Without a context it waits for a later frame.
 */
class FrameFinishedListener(val fragment: RouteEditorMapFragment) : OnRenderFrameFinishedListener {
    override fun onRenderFrameFinished(eventData: RenderFrameFinishedEventData) {
        val owner = fragment.context ?: return
        owner.getSharedPreferences(owner.getString(R.string.app_name), Context.MODE_PRIVATE)
            .edit().putBoolean("ROUTE_STARTED_BEING_LOADED", false).apply()
        fragment.mapView.getMapboxMapDeprecated().removeOnRenderFrameFinishedListener(this)
    }
}
