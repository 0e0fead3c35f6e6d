/*
 * Applies a display mode to the route layer's scene. The flag turns autoFit on or off, the map
 * state becomes the anchor, and the countries node is visible exactly when autoFit is off.
 */
package app.callbacks;

import app.map.DisplaySettings;
import app.map.MapState;
import app.map.RouteLayer;
import app.map.SceneBuilder;
import io.belledex.travelboast.VideoPreviewActivity;

public final /* synthetic */ class PresenterUpdateRunnable implements Runnable {
    public final /* synthetic */ RouteLayer presenter;
    public final /* synthetic */ boolean flag;
    public final /* synthetic */ MapState listener;

    public /* synthetic */ PresenterUpdateRunnable(RouteLayer presenter, boolean flag, MapState listener) {
        this.presenter = presenter;
        this.flag = flag;
        this.listener = listener;
    }

    public final void run() {
        float scale = VideoPreviewActivity.defaultScale;
        SceneBuilder scene = this.presenter.scene;
        // If the scene is not built yet, the runnable does nothing and these values are not kept.
        // For example, flag true sets autoFit true and hides countriesNode.
        if (scene != null) {
            DisplaySettings settings = scene.settings;
            boolean enabled = this.flag;
            settings.autoFit = enabled;
            settings.anchor = this.listener;
            scene.countriesNode.visible = !enabled;
        }
    }
}
