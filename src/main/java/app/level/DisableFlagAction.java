/*
 * Clears the skipUpdate flag on whichever scene node the callback receives and changes nothing
 * else.
 */
package app.level;

import scene.SceneNode;

public final class DisableFlagAction extends androidx.compose.ui.platform.w_2 {
    public DisableFlagAction() {
        super(0);
    }

    @Override
    public final void e(SceneNode module) {
        module.skipUpdate = false;
    }
}
