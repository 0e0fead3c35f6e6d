/*
 * Calls updateLighting(true, false) on the stored SceneBuilder whenever the callback fires; the
 * node it receives is ignored.
 */
package app.level;

import scene.SceneNode;

public final class ToggleFlagAction extends androidx.compose.ui.platform.w_2 {
    public final SceneBuilder screen;

    public ToggleFlagAction(SceneBuilder screen) {
        super(0);
        this.screen = screen;
    }

    @Override
    public final void e(SceneNode module) {
        this.screen.updateLighting(true, false);
    }
}
