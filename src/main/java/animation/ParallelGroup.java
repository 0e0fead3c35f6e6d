/*
 * Steps every child with the same delta, ignoring whether they have finished, and ends on its own
 * duration rather than theirs.
 */
package animation;

import scene.SceneNode;

public final class ParallelGroup extends Animation2 {

    public Animation2[] animations;

    public ParallelGroup(float duration) {
        super(duration);
    }

    @Override
    public final boolean step(SceneNode node, float delta) {
        for (var a : animations) {
            a.step(node, delta);
        }
        return super.step(node, delta);
    }
}
