package androidx.compose.ui.platform;

import scene.SceneNode;

/**
 * An action on a scene node, as the scene's animations run it (Animation2.callback) or call it on
 * their node: e(node).
 */
public abstract class w_2 {
    public w_2(int arity) {
    }

    public abstract void e(SceneNode node);
}
