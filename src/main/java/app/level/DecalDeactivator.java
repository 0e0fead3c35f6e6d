/*
 * Sets the skipUpdate flag of the scene node passed to e back to false; the instance holds no
 * state.
 */
package app.level;

import androidx.compose.ui.platform.w_2;
import scene.SceneNode;

public final class DecalDeactivator extends w_2 {
    @Override
    public final void e(scene.SceneNode node) {
        node.skipUpdate = false;
    }

    public DecalDeactivator() {
        super(0);
    }
}
