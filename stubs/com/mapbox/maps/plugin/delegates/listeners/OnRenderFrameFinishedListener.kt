// A plain stand-in for Mapbox Maps, which is not served; draws nothing.
package com.mapbox.maps.plugin.delegates.listeners

import com.mapbox.maps.extension.observable.eventdata.RenderFrameFinishedEventData

fun interface OnRenderFrameFinishedListener {
    fun onRenderFrameFinished(eventData: RenderFrameFinishedEventData)
}
