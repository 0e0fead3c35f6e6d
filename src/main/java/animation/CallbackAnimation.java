/*
 * Calls the callback with the node on the first step and reports completion at once, whatever the
 * duration and delta.
 */
package animation;

import androidx.compose.ui.platform.w_2;
import scene.SceneNode;

public final class CallbackAnimation extends Animation2 {
    public w_2 callback;

    public CallbackAnimation(float duration) {
        super(duration);
    }

    @Override
    public final boolean step(SceneNode node, float delta) {
        callback.e(node);
        return true;
    }
}
