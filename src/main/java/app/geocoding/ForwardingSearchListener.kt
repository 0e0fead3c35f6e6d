/*
 * Passes search errors and loaded results straight on to the session's listener, doing nothing
 * while that listener is null.
 */
package app.geocoding

import geocoding.GeocodingService
import geocoding.SearchAddress

class ForwardingSearchListener(private val owner: SearchSession) : GeocodingService.Callback {

    override fun onError(exception: Exception) {
        owner.listener?.onError(exception)
    }

    override fun onLoaded(results: List<SearchAddress>) {
        owner.listener?.onLoaded(results)
    }
}
