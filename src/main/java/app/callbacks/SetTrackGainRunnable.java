/*
 * Sets the gain on a route layer's scene renderer when run.
 */
package app.callbacks;

import app.map.RouteLayer;
import app.map.SceneRenderer;

import io.belledex.travelboast.VideoPreviewActivity;

public final class SetTrackGainRunnable implements Runnable {
    public final RouteLayer layer;
    public final float gain;

    public SetTrackGainRunnable(RouteLayer routeLayer, float gain) {
        this.layer = routeLayer;
        this.gain = gain;
    }

    @Override
    public final void run() {
        float scale = VideoPreviewActivity.DEFAULT_SCALE;
        SceneRenderer sceneRenderer = this.layer.scene;
        // Without a scene the gain is silently dropped. No render or update is requested here, so
        // the change takes effect whenever the renderer next reads its settings.
        if (sceneRenderer != null) {
            sceneRenderer.settings.gain = this.gain;
        }
    }
}
