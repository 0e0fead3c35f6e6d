/*
 * Sets how a Mapbox map's style changes animate. Instant mode turns off duration, delay and
 * placement transitions; otherwise changes fade over 300 ms with placement transitions on.
 */
package app.capture;

import com.mapbox.maps.MapView;
import com.mapbox.maps.Style;
import com.mapbox.maps.TransitionOptions;

public final class StyleTransitionTask implements Runnable {
    public final MapView mapView;
    public final boolean instant;

    public StyleTransitionTask(MapView mapView, boolean instant) {
        this.mapView = mapView;
        this.instant = instant;
    }

    @Override
    public final void run() {
        var style = this.mapView.getMapboxMap().getStyle();
        // Does nothing while getStyle returns null, so no transition is set in that case.
        if (style == null) {
            return;
        }

        var zeroLong = 0L;
        if (this.instant) {
            TransitionOptions instantTransitionOptions =
                    new TransitionOptions.Builder()
                            .duration(zeroLong)
                            .delay(zeroLong)
                            .enablePlacementTransitions(false)
                            .build();
            style.setStyleTransition(instantTransitionOptions);
        } else {
            // Both modes use zero delay; only the duration and the placement transitions differ.
            var transitionDurationMs = 300L;
            TransitionOptions fadeTransitionOptions =
                    new TransitionOptions.Builder()
                            .duration(transitionDurationMs)
                            .delay(zeroLong)
                            .enablePlacementTransitions(true)
                            .build();
            style.setStyleTransition(fadeTransitionOptions);
        }
    }
}
