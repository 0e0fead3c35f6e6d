package animation;

import scene.SceneNode;
import v7.Matrix2;

public final class TransformTween extends Animation2 {

    public final Matrix2 pivot;
    public Matrix2 startMatrix, endMatrix;

    public TransformTween(Matrix2 pivot, float duration) {
        super(duration);
        this.pivot = pivot;
    }

    @Override
    public final boolean step(SceneNode node, float delta) {
        // The first step fixes both ends: start is the node's rotation, and end is that rotation
        // multiplied by pivot. Clearing startMatrix recomputes both from the current rotation.
        if (startMatrix == null) {
            Matrix2 start = new Matrix2(0);
            start.set(node.rotation);
            startMatrix = start;
            Matrix2 end = new Matrix2(0);
            end.set(node.rotation);
            end.multiply(pivot);
            endMatrix = end;
        }
        float s = fraction(delta);
        // A fresh matrix each step keeps startMatrix unchanged.
        Matrix2 current = new Matrix2(0);
        current.set(startMatrix);
        current.interpolate(endMatrix, s);
        node.rotation = current;
        return super.step(node, delta);
    }
}
