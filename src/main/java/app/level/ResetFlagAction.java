/*
 * When e runs, it clears skipUpdate on the node it is given.
 */
package app.level;

import scene.SceneNode;

public final class ResetFlagAction extends androidx.compose.ui.platform.w_2 {

    public ResetFlagAction() {
        super(0);
    }

    @Override
    public final void e(SceneNode node) {
        node.skipUpdate = false;
    }
}
