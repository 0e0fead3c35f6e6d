/*
 * Applies a playback speed to a route layer's scene when run. It narrows the double to float and
 * writes the value into the display settings, the route track's settings and every scene node. It
 * then submits a render request and updates the builder with its current state.
 */
package app.callbacks;

import app.map.DisplaySettings;
import app.map.RouteLayer;
import app.map.RouteTrack;
import app.map.SceneBuilder;
import app.scene.SceneNode;

import io.belledex.travelboast.VideoPreviewActivity;

public final class ApplyTrackSpeedRunnable implements Runnable {
    public final RouteLayer presenter;
    public final double speed;

    public ApplyTrackSpeedRunnable(RouteLayer routeLayer, double speed) {
        this.presenter = routeLayer;
        this.speed = speed;
    }

    @Override
    public final void run() {
        float scale = VideoPreviewActivity.DEFAULT_SCALE;
        RouteLayer state = this.presenter;
        SceneBuilder sceneBuilder = state.scene;
        // When the layer has no scene, the speed is dropped and no render is requested.
        if (sceneBuilder != null) {
            DisplaySettings displaySettings = sceneBuilder.settings;
            float newSpeed = (float) this.speed;
            displaySettings.speed = newSpeed;
            RouteTrack routeTrack = sceneBuilder.routeTrack;
            routeTrack.trackSettings.speed = newSpeed;
            i8.b_2.b_3<SceneNode> it = routeTrack.model.nodes.iterator();
            while (it.hasNext()) {
                it.next().speed = newSpeed;
            }
            // The writes come first, so the submitted render and the update both see the new
            // speed.
            sceneBuilder.renderRequest.submit(false);
            sceneBuilder.update(sceneBuilder.state);
        }
    }
}
