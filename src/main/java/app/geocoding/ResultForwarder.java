/*
 * Passes each geocode result on to whatever listener the owner holds at that moment.
 */
package app.geocoding;

import geocoding.CoordinateAddress;
import geocoding.GeocodingService;

// Adapter that forwards geocode results to the configured external result listener.
public final class ResultForwarder implements GeocodingService.ResultListener {
    public final ApiGeocodingProvider owner;

    public ResultForwarder(ApiGeocodingProvider owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(CoordinateAddress result) {
        // The owner's listener is read on every call, so a listener set later still receives
        // results; with none set the result is dropped.
        GeocodingService.ResultListener listener = this.owner.listener;
        if (listener != null) {
            listener.onResult(result);
        }
    }
}
