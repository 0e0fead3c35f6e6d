/*
 * Rotates the node from its rotation at the first step to that rotation multiplied by pivot,
 * slerping by the clamped fraction. Setting startMatrix to null makes the next step recapture both
 * ends from the current rotation, which is how RepeatAnimation restarts each cycle.
 */
package animation;

import scene.SceneNode;
import com.badlogic.gdx.math.Quaternion;

public final class TransformTween extends Animation2 {

    public final Quaternion pivot;
    public Quaternion startMatrix, endMatrix;

    public TransformTween(Quaternion pivot, float duration) {
        super(duration);
        this.pivot = pivot;
    }

    @Override
    public final boolean step(SceneNode node, float delta) {
        if (startMatrix == null) {
            Quaternion start = new Quaternion();
            start.set(node.rotation);
            startMatrix = start;
            Quaternion end = new Quaternion();
            end.set(node.rotation);
            end.mul(pivot);
            endMatrix = end;
        }
        float s = fraction(delta);
        // A fresh quaternion keeps startMatrix unchanged, because slerp overwrites the quaternion
        // it is called on.
        Quaternion current = new Quaternion();
        current.set(startMatrix);
        current.slerp(endMatrix, s);
        node.rotation = current;
        return super.step(node, delta);
    }
}
