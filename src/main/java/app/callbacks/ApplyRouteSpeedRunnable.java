/*
 * Holds a route layer and a speed until run. Running narrows the double speed to float and passes
 * it to RouteLayer.setSpeed; the layer does whatever else follows.
 */
package app.callbacks;

import app.map.RouteLayer;

import io.belledex.travelboast.VideoPreviewActivity;

public final class ApplyRouteSpeedRunnable implements Runnable {
    public final RouteLayer layer;
    public final double speed;

    public ApplyRouteSpeedRunnable(RouteLayer routeLayer, double speed) {
        this.layer = routeLayer;
        this.speed = speed;
    }

    @Override
    public final void run() {
        float scale = VideoPreviewActivity.DEFAULT_SCALE;
        float newSpeed = (float) this.speed;
        this.layer.setSpeed(newSpeed);
    }
}
