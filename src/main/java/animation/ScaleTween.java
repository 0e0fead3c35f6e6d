package animation;

import scene.SceneNode;
import v7.DepthTest;

public final class ScaleTween extends Animation2 {
    public DepthTest target;
    public DepthTest current;

    public ScaleTween(float duration) {
        super(duration);
    }

    @Override
    public final boolean step(SceneNode node, float delta) {
        // The start is captured once, and each step clones it so interpolation never compounds
        // across frames.
        if (current == null) {
            current = node.translation.clone();
        }
        float s = fraction(delta);
        DepthTest c = current.clone();
        c.interpolateScale(target, s);
        node.translation = c;
        return super.step(node, delta);
    }
}
