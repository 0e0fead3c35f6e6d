/*
 * On its first step adds every child as an updater on the node, then reports completion
 * immediately, ignoring duration and delta.
 */
package animation;

import scene.SceneNode;

public final class ChildSpawner extends Animation2 {

    public Animation2[] children;

    public ChildSpawner(float duration) {
        super(duration);
    }

    @Override
    public final boolean step(SceneNode node, float delta) {
        for (var child : children) {
            node.addUpdater(child);
        }
        return true;
    }
}
