/*
 * Counts down remaining once per step, regardless of delta, then adds the fade-in action as an
 * updater on the node and finishes.
 */
package animation;

import scene.SceneNode;

public final class DelayAnimation extends Animation2 {

    public FadeIn action;
    public int remaining;

    public DelayAnimation(float duration) {
        super(duration);
    }

    @Override
    public final boolean step(SceneNode node, float delta) {
        // With remaining 2, two steps return false and the third adds the action.
        if (remaining <= 0) {
            node.addUpdater(action);
            return true;
        }
        --remaining;
        return false;
    }
}
