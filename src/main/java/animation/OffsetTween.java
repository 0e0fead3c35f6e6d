/*
 * Moves the node's translation linearly from its value at the first step to target. Each step
 * lerps a fresh copy of that captured start, so progress never compounds.
 */
package animation;

import scene.SceneNode;
import com.badlogic.gdx.math.Vector3;

public final class OffsetTween extends Animation2 {
    public Vector3 target;
    public Vector3 current;

    public OffsetTween(float duration) {
        super(duration);
    }

    @Override
    public final boolean step(SceneNode node, float delta) {
        if (current == null) {
            current = node.translation.cpy();
        }
        float s = fraction(delta);
        Vector3 c = current.cpy();
        c.lerp(target, s);
        node.translation = c;
        return super.step(node, delta);
    }
}
